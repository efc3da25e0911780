/*
 * Plain data holder for a product: its codes, description, tax flags, packaging, quantities,
 * prices, combo and promotion state, and a date range. It holds no logic, and every method only
 * reads or writes one field. Most accessors use getX or setX names, but the boolean readers for
 * aplicaIva, esCombo and esPromo are named AplicaIva, EsCombo and EsPromo, and esComponenteCombo
 * is read through isEsComponenteCombo, so callers must use those exact names. The class extends
 * EntityBase and declares a serialVersionUID.
 */
package com.norbenor.distrilogic.entities;

import java.util.List;

public class Producto extends EntityBase {

    private static final long serialVersionUID = 1L;

    private String codigo;
    private String codigoSap;
    private int cantParaPromo;
    private String descripcion;
    private boolean aplicaIva;
    private int embalaje;
    private String linea;
    private String grupo;
    private String marca;
    private int cant;
    private int stock;
    /**
     * Stored as an int, not a boolean like aplicaIva, so callers decide which values mean the tax
     * applies.
     */
    private int aplicaIRBP;
    private double precioBase;
    private double precioPvp;
    /**
     * Set to false explicitly, which is the same value Java would give by default, as with
     * descuento, aplicaPromo, orden and core below.
     */
    private boolean esCombo = false;
    private boolean esPromo = false;
    /**
     * The start and end dates are kept as raw strings and are never parsed here.
     */
    private String fechaInicio;
    private String fechaFin;
    /**
     * Set by callers and not derived from fechaInicio or fechaFin, so it stays stale until someone
     * sets it again.
     */
    private boolean esValidoFechaActual;
    private double descuento = 0;
    private int grupoListaPrecioId;
    /**
     * Kept separately from esCombo, and nothing in this class keeps the two flags or the component
     * list consistent with each other.
     */
    private boolean esComponenteCombo;
    /**
     * Null until the setter is called.
     */
    private List<Producto> lstProductosComponentesCombo;
    private boolean aplicaPromo = false;
    private int proIdTipoCombo;
    private int productoId;
    private int orden = 0;
    private boolean core = false;

    public String getCodigo() {
        return this.codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoSap() {
        return codigoSap;
    }

    public void setCodigoSap(String codigoSap) {
        this.codigoSap = codigoSap;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public boolean AplicaIva() {
        return this.aplicaIva;
    }

    public void setAplicaIva(boolean aplicaIva) {
        this.aplicaIva = aplicaIva;
    }

    public boolean EsCombo() {
        return this.esCombo;
    }

    public void setEsCombo(boolean esCombo) {
        this.esCombo = esCombo;
    }

    public String getLinea() {
        return this.linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getGrupo() {
        return this.grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getMarca() {
        return this.marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public int getEmbalaje() {
        return this.embalaje;
    }

    public void setEmbalaje(int embalaje) {
        this.embalaje = embalaje;
    }

    public int getCant() {
        return this.cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getAplicaIRBP() {
        return this.aplicaIRBP;
    }

    public void setAplicaIRBP(int aplicaIRBP) {
        this.aplicaIRBP = aplicaIRBP;
    }

    public double getPrecioBase() {
        return this.precioBase;
    }

    public void setPrecioBase(double precioBase) {
        this.precioBase = precioBase;
    }

    public double getDescuento() {
        return this.descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public boolean EsPromo() {
        return this.esPromo;
    }

    public void setEsPromo(boolean esPromo) {
        this.esPromo = esPromo;
    }

    public int getCantParaPromo() {
        return this.cantParaPromo;
    }

    public void setCantParaPromo(int cantParaPromo) {
        this.cantParaPromo = cantParaPromo;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it change this
     * product's components.
     */
    public List<Producto> getLstProductosComponentesCombo() {
        return this.lstProductosComponentesCombo;
    }

    /**
     * Stores the given reference without copying it, so the caller and this product share one
     * list.
     */
    public void setLstProductosComponentesCombo(
            List<Producto> lstProductosComponentesCombo) {
        this.lstProductosComponentesCombo = lstProductosComponentesCombo;
    }

    public boolean getAplicaPromo() {
        return this.aplicaPromo;
    }

    public void setAplicaPromo(boolean aplicaPromo) {
        this.aplicaPromo = aplicaPromo;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getPrecioPvp() {
        return precioPvp;
    }

    public void setPrecioPvp(double precioPvp) {
        this.precioPvp = precioPvp;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean getCore() {
        return core;
    }

    public void setCore(boolean core) {
        this.core = core;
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

    public boolean getEsValidoFechaActual() {
        return esValidoFechaActual;
    }

    public void setEsValidoFechaActual(boolean esValidoFechaActual) {
        this.esValidoFechaActual = esValidoFechaActual;
    }

    public int getGrupoListaPrecioId() {
        return grupoListaPrecioId;
    }

    public void setGrupoListaPrecioId(int grupoListaPrecioId) {
        this.grupoListaPrecioId = grupoListaPrecioId;
    }

    public boolean isEsComponenteCombo() {
        return esComponenteCombo;
    }

    public void setEsComponenteCombo(boolean esComponenteCombo) {
        this.esComponenteCombo = esComponenteCombo;
    }

    public int getProIdTipoCombo() {
        return proIdTipoCombo;
    }

    public void setProIdTipoCombo(int proIdTipoCombo) {
        this.proIdTipoCombo = proIdTipoCombo;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }
}
