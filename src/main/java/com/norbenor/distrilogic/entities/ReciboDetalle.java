/*
 * Plain data holder for one line of a receipt. It ties a document and a sales document to a
 * payment type, with a document number, account number, bank, end date and amount. Every method is
 * a direct getter or setter with no checks.
 */
package com.norbenor.distrilogic.entities;

public class ReciboDetalle extends EntityBase {
	private static final long serialVersionUID = 1L;

	private int documentoId;
	/**
	 * The sales document is kept both as this numeric id and as the codigoDocVenta string, and the
	 * two are set independently.
	 */
	private int documentoVentaId;
	private int tipoPagoId;
	private String numDocumento;
	private String numCuenta;
	/**
	 * Kept as an unparsed string.
	 */
	private String fechaFin;
	private int bancoId;
	/**
	 * Starts at 0.0, so a detail whose amount was never set adds nothing to a sum.
	 */
	private double monto = 0.0;
	private String codigoDocVenta;

	public int getDocumentoId() {
		return documentoId;
	}

	public void setDocumentoId(int documentoId) {
		this.documentoId = documentoId;
	}

	public int getDocumentoVentaId() {
		return documentoVentaId;
	}

	public void setDocumentoVentaId(int documentoVentaId) {
		this.documentoVentaId = documentoVentaId;
	}

	public int getTipoPagoId() {
		return tipoPagoId;
	}

	public void setTipoPagoId(int tipoPagoId) {
		this.tipoPagoId = tipoPagoId;
	}

	public String getNumDocumento() {
		return numDocumento;
	}

	public void setNumDocumento(String numDocumento) {
		this.numDocumento = numDocumento;
	}

	public String getNumCuenta() {
		return numCuenta;
	}

	public void setNumCuenta(String numCuenta) {
		this.numCuenta = numCuenta;
	}

	public String getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}

	public String getCodigoDocVenta() {
		return codigoDocVenta;
	}

	public void setCodigoDocVenta(String codigoDocVenta) {
		this.codigoDocVenta = codigoDocVenta;
	}

	public int getBancoId() {
		return bancoId;
	}

	public void setBancoId(int bancoId) {
		this.bancoId = bancoId;
	}

	public double getMonto() {
		return monto;
	}

	public void setMonto(double monto) {
		this.monto = monto;
	}
}
