package com.norbenor.distrilogic.entities;

/**
 * Pairs an identification type id with its name; unlike the other entities it neither extends
 * EntityBase nor implements Serializable.
 */
public class IdentificationTypeEntity {
    private int id;
    private String name;

    /**
     * Leaves id 0 and name null, so toString returns null until setName runs.
     */
    public IdentificationTypeEntity() {
    }

    public IdentificationTypeEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shown as the row text of the identification type list.
     */
    @Override
    public String toString() {
        return name;
    }
}
