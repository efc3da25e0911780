package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Cliente;

import java.util.ArrayList;
import java.util.List;

public class ClienteDataSource extends VentasDataSource {
    // Database fields

    private static final String NOMBRE_TABLA_CLIENTE = "cliente";

    /**
     * Column order is a contract: cursorToCliente reads these names by position 0 to 36, so
     * adding, removing or reordering one here shifts every later field it reads.
     */
    private String[] columnasCliente = {
            "id",
            "cliente_id_db",
            "orden",
            "codigo",
            "codigo_sap",
            "canal_id",
            "ruta_id",
            "nombre",
            "identificacion",
            "razon_social",
            "direccion",
            "referencia",
            "telefono",
            "celular",
            "email",
            "descuento",
            "cupo_credito",
            "val_identificacion",
            "estado",
            "barrio_id",
            "latitud",
            "longitud",
            "cartera",
            "forma_pago",
            "mod_fecha",
            "dias_credito",
            "sincronizado",
            "frecuencia",
            "aplica_iva",
            "porcentaje_iva",
            "tipo_identificacion",
            "grupo_lista_precio",
            "cli_vis_id",
            "fecha_visita",
            "fecha_siguiente_visita",
            "fecha_ultimo_pedido",
            "dia_id"
    };


    public ClienteDataSource(Context context) {
        super(context);
    }


    //region "Métodos para Cliente"

    /**
     * Agrega un Cliente a la base de datos
     */
    public void insertCliente(Cliente cliente) {
        // Insertar
        base.insert(NOMBRE_TABLA_CLIENTE, null, getContentValues(cliente));
    }

    /**
     * Actualizar un Cliente de la base de datos
     */
    public void updateCliente(Cliente cliente) {
        // Actualizar
        base.update(NOMBRE_TABLA_CLIENTE, getContentValues(cliente), "id=" + cliente.getId(), null);
    }

    /**
     * Obtener los valores del Objeto Cliente
     */
    private ContentValues getContentValues(Cliente cliente) {
        // The id is put as well. Inserts therefore store the caller's id (see getNewID), and
        // updates rewrite the key with the same value they filter on.
        ContentValues values = new ContentValues();
        // Asigno los valores de cada columna
        values.put("id", cliente.getId());
        values.put("cliente_id_db", cliente.getCliente_id_db());
        values.put("orden", cliente.getOrden());
        values.put("codigo", cliente.getCodigo());
        values.put("codigo_sap", cliente.getCodigoSAP());
        values.put("canal_id", cliente.getCanalId());
        values.put("ruta_id", cliente.getRutaId());
        values.put("nombre", cliente.getNombre());
        values.put("identificacion", cliente.getIdentificacion());
        values.put("razon_social", cliente.getRazonSocial());
        values.put("direccion", cliente.getDireccion());
        values.put("referencia", cliente.getReferencia());
        values.put("telefono", cliente.getTelefono());
        values.put("celular", cliente.getCelular());
        values.put("email", cliente.getEmail());
        values.put("descuento", cliente.getDescuento());
        values.put("cupo_credito", cliente.getCupoCredito());
        values.put("val_identificacion", cliente.isValIdentificacion());
        values.put("estado", cliente.getEstado());
        values.put("barrio_id", cliente.getBarrioId());
        values.put("latitud", cliente.getLatitud());
        values.put("longitud", cliente.getLongitud());
        values.put("cartera", cliente.getCartera());
        values.put("forma_pago", cliente.getFormaPago());
        values.put("mod_fecha", cliente.getModFecha());
        values.put("dias_credito", cliente.getDiasCredito());
        values.put("sincronizado", cliente.getSincronizado());
        values.put("frecuencia", cliente.getFrecuencia());
        values.put("aplica_iva", cliente.isAplicaIVA());
        values.put("porcentaje_iva", cliente.getPorcentajeIVA());
        values.put("tipo_identificacion", cliente.getTipoIdentificacion());
        values.put("grupo_lista_precio", cliente.getGrupoListaPrecio());
        values.put("cli_vis_id", cliente.getClienteVisitaId());
        values.put("fecha_visita", cliente.getFechaVisita());
        values.put("fecha_siguiente_visita", cliente.getFechaSiguienteVisita());
        values.put("fecha_ultimo_pedido", cliente.getFechaUltimoPedido());
        values.put("dia_id", cliente.getDiaId());
        return values;
    }



    //region "Obtener Clientes desde una ruta para ventas"

    /**
     * Obtener la lista de clientes que coinciden con el texto de búsqueda
     */
    public List<Cliente> getListClientes(String searchText) {
        List<Cliente> clientes = new ArrayList<>();
        // The % wildcards let the text match anywhere in the value. A % or _ typed in the search
        // text also acts as a wildcard, and SQLite LIKE ignores ASCII case. A null search text
        // becomes the pattern %null%.
        String pattern = "%" + searchText + "%";
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        "nombre like ? " +
                                "or razon_social like ? " +
                                "or codigo like ? " +
                                "or codigo_sap like ?",
                        new String[]{pattern, pattern, pattern, pattern},
                        null,
                        null,
                        "orden ASC");
        cursor.moveToFirst();

        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clientes.add(cliente);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return clientes;
    }


    /**
     * Obtener  boolean if the customer exists by business name
     *
     * @param  businessName         String
     */
    public Boolean isClienBusinessName(String businessName) {
        // With no wildcards added, LIKE must match the whole value, ignoring ASCII case; a % or _
        // in the name still acts as a wildcard. String.valueOf turns a null name into the text
        // null.
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        "razon_social like ?",
                        new String[]{String.valueOf(businessName)},
                        null,
                        null,
                        null);
        cursor.moveToFirst();
        cursor.close();
        return (cursor.getCount() > 0);

    }








    /**
     * Obtener la lista de clientes de una ruta que coinciden con el texto de búsqueda
     */
    public List<Cliente> getListClientes(int rutaId, String searchText) {
        List<Cliente> clientes = new ArrayList<>();
        String pattern = "%" + searchText + "%";
        // The parentheses are required. AND binds tighter than OR, so without them the route
        // filter would apply only to the codigo_sap test.
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        " (nombre like ? " +
                                "or razon_social like ? " +
                                "or codigo like ? " +
                                "or codigo_sap like ?) " +
                                "and ruta_id=" + rutaId,
                        new String[]{pattern, pattern, pattern, pattern},
                        null,
                        null,
                        " orden ");
        cursor.moveToFirst();

        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clientes.add(cliente);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return clientes;
    }


    /**
     * Returns null when no row has this id.
     */
    public Cliente getClientePorId(int clienteId) {
        Cursor cursor = base.query(NOMBRE_TABLA_CLIENTE,
                columnasCliente,
                "id=" + clienteId,
                null,
                null,
                null,
                null);
        Cliente cliente = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cliente = cursorToCliente(cursor);
        }
        cursor.close();

        return cliente;
    }

    //endregion

    /**
     * Eliminar un Cliente de la base de datos
     */
    public void deleteCliente(Cliente cliente) {
        long id = cliente.getId();
        base.delete(NOMBRE_TABLA_CLIENTE, "id=" + id, null);
    }

    public void deleteClientesAll() {
        // Keeps rows whose sincronizado is 0 and deletes every other client row.
        base.delete(NOMBRE_TABLA_CLIENTE, "sincronizado NOT IN (0)", null);
    }

    /**
     * Recuperar todos los objetos de Cliente desde un registro del cursor
     */
    private Cliente cursorToCliente(Cursor cursor) {
        Cliente cliente = new Cliente();
        cliente.setId(cursor.getInt(0));
        cliente.setCliente_id_db(cursor.getInt(1));
        cliente.setOrden(cursor.getInt(2));
        cliente.setCodigo(cursor.getString(3));
        cliente.setCodigoSAP(cursor.getString(4));
        cliente.setCanalId(cursor.getInt(5));
        cliente.setRutaId(cursor.getInt(6));
        cliente.setNombre(cursor.getString(7));
        cliente.setIdentificacion(cursor.getString(8));
        cliente.setRazonSocial(cursor.getString(9));
        cliente.setDireccion(cursor.getString(10));
        cliente.setReferencia(cursor.getString(11));
        cliente.setTelefono(cursor.getString(12));
        cliente.setCelular(cursor.getString(13));
        cliente.setEmail(cursor.getString(14));
        cliente.setDescuento(cursor.getDouble(15));
        cliente.setCupoCredito(cursor.getDouble(16));
        // ContentValues stores booleans as 1 or 0; only 1 reads back as true.
        if (cursor.getInt(17) == 1)
            cliente.setValIdentificacion(true);
        else
            cliente.setValIdentificacion(false);

        cliente.setEstado(cursor.getInt(18));
        cliente.setBarrioId(cursor.getInt(19));
        cliente.setLatitud(cursor.getDouble(20));
        cliente.setLongitud(cursor.getDouble(21));
        cliente.setCartera(cursor.getDouble(22));
        cliente.setFormaPago(cursor.getInt(23));
        cliente.setModFecha(cursor.getString(24));
        cliente.setDiasCredito(cursor.getInt(25));
        cliente.setSincronizado(cursor.getInt(26));
        cliente.setFrecuencia(cursor.getInt(27));

        // Same 1/0 mapping as val_identificacion.
        if (cursor.getInt(28) == 1)
            cliente.setAplicaIVA(true);
        else
            cliente.setAplicaIVA(false);

        cliente.setPorcentajeIVA(cursor.getDouble(29));
        cliente.setTipoIdentificacion(cursor.getInt(30));
        cliente.setGrupoListaPrecio(cursor.getInt(31));
        cliente.setClienteVisitaId(cursor.getInt(32));
        cliente.setFechaVisita(cursor.getString(33));
        cliente.setFechaSiguienteVisita(cursor.getString(34));
        cliente.setFechaUltimoPedido(cursor.getString(35));
        cliente.setDiaId(cursor.getInt(36));
        return cliente;
    }

    public int getNewID() {
        // This gives the next id for inserts, which write id explicitly. On an empty table max(id)
        // is NULL, so the whole expression is NULL.
        Cursor cursor = base.rawQuery(" select max(id)+1  from " + NOMBRE_TABLA_CLIENTE + " ", null);
        cursor.moveToFirst();
        int newId = cursor.getInt(0);
        cursor.close();
        return newId;
    }


    //region "Recuperar el último orden"

    /**
     * Obtener el último orden por ruta
     */
    public int getLasOrderByRouteId(int rutaId) {
        // For a route with no clients, max(orden) is NULL.
        String query = " select max(orden) from " + NOMBRE_TABLA_CLIENTE + " where  " +
                "(ruta_id = " + rutaId + ")";
        Cursor cursor = base.rawQuery(query, null);
        cursor.moveToFirst();
        int lastOrder = cursor.getInt(0);
        cursor.close();
        return lastOrder;
    }

    //endregion

   //region "Obtener Clientes sin sincronizar"

    /**
     * Obtener la lista de Clientes sin ser sincronizados/actualizados
     */
    public List<Cliente> getListClientesSinSincronizar() {
        List<Cliente> clientes = new ArrayList<>();
        // State 4 is excluded. Results are ordered by sincronizado, then by orden within each
        // state.
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        " sincronizado <> 4",
                        null,
                        null,
                        null,
                        "sincronizado asc, orden");
        cursor.moveToFirst();

        // Iterar los Clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clientes.add(cliente);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();

        return clientes;
    }

    //endregion

    /**
     * Obtener los clientes con la razón social indicada
     */
    public List<Cliente> getListarClientesPorRazonSocial(String businessName) {
        List<Cliente> clientes = new ArrayList<>();
        // The match is exact after trimming only the argument, so a stored value with surrounding
        // spaces does not match. A null name throws NullPointerException at trim.
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        " razon_social =?",
                        new String[]{businessName.trim()},
                        null,
                        null,
                        null);
        cursor.moveToFirst();

        // Iterar los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clientes.add(cliente);
            cursor.moveToNext();
        }
        // Cerrar el cursor
        cursor.close();
        return clientes;
    }


    public Boolean isClientIdentification(String identification) {
        // trim throws NullPointerException on a null identification, and the stored value is
        // compared untrimmed.
        Cursor cursor = base
                .query(NOMBRE_TABLA_CLIENTE,
                        columnasCliente,
                        "identificacion = ?",
                        new String[]{identification.trim()},
                        null,
                        null,
                        null);
        cursor.moveToFirst();
        cursor.close();
        return (cursor.getCount() > 0);
    }




    //region "Obtiene la lista de clientes de una ruta para ordenar las secuencias"

    /**
     * Obtener la lista de de clientes para ordenar, se obtiene
     * rango menor en relación al cliente que se desea ordenar
     */
    public List<Cliente> getListClientsSortSomeRouteMinor(int routeId, int lowerRange, int higherRange, int idClient) {
        List<Cliente> clients = new ArrayList<>();
        // BETWEEN is inclusive and takes higherRange as its low end, so it matches rows only when
        // higherRange is not above lowerRange.
        Cursor cursor = base.query(NOMBRE_TABLA_CLIENTE,
                columnasCliente,
                " (id not in (" + idClient + ")) and " +
                        " (orden  between  " + higherRange + " and  " + lowerRange + ") and " +
                        " (ruta_id = " + routeId + ") ",
                null,
                null,
                null,
                "orden asc");
        cursor.moveToFirst();

        // Iteramos los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clients.add(cliente);
            cursor.moveToNext();
        }


        // Cerrar el cursor
        cursor.close();
        return clients;
    }

    /**
     * Obtener la lista de de clientes para ordenar, se obtiene
     * rango mayor en relación al cliente que se desea ordenar
     */
    public List<Cliente> getListClientsSortSomeRouteHigher(int routeId, int lowerRange, int higherRange, int idClient) {
        List<Cliente> clients = new ArrayList<>();
        Cursor cursor = base.query(NOMBRE_TABLA_CLIENTE, columnasCliente,
                " (id not in (" + idClient + ")) and " +
                        " (orden  between  " + lowerRange + " and  " + higherRange + ") and " +
                        " (ruta_id = " + routeId + ") ", null,
                null, null, "orden asc");
        cursor.moveToFirst();

        // Iteramos los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clients.add(cliente);
            cursor.moveToNext();
        }


        // Cerrar el cursor
        cursor.close();
        return clients;
    }

    /**
     * Obtener la lista de de clientes para ordenar por ruta a ala mísma ruta,
     * se obtiene rango mayor en relación al cliente que se desea ordenar
     */
    public List<Cliente> getListClientsSortByRouteAndClientAndOrder(int routeId, int lowerRange, int idClient) {
        List<Cliente> clients = new ArrayList<>();
        // The bound is inclusive: a row whose orden equals lowerRange is returned unless it is
        // idClient.
        Cursor cursor = base.query(NOMBRE_TABLA_CLIENTE,
                columnasCliente,
                " (id not in (" + idClient + ")) and " +
                        " (orden >=  " + lowerRange + ") and " +
                        " (ruta_id = " + routeId + ") ",
                null,
                null,
                null,
                "orden asc");
        cursor.moveToFirst();
        
        // Iteramos los clientes
        while (!cursor.isAfterLast()) {
            Cliente cliente = cursorToCliente(cursor);
            clients.add(cliente);
            cursor.moveToNext();
        }


        // Cerrar el cursor
        cursor.close();
        return clients;
    }


    /**
     * Ordena las secuencias
     * @param customerId
     * @param oldRoudId
     * @param newRoudId
     * @param oldOrder
     * @param newOrder
     * @param isNewCustomer
     */
    public void sortOrderRouteByClient(int customerId, int oldRoudId, int newRoudId, int oldOrder, int newOrder, boolean isNewCustomer) {
        // Renumbers the other clients of the affected routes around one client's move. That
        // client's row is always excluded by id and is never written here. Each row is saved by
        // its own update with all its columns, so an exception partway leaves the rows already
        // saved with their new orden.
        try {
            int lastOrder = 0;
            List<Cliente> clients = null;

            // Se inserta un nuevo cliente
            if (isNewCustomer) {
                //obtenemos último orden por ruta
                lastOrder = getLasOrderByRouteId(newRoudId);

                // Recuperar lista de clientes apartir del nuevo orden a uno superior al nuevo orden
                clients = getListClientsSortByRouteAndClientAndOrder(newRoudId, ((newOrder > lastOrder) ? lastOrder + 1 : newOrder), customerId);
                // The lower bound above is newOrder, or lastOrder plus one when the target is past
                // the end; in that case only rows beyond the end can match. Matching rows are
                // renumbered from oldOrder plus one, so with oldOrder 3 the rows 3, 4, 5 become 4,
                // 5, 6.
                oldOrder++;

                // Ordenar la lista de clientes
                for (Cliente client : clients) {
                    client.setOrden(oldOrder);
                    updateCliente(client);
                    oldOrder++;
                }
            }
            // Se actualiza el cliente
            else {
                // Ruta destino igual que ruta origen y el nuevo orden
                // queda con la misma secuencia, no se realiza ninguna acción
                if (newOrder == oldOrder && newRoudId == oldRoudId) {
                }
                // Se actualiza el cliente en la misma ruta pero con nuevo orden de secuencia
                else if (newRoudId == oldRoudId && !isNewCustomer) {
                    //obtenemos último orden por ruta
                    lastOrder = getLasOrderByRouteId(oldRoudId);
                    //Validamos si el nuevo orden es superior al último del listado de clientes
                    if (newOrder > lastOrder) {
                        // In the same route a target past the end is clamped to the last position:
                        // with last orden 8, a request for 12 becomes 8.
                        newOrder = lastOrder;
                    }

                    // Actualización en la misma ruta
                    // Se obtiene un lista de clientes se acuerdo a los rangos
                    if (newOrder < oldOrder) {
                        newOrder++;
                        // The arguments arrive swapped, so the BETWEEN runs from the original
                        // target up to oldOrder; subtracting one undoes the increment above.
                        // Moving a client from 5 to 2 selects orden 2 to 4 (the client is excluded
                        // by id) and renumbers them 3, 4, 5.
                        clients = getListClientsSortSomeRouteMinor(newRoudId, oldOrder, newOrder - 1, customerId);
                        // Iteramos los clientes para reordenar
                        for (Cliente cliente : clients) {
                            cliente.setOrden(newOrder);
                            updateCliente(cliente);
                            newOrder++;
                        }
                    } else {
                        // Se ordena la lista de clientes
                        clients = getListClientsSortSomeRouteHigher(newRoudId, oldOrder, newOrder, customerId);
                        // Iteramos los clientes para reordenar
                        for (Cliente cliente : clients) {
                            // Moving later: the rows with orden from oldOrder to newOrder, minus
                            // the client, each move down one place. Moving from 2 to 5 turns orden
                            // 3, 4, 5 into 2, 3, 4.
                            cliente.setOrden(oldOrder);
                            updateCliente(cliente);
                            oldOrder++;
                        }
                    }
                }
                // actualizamos diferente ruta
                else {
                    // Actualización en diferente ruta
                    //obtenemos último orden por ruta
                    lastOrder = getLasOrderByRouteId(newRoudId);
                    //Validamos si el nuevo orden es superior al último del listado de clientes
                    if (newOrder > lastOrder) {
                        // In the destination route a target past the end becomes an append: with
                        // last orden 8, a request for 12 becomes 9, and no other row then matches
                        // the shift below.
                        newOrder = lastOrder + 1;
                    }

                    // Se ordena la lista de clientes de la ruta origen
                    clients = getListClientsSortByRouteAndClientAndOrder(oldRoudId, oldOrder, customerId);
                    // Iteramos los clientes para reordenar
                    for (Cliente client : clients) {
                        // This closes the gap in the origin route. Rows from oldOrder onward,
                        // minus the moving client, are renumbered consecutively from oldOrder, so
                        // leaving orden 4 turns 5, 6 into 4, 5.
                        client.setOrden(oldOrder);
                        updateCliente(client);
                        oldOrder++;
                    }

                    // Se ordena la lista de clientes de la nueva ruta
                    clients = getListClientsSortByRouteAndClientAndOrder(newRoudId, newOrder, customerId);

                    // Iteramos los clientes para reordenar
                    for (Cliente cliente : clients) {
                        // The increment comes before the assignment, so rows from newOrder onward
                        // move down one place and newOrder stays free. With target 3, orden 3, 4
                        // become 4, 5.
                        newOrder++;
                        cliente.setOrden(newOrder);
                        updateCliente(cliente);
                    }
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    //endregion

     //endregion

}
