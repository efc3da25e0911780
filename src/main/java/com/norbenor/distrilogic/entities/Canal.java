/*
 * Channel record that adds a price-list group id and name to the inherited fields. Its string form
 * is the inherited name.
 */
package com.norbenor.distrilogic.entities;

public class Canal extends EntityBase{
    private static final long serialVersionUID = 1L;

    private int grupoListaPrecioId;
    private String grupoListaPrecioNombre;

    @Override
    public String toString() {
        return getNombre();
    }

    public int getGrupoListaPrecioId() {
        return grupoListaPrecioId;
    }

    /**
     * Takes a short, which is widened into the int field, so ids set through here range only from
     * -32768 to 32767.
     */
    public void setGrupoListaPrecioId(short grupoListaPrecioId) {
        this.grupoListaPrecioId = grupoListaPrecioId;
    }

    public String getGrupoListaPrecioNombre() {
        return grupoListaPrecioNombre;
    }

    public void setGrupoListaPrecioNombre(String grupoListaPrecioNombre) {
        this.grupoListaPrecioNombre = grupoListaPrecioNombre;
    }
}
