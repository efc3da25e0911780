/*
 * Carries the header of a commercial document: distributor, agent and client ids, its code, type
 * and motive, dates, percentages, discount and tax totals, status, coordinates, payment and
 * balance figures. It extends EntityBase and pins serialVersionUID, which Java serialization
 * compares when reading instances back. All members are plain accessors. Nothing here derives
 * totals from porcIva or porcDesc, so callers must keep total, totalIVA and the subtotals in step
 * themselves.
 */
package com.norbenor.distrilogic.entities;

public class Documento extends EntityBase {
    private static final long serialVersionUID = 1L;

    private int distribuidorId;
    private int agenteId;
    private int clienteId;
    private String codigo;
    private int tipoDocId;
    private int motivoIdNVE;
    private String fecha;
    private String fechaFin;
    /**
     * Every percentage and total starts at 0, so a newly built document reports zero for every
     * amount until the caller fills it in.
     */
    private double porcIva=0;
    private double porcDesc=0;
    private double totalDescCli=0;
    private double totalDescPro=0;
    private double subtotalBruto=0;
    private double subtotalNeto=0;
    /**
     * subtotalNetoSinImp is a separate field from subtotalNeto, and neither setter updates the
     * other.
     */
    private double subtotalNetoSinImp = 0;
    private double totalIVA=0;
    private double total=0;
    private double totalPvp=0;
    /**
     * obs starts as an empty string rather than null, so a fresh object never returns null here,
     * although setObs(null) can still make it null.
     */
    private String obs = "";
    private int estado;
    /**
     * latitud and longitud default to 0.0, which is itself a valid coordinate, so an unset
     * position cannot be told apart from one at 0,0.
     */
    private double latitud;
    private double longitud;
    private int documentoId;
    /**
     * sincronizado is an int flag starting at 0, and the class places no limit on the values it
     * accepts.
     */
    private int sincronizado = 0;
    private int formaPago;
    private boolean facturaCli;
    /**
     * cancelado, saldo and dias_credito start at false, 0 and 0. The accessors keep the underscore
     * as getDias_credito and setDias_credito, and callers and any reflection-based mapping must
     * use that exact name.
     */
    private boolean cancelado = false;
    private double saldo = 0;
    private int dias_credito = 0;

    public int getDistribuidorId() {
        return distribuidorId;
    }

    public void setDistribuidorId(int distribuidorId) {
        this.distribuidorId = distribuidorId;
    }

    public int getAgenteId() {
        return agenteId;
    }

    public void setAgenteId(int agenteId) {
        this.agenteId = agenteId;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getTipoDocId() {
        return tipoDocId;
    }

    public void setTipoDocId(int tipoDocId) {
        this.tipoDocId = tipoDocId;
    }

    public int getMotivoIdNVE() { return motivoIdNVE; }

    public void setMotivoIdNVE(int motivoIdNVE) { this.motivoIdNVE = motivoIdNVE; }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public double getPorcIva() {
        return porcIva;
    }

    public void setPorcIva(double porcIva) {
        this.porcIva = porcIva;
    }

    public double getPorcDesc() {
        return porcDesc;
    }

    public void setPorcDesc(double porcDesc) {
        this.porcDesc = porcDesc;
    }

    public double getTotalDescCli() {
        return totalDescCli;
    }

    public void setTotalDescCli(double totalDescCli) {
        this.totalDescCli = totalDescCli;
    }

    public double getTotalDescPro() {
        return totalDescPro;
    }

    public void setTotalDescPro(double totalDescPro) {
        this.totalDescPro = totalDescPro;
    }

    public double getSubtotalBruto() {
        return subtotalBruto;
    }

    public void setSubtotalBruto(double subtotalBruto) {
        this.subtotalBruto = subtotalBruto;
    }

    public double getSubtotalNeto() {
        return subtotalNeto;
    }

    public void setSubtotalNeto(double subtotalNeto) {
        this.subtotalNeto = subtotalNeto;
    }

    public double getTotalIVA() {
        return totalIVA;
    }

    public void setTotalIVA(double totalIVA) {
        this.totalIVA = totalIVA;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public int getDocumentoId() {
        return documentoId;
    }

    public void setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }

    public double getSubtotalNetoSinImp() {
        return subtotalNetoSinImp;
    }

    public void setSubtotalNetoSinImp(double subtotalNetoSinImp) {
        this.subtotalNetoSinImp = subtotalNetoSinImp;
    }

    public int getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(int formaPago) {
        this.formaPago = formaPago;
    }

    /**
     * facturaCli is read through getFacturaCli rather than an is-prefixed reader. JavaBeans
     * introspection accepts either form for a boolean property.
     */
    public boolean getFacturaCli() {
        return facturaCli;
    }

    public void setFacturaCli(boolean facturaCli) {
        this.facturaCli = facturaCli;
    }

    public double getTotalPvp() {
        return totalPvp;
    }

    public void setTotalPvp(double totalPvp) {
        this.totalPvp = totalPvp;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public int getDias_credito() {
        return dias_credito;
    }

    public void setDias_credito(int dias_credito) {
        this.dias_credito = dias_credito;
    }
}
