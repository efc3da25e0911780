/*
 * Holds client, exhibitor, quantity, note, status and sync numbers, all kept as given with plain
 * accessors; nothing here ties cliente to cliente_id_db or totalExhibidor to cantidad.
 */
package com.norbenor.distrilogic.entities;

/**
 * A client's exhibitor row; list queries fill instead the client's name, db id and total.
 */
public class ClienteExhibidor extends EntityBase {
    private static final long serialVersionUID = 1L;

    private int cliente;
    private int exhibidor;
    private int cantidad;
    /**
     * Starts as an empty string, so a new row reads "" rather than null until set; the setter
     * still accepts null.
     */
    private String observacion = "";
    private int status;
    private int sincronizado;
    /**
     * A second client id held apart from cliente; the two are never compared or copied here.
     */
    private int cliente_id_db;
    private String nombreCliente;
    private int totalExhibidor;

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public int getExhibidor() {
        return exhibidor;
    }

    public void setExhibidor(int exhibidor) {
        this.exhibidor = exhibidor;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }

    public int getCliente_id_db() {
        return cliente_id_db;
    }

    public void setCliente_id_db(int cliente_id_db) {
        this.cliente_id_db = cliente_id_db;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public int getTotalExhibidor() {
        return totalExhibidor;
    }

    public void setTotalExhibidor(int totalExhibidor) {
        this.totalExhibidor = totalExhibidor;
    }
}
