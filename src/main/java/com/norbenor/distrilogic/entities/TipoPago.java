/*
 * Declares only a serialVersionUID and adds no fields to EntityBase.
 */
package com.norbenor.distrilogic.entities;

public class TipoPago extends EntityBase {
    private static final long serialVersionUID = 1L;
}
