/*
 * Client record holding identification, contact details, location, credit and tax settings, route
 * and visit scheduling, and sync state, all as plain fields behind getters and setters. Most
 * string fields start as empty strings, while the three visit and order date strings start null.
 * Numeric fields start at 0, except estado and formaPago, which start at 1. The class validates
 * nothing: setters store whatever they receive, including null strings, so the empty-string
 * defaults do not guarantee non-null values. Its string form is the inherited name, not
 * razonSocial.
 */
package com.norbenor.distrilogic.entities;

public class Cliente extends EntityBase {
    private static final long serialVersionUID = 1L;

    /**
     * These ids have no initializer and read 0 until set, so 0 cannot be told apart from an id
     * that was never assigned.
     */
    private int tipoIdentificacion;
    private int canalId;
    private int parametroId;
    private int rutaId;
    private int diaId;
    private int grupoListaPrecio;
    private int clienteVisitaId;
    /**
     * Unlike the strings below, these three dates start null, and they are stored as free-form
     * text with no parsing.
     */
    private String fechaVisita;
    private String fechaSiguienteVisita;
    private String fechaUltimoPedido;

    /**
     * Empty-string defaults apply only until a setter runs; a setter given null stores null.
     */
    private String codigo = "";
    private String codigoSAP = "";
    private String identificacion = "";
    private String razonSocial = "";
    private String direccion = "";
    private String referencia = "";
    private String telefono = "";
    private String celular = "";
    private String email = "";
    /**
     * Coordinates default to 0.0, so an unset location looks the same as the real point 0,0.
     */
    private double latitud = 0.0;
    private double longitud = 0.0;
    private double cartera = 0.0;
    private double descuento = 0.0;
    private double cupoCredito = 0.0;
    /**
     * The tax percentage and the aplicaIVA flag are separate fields; nothing here links them or
     * applies either one to an amount.
     */
    private double porcentajeIVA = 0.0;
    private boolean valIdentificacion = false;
    /**
     * A new instance starts with estado and formaPago set to 1, not 0.
     */
    private int estado = 1;
    private int formaPago = 1;
    private String modFecha = "";
    private int diasCredito = 0;
    /**
     * Stored as an int rather than a boolean, so values other than 0 and 1 are accepted.
     */
    private int sincronizado = 0;
    private int orden;
    private int frecuencia;
    private boolean aplicaIVA = false;

    private int barrioId;
    /**
     * cliIdDB and cliente_id_db are separate fields with their own accessors, and setting one does
     * not change the other.
     */
    private int cliIdDB;
    private int cliente_id_db;

    public double getCartera() {
        return cartera;
    }

    public void setCartera(double cartera) {
        this.cartera = cartera;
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

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoSAP() {
        return codigoSAP;
    }

    public void setCodigoSAP(String codigoSAP) {
        this.codigoSAP = codigoSAP;
    }

    public int getCanalId() {
        return canalId;
    }

    public void setCanalId(int canalId) {
        this.canalId = canalId;
    }

    public int getRutaId() {
        return rutaId;
    }

    public void setRutaId(int rutaId) {
        this.rutaId = rutaId;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public double getCupoCredito() {
        return cupoCredito;
    }

    public void setCupoCredito(double cupoCredito) {
        this.cupoCredito = cupoCredito;
    }

    public boolean isValIdentificacion() {
        return valIdentificacion;
    }

    public void setValIdentificacion(boolean valIdentificacion) {
        this.valIdentificacion = valIdentificacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getBarrioId() {
        return barrioId;
    }

    public void setBarrioId(int barrioId) {
        this.barrioId = barrioId;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(int formaPago) {
        this.formaPago = formaPago;
    }

    public String getModFecha() {
        return modFecha;
    }

    public void setModFecha(String modFecha) {
        this.modFecha = modFecha;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(int diasCredito) {
        this.diasCredito = diasCredito;
    }

    public int getCliIdDB() {
        return cliIdDB;
    }

    public void setCliIdDB(int cliIdDB) {
        this.cliIdDB = cliIdDB;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }

    public int getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(int frecuencia) {
        this.frecuencia = frecuencia;
    }

    public boolean isAplicaIVA() {
        return aplicaIVA;
    }

    public void setAplicaIVA(boolean aplicaIVA) {
        this.aplicaIVA = aplicaIVA;
    }

    public int getCliente_id_db() {
        return cliente_id_db;
    }

    public void setCliente_id_db(int cliente_id_db) {
        this.cliente_id_db = cliente_id_db;
    }

    public double getPorcentajeIVA() {
        return porcentajeIVA;
    }

    public void setPorcentajeIVA(double porcentajeIVA) {
        this.porcentajeIVA = porcentajeIVA;
    }

    /**
     * Returns the inherited name, so lists that display this object show that value rather than
     * razonSocial.
     */
    @Override
    public String toString() {
        return getNombre();
    }

    public int getParametroId() {
        return parametroId;
    }

    public void setParametroId(int parametroId) {
        this.parametroId = parametroId;
    }

    public int getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(int tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public int getGrupoListaPrecio() {
        return grupoListaPrecio;
    }

    public void setGrupoListaPrecio(int grupoListaPrecio) {
        this.grupoListaPrecio = grupoListaPrecio;
    }

    public int getClienteVisitaId() {
        return clienteVisitaId;
    }

    public void setClienteVisitaId(int clienteVisitaId) {
        this.clienteVisitaId = clienteVisitaId;
    }

    public String getFechaVisita() {
        return fechaVisita;
    }

    public void setFechaVisita(String fechaVisita) {
        this.fechaVisita = fechaVisita;
    }

    public String getFechaSiguienteVisita() {
        return fechaSiguienteVisita;
    }

    public void setFechaSiguienteVisita(String fechaSiguienteVisita) {
        this.fechaSiguienteVisita = fechaSiguienteVisita;
    }

    public String getFechaUltimoPedido() {
        return fechaUltimoPedido;
    }

    public void setFechaUltimoPedido(String fechaUltimoPedido) {
        this.fechaUltimoPedido = fechaUltimoPedido;
    }

    public int getDiaId() {
        return diaId;
    }

    public void setDiaId(int diaId) {
        this.diaId = diaId;
    }
}
