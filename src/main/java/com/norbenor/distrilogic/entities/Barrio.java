/*
 * Neighbourhood record whose string form is just its inherited name.
 */
package com.norbenor.distrilogic.entities;

public class Barrio extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return getNombre();
    }
}
