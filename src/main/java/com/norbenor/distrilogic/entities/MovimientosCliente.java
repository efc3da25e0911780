/*
 * Holds one client entry on top of EntityBase: the client id, a document type id and code, a note,
 * the flag sumaSaldo, the amount saldo and a date as text. Every member is a plain field with a
 * getter and setter.
 */
package com.norbenor.distrilogic.entities;

public class MovimientosCliente extends EntityBase {
    private static final long serialVersionUID = 1L;

    private int clientId;
    private int tipoDocumentoId;
    private String codigoDoc;
    private String obs;
    /**
     * sumaSaldo and saldo are stored independently. Nothing in this class applies the flag to the
     * amount or checks its sign, so saldo may be negative or zero.
     */
    private boolean sumaSaldo;
    private double saldo;
    private String fecha;

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getTipoDocumentoId() {
        return tipoDocumentoId;
    }

    public void setTipoDocumentoId(int tipoDocumentoId) {
        this.tipoDocumentoId = tipoDocumentoId;
    }

    public String getCodigoDoc() {
        return codigoDoc;
    }

    public void setCodigoDoc(String codigoDoc) {
        this.codigoDoc = codigoDoc;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public boolean isSumaSaldo() {
        return sumaSaldo;
    }

    public void setSumaSaldo(boolean sumaSaldo) {
        this.sumaSaldo = sumaSaldo;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
