/*
 * Data holder for a route scheduled on a day. It adds display helpers that build labels from the
 * inherited getNombre and from the day fields.
 */
package com.norbenor.distrilogic.entities;

public class Ruta extends EntityBase {

    private static final long serialVersionUID = 1L;

    private String dia;
    private int diaId;
    private int orden;
    /**
     * When true, toString appends the hoy text.
     */
    private boolean esRutaDiaria = false;
    private String hoy;

    public String getDia() {
        return this.dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getOrden() {
        return this.orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean EsRutaDiaria() {
        return esRutaDiaria;
    }

    public void setEsRutaDiaria(boolean esRutaDiaria) {
        this.esRutaDiaria = esRutaDiaria;
    }

    public String getHoy() {
        return hoy;
    }

    public void setHoy(String hoy) {
        this.hoy = hoy;
    }

    /**
     * For example, with name Norte, day Lunes and a daily route whose hoy is x, this yields Norte
     * (Lunes) - "x". For a non-daily route it yields only Norte (Lunes). A null day prints as null
     * through string concatenation.
     */
    public String toString() {
        return getNombre() + " (" + getDia() + ")" + ((this.EsRutaDiaria()) ? " - \"" + getHoy() + "\"" : "");
    }

    /**
     * The same label as toString but always without the daily suffix.
     */
    public String getNombreRutaDia() {
        return getNombre() + " (" + getDia() + ")";
    }

    public int getDiaId() {
        return diaId;
    }

    public void setDiaId(int diaId) {
        this.diaId = diaId;
    }
}
