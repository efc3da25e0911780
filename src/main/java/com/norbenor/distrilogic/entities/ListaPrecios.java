/*
 * Stores one price entry on top of EntityBase: a product id, a base price and a PVP price, start
 * and end dates as text, and a price-list group id.
 */
package com.norbenor.distrilogic.entities;

public class ListaPrecios extends EntityBase {
    private static final long serialVersionUID = 1L;

    private int productoId;
    private double precioBase;
    private double precioPvp;
    /**
     * fechaInicio and fechaFin are kept as plain strings, with no parsing and no check that the
     * start comes before the end.
     */
    private String fechaInicio;
    private String fechaFin;
    /**
     * grupoListaPrecioId is an int id that reads 0 when never set.
     */
    private int grupoListaPrecioId;

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public double getPrecioBase() {
        return precioBase;
    }

    public void setPrecioBase(double precioBase) {
        this.precioBase = precioBase;
    }

    public double getPrecioPvp() {
        return precioPvp;
    }

    public void setPrecioPvp(double precioPvp) {
        this.precioPvp = precioPvp;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public int getGrupoListaPrecioId() {
        return grupoListaPrecioId;
    }

    public void setGrupoListaPrecioId(int grupoListaPrecioId) {
        this.grupoListaPrecioId = grupoListaPrecioId;
    }

}
