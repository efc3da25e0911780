/*
 * Client access layer over ClienteDataSource. Simple reads open the source, call it once and close
 * it. insert and update also stamp visit dates and keep route ordering in step through
 * sortOrderRouteByClient. insert additionally copies the price-list group from the client's
 * channel, and update with sync set marks the client as unsynchronized. Several methods replace
 * the data source field with a new instance before use, while others reuse the one built in the
 * constructor.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ClienteDataSource;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClientRules {
    private Context context;
    private ClienteDataSource datasourceClient;

    public ClientRules(Context context) {
        this.context = context;
        datasourceClient = new ClienteDataSource(context);
    }

    /**
     * Passes both the route id and the filter text to the data source, which applies them.
     */
    public List<Cliente> getClientsByRoute(int routeId, String filter) {
        datasourceClient.open();
        List<Cliente> listCliente = datasourceClient.getListClientes(routeId, filter);
        datasourceClient.close();
        return listCliente;
    }

    public List<Cliente> getClients(String filter) {
        datasourceClient.open();
        List<Cliente> listCliente = datasourceClient.getListClientes(filter);
        datasourceClient.close();
        return listCliente;
    }

    /**
     * Returns the boxed result of the data source as it is.
     */
    public Boolean isClienBusinessName(String businessName) {
        datasourceClient.open();
        Boolean exist = datasourceClient.isClienBusinessName(businessName);
        datasourceClient.close();
        return exist;
    }

    public Cliente getCliente(int codCliente) {
        datasourceClient.open();
        Cliente client = datasourceClient.getClientePorId(codCliente);
        datasourceClient.close();
        return client;
    }

    /**
     * Inserts only when no client with this id exists, and always returns true, even when it skips
     * the insert.
     */
    public boolean insert(Cliente client) {
        boolean result = true;
        Cliente cli = getCliente(client.getId());
        if (cli == null) {
            // A channel must exist for the client's canalId, because the lookup result is
            // dereferenced directly to take its price-list group.
            client.setGrupoListaPrecio(new CanalRules(context).getChannel(client.getCanalId()).getGrupoListaPrecioId());

            // The pattern gives year-month-day, a literal T, then 24-hour time, formatted in the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The visit date is set to the moment of insertion.
            String fechaVisita = sdf.format(new Date());
            client.setFechaVisita(fechaVisita);

            // The stored next-visit string is parsed and reformatted, so it is saved in the same
            // pattern as fechaVisita.
            Date dateFormatted = Utils.dateStringToDate(client.getFechaSiguienteVisita());
            String fechaSig = sdf.format(dateFormatted);
            client.setFechaSiguienteVisita(fechaSig);

            // A fresh data source replaces the field, since getCliente above has already opened
            // and closed the old one.
            datasourceClient = new ClienteDataSource(context);
            datasourceClient.open();
            datasourceClient.insertCliente(client);
            // Passes the same route and order as both the old and the new values, because a new
            // client had no earlier position. The last argument is true here but false in update.
            datasourceClient.sortOrderRouteByClient(client.getId(), client.getRutaId(), client.getRutaId(), client.getOrden(), client.getOrden(), true);
            datasourceClient.close();
        }
        return result;
    }

    /**
     * Unlike insert, this stores the client exactly as given, with no channel lookup, no date
     * stamping and no route reordering.
     */
    public boolean insertWebService(Cliente client) {
        boolean result = true;
        Cliente cli = getCliente(client.getId());
        if (cli == null) {
            datasourceClient = new ClienteDataSource(context);
            datasourceClient.open();
            datasourceClient.insertCliente(client);
            datasourceClient.close();
        }
        return result;
    }


    /**
     * The sync argument is unboxed, so it must not be null. When it is false, the client is stored
     * without any date or sync changes.
     */
    public void update(Cliente client, Boolean sync) {
        try {
            if (sync) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                String fechaVisita = sdf.format(new Date());
                client.setFechaVisita(fechaVisita);

                Date dateFormatted = Utils.dateStringToDate(client.getFechaSiguienteVisita());
                String fechaSig = sdf.format(dateFormatted);
                client.setFechaSiguienteVisita(fechaSig);

                // For example, a client with id 57, codigo "57" and cliente_id_db 57 gets estado
                // 100 as well as sincronizado 0. Any mismatch sets only sincronizado 0.
                if (String.valueOf(client.getId()).equals(client.getCodigo())
                        && String.valueOf(client.getId()).equals(String.valueOf(client.getCliente_id_db()))) {
                    client.setSincronizado(0);
                    client.setEstado(100);
                } else {
                    client.setSincronizado(0);
                }
            }


            // The stored row is read before the update so that its old route and order can be
            // passed on. After updateCliente the row would already hold the new values. The client
            // must already exist, because cli is dereferenced.
            Cliente cli = getCliente(client.getId());
            datasourceClient.open();
            datasourceClient.updateCliente(client);
            datasourceClient.sortOrderRouteByClient(client.getId(), cli.getRutaId(), client.getRutaId(), cli.getOrden(), client.getOrden(), false);
            datasourceClient.close();
        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Which id comes back is decided entirely by the data source.
     */
    public int getNewID() {
        datasourceClient = new ClienteDataSource(context);
        datasourceClient.open();
        int id = datasourceClient.getNewID();
        datasourceClient.close();
        return id;
    }

    public List<Cliente> getListaClientesSinSincronizar() {
        datasourceClient = new ClienteDataSource(context);
        datasourceClient.open();
        List<Cliente> lstClientes = datasourceClient.getListClientesSinSincronizar();
        datasourceClient.close();
        return lstClientes;
    }

    /**
     * Only writes the client, with no date stamping, sync changes or route reordering.
     */
    public void updateClientByCode(Cliente client) {
        datasourceClient.open();
        datasourceClient.updateCliente(client);
        datasourceClient.close();
    }


    /**
     * Returns the cliente_id_db value of the stored row for this id. The row must exist, because
     * the result is dereferenced.
     */
    public int getClienteIdDB_ByID(int id) {
        Cliente client;
        datasourceClient.open();
        client = datasourceClient.getClientePorId(id);
        datasourceClient.close();
        return client.getCliente_id_db();
    }

    /**
     * True when the source finds no client with this razonSocial value.
     */
    public boolean verificarRazonSocial(String razonSocial) {
        datasourceClient.open();
        boolean result = datasourceClient.getListarClientesPorRazonSocial(razonSocial).size() == 0;
        datasourceClient.close();
        return result;
    }

    /**
     * Builds a new data source before removing every client row.
     */
    public void deleteAll() {
        datasourceClient = new ClienteDataSource(context);
        datasourceClient.open();
        datasourceClient.deleteClientesAll();
        datasourceClient.close();
    }

    /**
     * Returns the boxed answer of the data source without converting it.
     */
    public Boolean isClientIdentification(String identification) {
        datasourceClient.open();
        Boolean exist = datasourceClient.isClientIdentification(identification);
        datasourceClient.close();
        return exist;
    }
}
