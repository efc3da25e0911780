/*
 * Adds the short diasRepite, capped at 32767, to EntityBase; toString returns the inherited name
 * instead of an identity string.
 */
package com.norbenor.distrilogic.entities;

public class Frecuencia extends EntityBase {
    private static final long serialVersionUID = 1L;

    private short diasRepite;

    public short getDiasRepite() {
        return diasRepite;
    }

    public void setDiasRepite(short diasRepite) {
        this.diasRepite = diasRepite;
    }

    @Override
    public String toString() {
        return this.getNombre();
    }
}
