package com.norbenor.distrilogic.entities;

import java.io.Serializable;

/**
 * Id and name shared by the entities; Serializable so Cliente and Documento travel in Intents.
 */
public class EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String nombre;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
