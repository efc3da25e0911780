/*
 * Adds no fields to EntityBase; toString returns the inherited name.
 */
package com.norbenor.distrilogic.entities;

public class Exhibidor extends EntityBase {
    private static final long serialVersionUID = 1L;
    @Override
    public String toString() {
        return this.getNombre();
    }
}
