/*
 * Holds one line of a document: the product and an optional parent product id, price and PVP
 * price, quantity, discount and tax figures, subtotals and total, and flags for tax, combo,
 * promotion, stock, sale and motive. It is a plain EntityBase holder whose setters store values
 * unchanged. Derived figures such as total and totIva stay correct only if the caller recalculates
 * them after changing price, quantity or discounts.
 */
package com.norbenor.distrilogic.entities;

public class DocumentoDetalle extends EntityBase {
    private static final long serialVersionUID = 1L;

    private String codigoPro;

    /**
     * documentoId ties the line to a document by its int id only, and no object reference is held.
     */
    private int documentoId;
    private int productoId;
    /**
     * productoIdPadre defaults to 0 like every other int here, so a line with no parent product
     * reads 0.
     */
    private int productoIdPadre;
    private String fecha;
    private double precio=0;
    private double precioPvp=0;
    private int cantidad=0;
    /**
     * aplicaIva and aplicaPromo are the only flags that start true, so a new line reports
     * AplicaIva() and AplicaPromo() as true until a caller sets them false. esCombo, esPromo,
     * inCombo, sinStock and inVenta all start false.
     */
    private boolean aplicaIva = true;
    private boolean esCombo=false;
    private double porcDesc=0;
    private double descCliente=0;
    private double descProducto=0;
    private double totIva=0;
    private double subTotalBruto=0;
    private double subTotalNeto=0;
    private double total=0;
    private boolean esPromo = false;
    private boolean aplicaPromo = true;
    private boolean inCombo = false;
    private boolean sinStock = false;

    private boolean inVenta = false;
    /**
     * motivoId starts at 0 when no motive is set.
     */
    private int motivoId = 0;

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public int getDocumentoId() {
        return documentoId;
    }

    public void setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * AplicaIva, EsCombo, EsPromo, AplicaPromo, InCombo and SinStock carry no get or is prefix, so
     * JavaBeans introspection pairs no reader with their setters and sees those flags as
     * write-only. Callers must call these readers by their exact names.
     */
    public boolean AplicaIva() {
        return aplicaIva;
    }

    public void setAplicaIva(boolean aplicaIva) {
        this.aplicaIva = aplicaIva;
    }

    public boolean EsCombo() {
        return esCombo;
    }

    public void setEsCombo(boolean esCombo) {
        this.esCombo = esCombo;
    }

    public double getPorcDesc() {
        return porcDesc;
    }

    public void setPorcDesc(double porcDesc) {
        this.porcDesc = porcDesc;
    }

    public double getDescCliente() {
        return descCliente;
    }

    public void setDescCliente(double descCliente) {
        this.descCliente = descCliente;
    }

    public double getDescProducto() {
        return descProducto;
    }

    public void setDescProducto(double descProducto) {
        this.descProducto = descProducto;
    }

    public double getTotIva() {
        return totIva;
    }

    public void setTotIva(double totIva) {
        this.totIva = totIva;
    }

    public double getSubTotalBruto() {
        return subTotalBruto;
    }

    public void setSubTotalBruto(double subTotalBruto) {
        this.subTotalBruto = subTotalBruto;
    }

    public double getSubTotalNeto() {
        return subTotalNeto;
    }

    public void setSubTotalNeto(double subTotalNeto) {
        this.subTotalNeto = subTotalNeto;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean EsPromo() {
        return esPromo;
    }

    public void setEsPromo(boolean esPromo) {
        this.esPromo = esPromo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getProductoIdPadre() {
        return productoIdPadre;
    }

    public void setProductoIdPadre(int productoIdPadre) {
        this.productoIdPadre = productoIdPadre;
    }

    public boolean AplicaPromo() { return aplicaPromo; }

    public void setAplicaPromo(boolean aplicaPromo) { this.aplicaPromo = aplicaPromo; }

    public String getCodigoPro() {
        return codigoPro;
    }

    public void setCodigoPro(String codigoPro) {
        this.codigoPro = codigoPro;
    }

    public double getPrecioPvp() { return precioPvp; }

    public void setPrecioPvp(double precioPvp) { this.precioPvp = precioPvp; }

    public boolean InCombo() { return inCombo; }

    public void setInCombo(boolean inCombo) { this.inCombo = inCombo; }

    public boolean SinStock() { return sinStock; }

    public void setSinStock(boolean sinStock) { this.sinStock = sinStock; }

    public boolean isInVenta() {
        return inVenta;
    }

    public void setInVenta(boolean inVenta) {
        this.inVenta = inVenta;
    }

    public int getMotivoId() {
        return motivoId;
    }

    public void setMotivoId(int motivoId) {
        this.motivoId = motivoId;
    }
}
