/*
 * Reads and writes client–exhibitor records through one ClienteExhibidorDataSource that every
 * method opens before its single query or write and closes afterwards. insertOrUpdate uses one
 * open connection for both the lookup by client and exhibitor and the write that follows.
 * generarCadenaClienteExibidorByClient turns the records getClienteExhibidorPorSincronizarByClient
 * returns for one client into a tagged text string. It swaps each record's client for the id
 * returned by ClientRules.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ClienteExhibidorDataSource;
import com.norbenor.distrilogic.entities.ClienteExhibidor;

import java.util.List;

public class ClienteExhibidorRules {

    private Context context;
    /**
     * One instance is shared by every method; each method brackets its own call with open and
     * close, so no method leaves it open for the next.
     */
    private ClienteExhibidorDataSource clienteExhibidorDataSource;
    /**
     * Assigned only inside generarCadenaClienteExibidorByClient, where a new ClientRules is built
     * for each record in the loop.
     */
    private ClientRules clientRules;

    public ClienteExhibidorRules(Context context){
        this.context = context;
        this.clienteExhibidorDataSource = new ClienteExhibidorDataSource(context);
    }

    public List<ClienteExhibidor> getListClienteExhibidorPorSincronizarByClient(int clienteId){
        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClientesExhibidores = this.clienteExhibidorDataSource.getClienteExhibidorPorSincronizarByClient(clienteId);
        this.clienteExhibidorDataSource.close();
        return listClientesExhibidores;
    }

    public List<ClienteExhibidor> getClienteExhibidorProcessedByClient(int clienteId){
        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClientesExhibidores = this.clienteExhibidorDataSource.getClienteExhibidorProcessedByClient(clienteId);
        this.clienteExhibidorDataSource.close();
        return listClientesExhibidores;
    }

    public List<ClienteExhibidor> getListClientExhibitorByClient(int clienteId){
        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClientesExhibidores = this.clienteExhibidorDataSource.getListClientExhibitors(clienteId);
        this.clienteExhibidorDataSource.close();
        return listClientesExhibidores;
    }

    public void insert(ClienteExhibidor c){

        this.clienteExhibidorDataSource.open();
        this.clienteExhibidorDataSource.insertClienteExhibidor(c);
        this.clienteExhibidorDataSource.close();

    }

    /**
     * Upsert keyed on the client–exhibitor pair. If no stored row has the same getCliente and
     * getExhibidor, c is inserted as is. Otherwise c takes the stored row's id and replaces that
     * row, so the caller's object is changed. Example: stored id 7 for client 3 and exhibitor 5;
     * an incoming c with client 3 and exhibitor 5 gets id 7 and overwrites row 7.
     */
    public void insertOrUpdate(ClienteExhibidor c){

        this.clienteExhibidorDataSource.open();

        ClienteExhibidor ce = this.clienteExhibidorDataSource.getClientExhibitor(c.getCliente(), c.getExhibidor());

        if(ce == null)
        {
            this.clienteExhibidorDataSource.insertClienteExhibidor(c);
        }
        else
        {
            // Without this copy the update would use whatever id c already carries, which need not
            // match the row found by the pair lookup.
            c.setId(ce.getId());
            this.clienteExhibidorDataSource.updateClienteExhibidor(c);
        }

        this.clienteExhibidorDataSource.close();

    }

    public List<ClienteExhibidor> getClientsExhibitorsSinSincronizar(){
        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClienteExhibidor = this.clienteExhibidorDataSource.getClientsExhibitorsSinSincronizar();
        this.clienteExhibidorDataSource.close();
        return listClienteExhibidor;
    }

    public void update(ClienteExhibidor c){
        this.clienteExhibidorDataSource.open();
        this.clienteExhibidorDataSource.updateClienteExhibidor(c);
        this.clienteExhibidorDataSource.close();
    }

    /**
     * Returns an empty string when the data source finds no records for the client. Records are
     * joined with no separator, and each field is prefixed by a two-letter tag and a colon, so a
     * reader must split on the tags. Example: id 4, client mapped to 120, exhibitor 5, quantity 2,
     * observation "ok", status 1, sincronizado 0 gives "CX:4CL:120EX:5CN:2OB:okES:1SC:0".
     */
    public String generarCadenaClienteExibidorByClient(int clienteId){

        String cadenaClientesExhibidores = "";

        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClientesExhibidores = this.clienteExhibidorDataSource.getClienteExhibidorPorSincronizarByClient(clienteId);
        // The connection is closed before the loop because the client lookups below go through
        // ClientRules, not this data source.
        this.clienteExhibidorDataSource.close();

        for (ClienteExhibidor c : listClientesExhibidores){
            this.clientRules = new ClientRules(context);
            // The CL field carries the value from getClienteIdDB_ByID, not the record's own
            // getCliente.
            int clientIdDB = clientRules.getClienteIdDB_ByID(c.getCliente());
            // Plain concatenation, so a null observation is written as the text "null".
            cadenaClientesExhibidores =
                    cadenaClientesExhibidores +
                            "CX:" + c.getId() +
                            "CL:" + clientIdDB +
                            "EX:" + c.getExhibidor() +
                            "CN:" + c.getCantidad() +
                            "OB:" + c.getObservacion() +
                            "ES:" + c.getStatus()+
                            "SC:" + c.getSincronizado();

        }

        return  cadenaClientesExhibidores;
    }

    public void deleteAll(){
        this.clienteExhibidorDataSource.open();
        this.clienteExhibidorDataSource.deleteAllClienteExhibidor();
        this.clienteExhibidorDataSource.close();
    }

    public ClienteExhibidor getClienteExhibidorById(int id){

        this.clienteExhibidorDataSource.open();
        ClienteExhibidor clienteExhibidor = this.clienteExhibidorDataSource.getClienteExhibidorByID(id);
        this.clienteExhibidorDataSource.close();
        return clienteExhibidor;
    }

    public List<ClienteExhibidor> getListaClientesExhibidor(){

        this.clienteExhibidorDataSource.open();
        List<ClienteExhibidor> listClienteExhibidor = this.clienteExhibidorDataSource.getListaClientesExhibidores();
        this.clienteExhibidorDataSource.close();
        return listClienteExhibidor;

    }

    public ClienteExhibidor getClienteExhibidorByClient(int clienteId){

        this.clienteExhibidorDataSource.open();
        // Returns a single record for the client, whatever getClienteExhibidoresByCLient picks.
        ClienteExhibidor clienteExhibidor = this.clienteExhibidorDataSource.getClienteExhibidoresByCLient(clienteId);
        this.clienteExhibidorDataSource.close();
        return clienteExhibidor;
    }

}
