/*
 * Stores and reads rows of the cliente_exhibidor table, each linking a client id to an exhibitor
 * id with a quantity, a note, a status and a sincronizado code, using the base handle inherited
 * from VentasDataSource. Writes build ContentValues from a ClienteExhibidor, and single-table
 * reads fetch the columnas array and map each row by column position. The per-client and list
 * queries mostly differ in which sincronizado codes and quantities they filter out; rows with code
 * 4 are skipped by all of them except getListClientExhibitors, getClientExhibitor and
 * getClienteExhibidorByID. Two report methods join with the cliente table and sum quantities per
 * client and sincronizado code.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.ClienteExhibidor;

import java.util.ArrayList;
import java.util.List;

public class ClienteExhibidorDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA = "cliente_exhibidor";

    /**
     * Every mapper below reads columns by index 0 to 6 in this order, so inserting or reordering a
     * name here shifts every field they fill.
     */
    private String[] columnas = {
            "id",
            "cliente",
            "exhibidor",
            "cantidad",
            "observacion",
            "estado",
            "sincronizado"
    };

    public ClienteExhibidorDataSource(Context context) {
        super(context);
    }

    /**
     * The id is not put into the values, so any id set on the object is not written by this
     * insert.
     */
    public void insertClienteExhibidor(ClienteExhibidor clienteExhibidor) {
        ContentValues values = new ContentValues();
        values.put("cliente", clienteExhibidor.getCliente());
        values.put("exhibidor", clienteExhibidor.getExhibidor());
        values.put("cantidad", clienteExhibidor.getCantidad());
        values.put("observacion", clienteExhibidor.getObservacion());
        values.put("estado", clienteExhibidor.getStatus());
        values.put("sincronizado", clienteExhibidor.getSincronizado());
        //insertamos
        base.insert(NOMBRE_TABLA, null, values);
    }

    /**
     * Rewrites all six data columns plus id on the row whose id matches the object's id; if no row
     * has that id, nothing changes.
     */
    public void updateClienteExhibidor(ClienteExhibidor clienteExhibidor) {
        ContentValues values = new ContentValues();
        values.put("id", clienteExhibidor.getId());
        values.put("cliente", clienteExhibidor.getCliente());
        values.put("exhibidor", clienteExhibidor.getExhibidor());
        values.put("cantidad", clienteExhibidor.getCantidad());
        values.put("observacion", clienteExhibidor.getObservacion());
        values.put("estado", clienteExhibidor.getStatus());
        values.put("sincronizado", clienteExhibidor.getSincronizado());

        //Actualizamos
        base.update(NOMBRE_TABLA, values, "id=" + clienteExhibidor.getId(), null);
    }

    /**
     * Obtener la lista de todos los exhibidores por Cliente sin sincronizar
     */
    public List<ClienteExhibidor> getClienteExhibidorPorSincronizarByClient(int clienteId) {
        List<ClienteExhibidor> listaClienteExhibidores = new ArrayList<>();
        // Keeps only this client's rows whose sincronizado is neither 1 nor 4; for example codes 0
        // and 2 are returned.
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "cliente = " + clienteId + " and sincronizado not in (1,4)",
                        null,
                        null,
                        null,
                        null);
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop does not run
        // and an empty list is returned.
        cursor.moveToFirst();
        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            // Fills fields by the same indices as cursorToClienteExhibidor, so both must follow
            // the columnas order.
            ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
            clienteExhibidor.setId(cursor.getInt(0));
            clienteExhibidor.setCliente(cursor.getInt(1));
            clienteExhibidor.setExhibidor(cursor.getInt(2));
            clienteExhibidor.setCantidad(cursor.getInt(3));
            clienteExhibidor.setObservacion(cursor.getString(4));
            clienteExhibidor.setStatus(cursor.getInt(5));
            clienteExhibidor.setSincronizado(cursor.getInt(6));
            listaClienteExhibidores.add(clienteExhibidor);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return listaClienteExhibidores;
    }



    /**
     * Obtener la lista de todos los exhibidores por Cliente procesados cuyas cantidades son mayores a cero
     */
    public List<ClienteExhibidor> getClienteExhibidorProcessedByClient(int clienteId) {
        List<ClienteExhibidor> listaClienteExhibidores = new ArrayList<>();
        // Unlike the unsynchronized query above, rows with sincronizado 1 are included here; only
        // code 4 and rows with cantidad zero or less are dropped.
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "cliente = " + clienteId + " and cantidad > 0 and sincronizado not in (4)" ,
                        null,
                        null,
                        null,
                        null);

        cursor.moveToFirst();
        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
            clienteExhibidor.setId(cursor.getInt(0));
            clienteExhibidor.setCliente(cursor.getInt(1));
            clienteExhibidor.setExhibidor(cursor.getInt(2));
            clienteExhibidor.setCantidad(cursor.getInt(3));
            clienteExhibidor.setObservacion(cursor.getString(4));
            clienteExhibidor.setStatus(cursor.getInt(5));
            clienteExhibidor.setSincronizado(cursor.getInt(6));
            listaClienteExhibidores.add(clienteExhibidor);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return listaClienteExhibidores;
    }






    /**
     * Obtener la lista de todos los exhibidores por Cliente
     */
    public List<ClienteExhibidor> getListClientExhibitors(int clienteId) {
        List<ClienteExhibidor> exhibidores = new ArrayList<>();
        // No sincronizado filter is applied, so rows with code 4 are returned as long as cantidad
        // is above zero.
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "cliente=" + clienteId + " and "
                        + "cantidad > 0" ,
                        null,
                        null,
                        null,
                        null);

        cursor.moveToFirst();
        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
            clienteExhibidor.setId(cursor.getInt(0));
            clienteExhibidor.setCliente(cursor.getInt(1));
            clienteExhibidor.setExhibidor(cursor.getInt(2));
            clienteExhibidor.setCantidad(cursor.getInt(3));
            clienteExhibidor.setObservacion(cursor.getString(4));
            clienteExhibidor.setStatus(cursor.getInt(5));
            clienteExhibidor.setSincronizado(cursor.getInt(6));
            exhibidores.add(clienteExhibidor);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return exhibidores;
    }

        /**
         * Obtener la lista de todos los exhibidores por sincronizar
         */
    public List<ClienteExhibidor> getClientsExhibitorsSinSincronizar() {
        List<ClienteExhibidor> listaClienteExhibidores = new ArrayList<>();
        // Same code filter as the per-client unsynchronized query, but across every client.
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "sincronizado not in (1, 4)" ,
                        null,
                        null,
                        null,
                        null);

        cursor.moveToFirst();
        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
            clienteExhibidor.setId(cursor.getInt(0));
            clienteExhibidor.setCliente(cursor.getInt(1));
            clienteExhibidor.setExhibidor(cursor.getInt(2));
            clienteExhibidor.setCantidad(cursor.getInt(3));
            clienteExhibidor.setObservacion(cursor.getString(4));
            clienteExhibidor.setStatus(cursor.getInt(5));
            clienteExhibidor.setSincronizado(cursor.getInt(6));
            listaClienteExhibidores.add(clienteExhibidor);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return listaClienteExhibidores;
    }

    /**
     * Obtener un cliente y exhibidor en especial
     */
    public ClienteExhibidor getClientExhibitor(int cliente, int exhibidor) {
        // Stays null when no row links this client and exhibitor, which is what callers get back
        // in that case.
        ClienteExhibidor clienteExhibidor = null;
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "cliente = " + cliente + " and exhibidor = " + exhibidor,
                        null,
                        null,
                        null,
                        null);

        cursor.moveToFirst();

        // The count check keeps the mapping from reading a cursor with no rows; if several rows
        // share the pair, only the first one is mapped.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                clienteExhibidor = new ClienteExhibidor();
                clienteExhibidor.setId(cursor.getInt(0));
                clienteExhibidor.setCliente(cursor.getInt(1));
                clienteExhibidor.setExhibidor(cursor.getInt(2));
                clienteExhibidor.setCantidad(cursor.getInt(3));
                clienteExhibidor.setObservacion(cursor.getString(4));
                clienteExhibidor.setStatus(cursor.getInt(5));
                clienteExhibidor.setSincronizado(cursor.getInt(6));
            }
        }
        // Cerrar el cursor
        cursor.close();
        return clienteExhibidor;
    }

    /**
     * Eliminar un cuadro frio de la base de datos
     */
    public void deleteClienteExhibidor(ClienteExhibidor cliexhi) {
        long id = cliexhi.getId();
        // Deletes by id alone, so only the object's id matters here.
        base.delete(NOMBRE_TABLA, "id=" + id, null);
    }

    public void deleteAllClienteExhibidor() {
        // Removes every row whose sincronizado is not 0, so rows with code 0 are kept.
        base.delete(NOMBRE_TABLA, "sincronizado NOT IN (0)", null);
    }

    public ClienteExhibidor getClienteExhibidorByID(long id) {
        Cursor cursor = base
                .query(NOMBRE_TABLA,
                        columnas,
                        "id=" + id,
                        null,
                        null,
                        null,
                        null);
        cursor.moveToFirst();

        // Maps the first row with no count check, so a row with this id must exist before calling.
        ClienteExhibidor clienteExhibidor = cursorToClienteExhibidor(cursor);
        // Cerrar el cursor
        cursor.close();
        return clienteExhibidor;
    }

    /**
     * Recuperar todos los objetos de Clientes Exhibidores desde un registro del cursor
     */
    private ClienteExhibidor cursorToClienteExhibidor(Cursor cursor) {
        ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
        clienteExhibidor.setId(cursor.getInt(0));
        clienteExhibidor.setCliente(cursor.getInt(1));
        clienteExhibidor.setExhibidor(cursor.getInt(2));
        clienteExhibidor.setCantidad(cursor.getInt(3));
        clienteExhibidor.setObservacion(cursor.getString(4));
        clienteExhibidor.setStatus(cursor.getInt(5));
        clienteExhibidor.setSincronizado(cursor.getInt(6));
        return clienteExhibidor;
    }

    /**
     * Obtiene un listados con los cliente y exhibidores que fueron registrado
     */
    public List<ClienteExhibidor> getListaClientesExhibidores() {
        // Groups by client and sincronizado code, so a client can appear once per code; for
        // example a client with quantities 2 and 3 at code 0 and 5 at code 1 yields two rows, both
        // with total 5. Results come ordered by code, then by the client's orden.
        Cursor cursor = base.rawQuery(
                "select c.id, c.cliente_id_db, c.nombre, ce.sincronizado, sum(ce.cantidad) as total " +
                 " from cliente c " +
                 " inner join cliente_exhibidor ce on c.id = ce.cliente" +
                 " where ce.sincronizado not in (4) " +
                 " group by c.id, c.cliente_id_db, c.nombre, ce.sincronizado " +
                 " order by ce.sincronizado asc,  c.orden asc", null);
        List<ClienteExhibidor> exhibidorLista = new ArrayList<>();
        cursor.moveToFirst();
        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
            // The joined query returns the client's id in column 0, so it goes into cliente and
            // the object's own id stays unset.
            clienteExhibidor.setCliente(cursor.getInt(0));
            clienteExhibidor.setCliente_id_db(cursor.getInt(1));
            clienteExhibidor.setNombreCliente(cursor.getString(2));
            clienteExhibidor.setSincronizado(cursor.getInt(3));
            clienteExhibidor.setTotalExhibidor(cursor.getInt(4));
            exhibidorLista.add(clienteExhibidor);
            cursor.moveToNext();
        }
        cursor.close();
        return exhibidorLista;
    }

    /**
     * Runs the same grouped query restricted to one client id, returning null when that client has
     * no rows other than those with code 4.
     */
    public ClienteExhibidor getClienteExhibidoresByCLient(int clienteId) {
        String query = "select c.id, c.cliente_id_db, c.nombre, ce.sincronizado, sum(ce.cantidad) as total " +
                " from cliente c " +
                " inner join cliente_exhibidor ce on c.id = ce.cliente " +
                " where ce.sincronizado not in (4) and c.id = " + clienteId +
                " group by c.id, c.cliente_id_db, c.nombre, ce.sincronizado " +
                " order by ce.sincronizado asc,  c.orden asc";
        Cursor cursor = base.rawQuery(query, null);
        ClienteExhibidor clienteExhibidor = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                clienteExhibidor = new ClienteExhibidor();
                clienteExhibidor.setCliente(cursor.getInt(0));
                clienteExhibidor.setCliente_id_db(cursor.getInt(1));
                clienteExhibidor.setNombreCliente(cursor.getString(2));
                clienteExhibidor.setSincronizado(cursor.getInt(3));
                clienteExhibidor.setTotalExhibidor(cursor.getInt(4));
                // The break keeps only the first group, which by the ordering is the one with the
                // lowest sincronizado code; other groups for the client are ignored.
                break;
            }
        }
        cursor.close();
        return clienteExhibidor;
    }

}
