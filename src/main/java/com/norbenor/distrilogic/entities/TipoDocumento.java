/*
 * Adds only its own stream version id to EntityBase's id and name.
 */
package com.norbenor.distrilogic.entities;

public class TipoDocumento extends EntityBase {
    private static final long serialVersionUID = 1L;
}
