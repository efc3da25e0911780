/*
 * Holds a numeric valor, a text valortxt, and a type id and type name on top of EntityBase;
 * toString returns the inherited name.
 */
package com.norbenor.distrilogic.entities;

public class Parametro extends EntityBase {
    private static final long serialVersionUID = 1L;

    private double valor;
    /**
     * valortxt starts as an empty string and tpParamId at 0, while tpParamNombre starts null, so a
     * fresh object returns null only for the type name.
     */
    private String valortxt="";
    private int tpParamId=0;
    private String tpParamNombre;

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getValortxt() {
        return valortxt;
    }

    public void setValortxt(String valortxt) {
        this.valortxt = valortxt;
    }

    public int getTpParamId() {
        return tpParamId;
    }

    public void setTpParamId(int tpParamId) {
        this.tpParamId = tpParamId;
    }

    public String getTpParamNombre() {
        return tpParamNombre;
    }

    public void setTpParamNombre(String tpParamNombre) {
        this.tpParamNombre = tpParamNombre;
    }

    @Override
    public String toString() {
        return this.getNombre();
    }
}
