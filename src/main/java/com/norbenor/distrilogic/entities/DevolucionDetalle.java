/*
 * Holds one flattened row that joins document header data (id, code, client, agent, type, date,
 * state), one detail line (quantity, price, discounts, tax, totals), the product's id, code and
 * name, and a motive id and name. It extends nothing and declares no Serializable interface or
 * serialVersionUID, so it carries none of EntityBase's members. Every member is a private field
 * with a plain getter and setter. Nothing is computed, validated or cross-checked, so the figures
 * agree with each other only if the code that fills the object sets them that way.
 */
package com.norbenor.distrilogic.entities;

public class DevolucionDetalle {
    /**
     * docId, docCliente, agenteId, tipoDocId and docEstado are primitive ints, so a field never
     * set reads as 0 rather than null, and a reader cannot tell an unset value from a real 0.
     */
    private int docId;
    private String docNombre;
    private String docCodigo;
    private int docCliente;
    private int agenteId;
    private int tipoDocId;
    /**
     * The date is kept as text exactly as given, with no parsing or format check here, so any
     * ordering of dates depends on the format the caller supplies.
     */
    private String docFecha;
    private int docEstado;
    private String proNombre;
    private int detDocId;
    private String detDocNombre;
    private int proId;
    /**
     * The quantity is an int, so fractional quantities cannot be held. The money fields are
     * doubles and carry binary floating-point rounding: storing 0.1 + 0.2 into detDocTotal reads
     * back as 0.30000000000000004.
     */
    private int detDocCantidad;
    private double detDocPrecio;
    /**
     * Both boolean flags default to false when never set.
     */
    private boolean detDocAplicaIva;
    private double detDocDescuento;
    private double detDocProdDescuento;
    private double detDocTotIva;
    /**
     * detDocTotal, detDocTotIva and the two subtotals are stored as given. No setter recomputes
     * one from another, so changing price, quantity or discount leaves them stale until the caller
     * sets them again.
     */
    private double detDocTotal;
    private double detDocSubTotalBruto;
    private double detDocSubTotalNeto;
    private String proCodigo;
    private int motID;
    private String motNombre;
    /**
     * detDocProdCodigo is a separate field from proCodigo, and setting one does not update the
     * other.
     */
    private String detDocProdCodigo;
    private boolean detDocSinEstock;
    private double detDocPVP;

    public double getDetDocSubTotalBruto() {
        return detDocSubTotalBruto;
    }

    public void setDetDocSubTotalBruto(double detDocSubTotalBruto) {
        this.detDocSubTotalBruto = detDocSubTotalBruto;
    }

    public double getDetDocSubTotalNeto() {
        return detDocSubTotalNeto;
    }

    public void setDetDocSubTotalNeto(double detDocSubTotalNeto) {
        this.detDocSubTotalNeto = detDocSubTotalNeto;
    }

    public int getDocCliente() {
        return docCliente;
    }

    public void setDocCliente(int docCliente) {
        this.docCliente = docCliente;
    }

    public String getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(String proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getProNombre() {
        return proNombre;
    }

    public void setProNombre(String proNombre) {
        this.proNombre = proNombre;
    }

    public int getMotID() {
        return motID;
    }

    public void setMotID(int motID) {
        this.motID = motID;
    }

    public String getMotNombre() {
        return motNombre;
    }

    public void setMotNombre(String motNombre) {
        this.motNombre = motNombre;
    }

    public String getDetDocProdCodigo() {
        return detDocProdCodigo;
    }

    public void setDetDocProdCodigo(String detDocProdCodigo) {
        this.detDocProdCodigo = detDocProdCodigo;
    }

    public boolean isDetDocSinEstock() {
        return detDocSinEstock;
    }

    public void setDetDocSinEstock(boolean detDocSinEstock) {
        this.detDocSinEstock = detDocSinEstock;
    }

    public double getDetDocPVP() {
        return detDocPVP;
    }

    public void setDetDocPVP(double detDocPVP) {
        this.detDocPVP = detDocPVP;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocNombre() {
        return docNombre;
    }

    public void setDocNombre(String docNombre) {
        this.docNombre = docNombre;
    }

    /**
     * getCliente and setCliente read and write the same docCliente field as getDocCliente and
     * setDocCliente, so both pairs of names see one value: setCliente(7) followed by
     * getDocCliente() returns 7.
     */
    public int getCliente() {
        return docCliente;
    }

    public void setCliente(int docCliente) {
        this.docCliente = docCliente;
    }

    public int getAgenteId() {
        return agenteId;
    }

    public void setAgenteId(int agenteId) {
        this.agenteId = agenteId;
    }

    public String getDocCodigo() {
        return docCodigo;
    }

    public void setDocCodigo(String docCodigo) {
        this.docCodigo = docCodigo;
    }

    public int getTipoDocId() {
        return tipoDocId;
    }

    public void setTipoDocId(int tipoDocId) {
        this.tipoDocId = tipoDocId;
    }

    public String getDocFecha() {
        return docFecha;
    }

    public void setDocFecha(String docFecha) {
        this.docFecha = docFecha;
    }

    public int getDocEstado() {
        return docEstado;
    }

    public void setDocEstado(int docEstado) {
        this.docEstado = docEstado;
    }

    public int getDetDocId() {
        return detDocId;
    }

    public void setDetDocId(int detDocId) {
        this.detDocId = detDocId;
    }

    public String getDetDocNombre() {
        return detDocNombre;
    }

    public void setDetDocNombre(String detDocNombre) {
        this.detDocNombre = detDocNombre;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getDetDocCantidad() {
        return detDocCantidad;
    }

    public void setDetDocCantidad(int detDocCantidad) {
        this.detDocCantidad = detDocCantidad;
    }

    public double getDetDocPrecio() {
        return detDocPrecio;
    }

    public void setDetDocPrecio(double detDocPrecio) {
        this.detDocPrecio = detDocPrecio;
    }

    public boolean isDetDocAplicaIva() {
        return detDocAplicaIva;
    }

    public void setDetDocAplicaIva(boolean detDocAplicaIva) {
        this.detDocAplicaIva = detDocAplicaIva;
    }

    public double getDetDocDescuento() {
        return detDocDescuento;
    }

    public void setDetDocDescuento(double detDocDescuento) {
        this.detDocDescuento = detDocDescuento;
    }

    public double getDetDocProdDescuento() {
        return detDocProdDescuento;
    }

    public void setDetDocProdDescuento(double detDocProdDescuento) {
        this.detDocProdDescuento = detDocProdDescuento;
    }

    public double getDetDocTotIva() {
        return detDocTotIva;
    }

    public void setDetDocTotIva(double detDocTotIva) {
        this.detDocTotIva = detDocTotIva;
    }

    public double getDetDocTotal() {
        return detDocTotal;
    }

    public void setDetDocTotal(double detDocTotal) {
        this.detDocTotal = detDocTotal;
    }
}
