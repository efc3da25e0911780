/*
 * Adds an int tipoDoc to EntityBase; toString returns the inherited name, so printing a Motivo
 * shows that name.
 */
package com.norbenor.distrilogic.entities;

public class Motivo extends EntityBase {
    private static final long serialVersionUID = 1L;

    private int tipoDoc;

    public int getTipoDoc() {
        return tipoDoc;
    }

    public void setTipoDoc(int tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    @Override
    public String toString() {
        return this.getNombre();
    }
}
