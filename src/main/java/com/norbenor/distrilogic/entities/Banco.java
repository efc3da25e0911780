/*
 * Bank record whose string form is just its inherited name.
 */
package com.norbenor.distrilogic.entities;

public class Banco extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return super.getNombre();
    }
}
