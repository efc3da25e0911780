/*
 * Holds an agent record: distributor id, position text, state number, login and password, and
 * portfolio id and name, beside the id and name from EntityBase, through setters that keep every
 * value as given. DataRulesTest stores one and finds it again by login and password together.
 */
package com.norbenor.distrilogic.entities;

public class Agente extends EntityBase {
    /**
     * Fixed stream version, so serialized copies stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    private int idDis;
    private String cargo;
    private int estado;
    private String login;
    private String password;
    private short portafolioId;
    private String portafolioNombre;

    public int getIdDis() {
        return idDis;
    }

    public void setIdDis(int idDis) {
        this.idDis = idDis;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public short getPortafolioId() {
        return portafolioId;
    }

    public void setPortafolioId(short portafolioId) {
        this.portafolioId = portafolioId;
    }

    public String getPortafolioNombre() {
        return portafolioNombre;
    }

    public void setPortafolioNombre(String portafolioNombre) {
        this.portafolioNombre = portafolioNombre;
    }
}
