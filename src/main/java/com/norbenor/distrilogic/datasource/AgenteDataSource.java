/*
 * Stores and reads sales agent records in the local "agente" table through the database handle
 * base inherited from VentasDataSource. insertAgente and updateAgente turn an Agente into column
 * values, and the three getAgent lookups (first row, login and password, or id) turn a cursor row
 * back into an Agente by column position. Each lookup returns null when no row matches. Every
 * cursor is closed before the method returns.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Agente;

public class AgenteDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA = "agente";
    /**
     * The order here is what the readers depend on: index 0 is id and index 8 is
     * portafolio_nombre, and every cursor.getX(n) below assumes it.
     */
    private String[] columnas = {"id","distribuidor_id","nombre","cargo","estado",
            "login","password","portafolio_id","portafolio_nombre"};

    public AgenteDataSource(Context context) {
        super(context);
    }

    /**
     * The id is written explicitly, so the table keeps the agent's own id rather than one
     * generated on insert.
     */
    public void insertAgente(Agente agente){
        ContentValues valores = new ContentValues();
        valores.put("id", agente.getId());
        valores.put("nombre", agente.getNombre());
        valores.put("distribuidor_id", agente.getIdDis());
        valores.put("cargo", agente.getCargo());
        valores.put("estado", agente.getEstado());
        valores.put("login", agente.getLogin());
        valores.put("password", agente.getPassword());
        valores.put("portafolio_id", agente.getPortafolioId());
        valores.put("portafolio_nombre", agente.getPortafolioNombre());

        base.insert(NOMBRE_TABLA,null,valores);
    }

    /**
     * The id is not put into the values, so it is never changed. It only chooses the row through
     * the where clause built from it, for example "id = 7".
     */
    public void updateAgente(Agente agente){
        ContentValues valores = new ContentValues();
        valores.put(columnas[2], agente.getNombre());
        valores.put(columnas[1], agente.getIdDis());
        valores.put(columnas[3], agente.getCargo());
        valores.put(columnas[4], agente.getEstado());
        valores.put(columnas[5], agente.getLogin());
        valores.put(columnas[6], agente.getPassword());
        valores.put(columnas[7], agente.getPortafolioId());
        valores.put(columnas[8], agente.getPortafolioNombre());
        base.update(NOMBRE_TABLA,valores,columnas[0]+" = "+agente.getId(),null);
    }

    /**
     * Takes no filter and reads only the first row the query returns, so the result is whichever
     * agent comes first. It returns null when the table is empty.
     */
    public Agente getAgent() {
        Agente agente = null;
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                agente = new Agente();
                agente.setId(cursor.getInt(0));
                agente.setIdDis(cursor.getInt(1));
                agente.setNombre(cursor.getString(2));
                agente.setCargo(cursor.getString(3));
                agente.setEstado(cursor.getInt(4));
                agente.setLogin(cursor.getString(5));
                agente.setPassword(cursor.getString(6));
                // portafolio_id is read as a short, so the stored value must fit in the short
                // range.
                agente.setPortafolioId(cursor.getShort((7)));
                agente.setPortafolioNombre(cursor.getString(8));
            }
        }
        cursor.close();
        return  agente;
    }

    /**
     * Matches the row whose login and password both equal the given values. String.valueOf turns a
     * null argument into the text "null", so it is compared as that literal text.
     */
    public Agente getAgent(String login,String password) {
        Agente agente = null;
        // Bound arguments keep quotes in the credentials from altering the query
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "login=? and password=?",
                new String[]{String.valueOf(login), String.valueOf(password)}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                agente = new Agente();
                agente.setId(cursor.getInt(0));
                agente.setIdDis(cursor.getInt(1));
                agente.setNombre(cursor.getString(2));
                agente.setCargo(cursor.getString(3));
                agente.setEstado(cursor.getInt(4));
                agente.setLogin(cursor.getString(5));
                agente.setPassword(cursor.getString(6));
                agente.setPortafolioId(cursor.getShort(7));
                agente.setPortafolioNombre(cursor.getString(8));
            }
        }
        cursor.close();
        return agente;
    }

    /**
     * Looks the agent up by id and hands the first matching row to cursorToAgente. It returns null
     * when no row has that id.
     */
    public Agente getAgent(int idAgent){
        Agente agente = null;
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,columnas[0]+"="+idAgent, null,null, null,null);
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            agente = cursorToAgente(cursor);
        }
        cursor.close();
        return agente;
    }

    /**
     * Reads the row the cursor currently points at, by index. The caller must have positioned the
     * cursor on a valid row first.
     */
    private Agente cursorToAgente(Cursor cursor){
        Agente agente = new Agente();
        agente.setId(cursor.getInt(0));
        agente.setIdDis(cursor.getInt(1));
        agente.setNombre(cursor.getString(2));
        agente.setCargo(cursor.getString(3));
        agente.setEstado(cursor.getInt(4));
        agente.setLogin(cursor.getString(5));
        agente.setPassword(cursor.getString(6));
        agente.setPortafolioId(cursor.getShort(7));
        agente.setPortafolioNombre(cursor.getString(8));
        return  agente;
    }

    /**
     * Removes every agent row, because the where clause is null.
     */
    public void deleteAgents(){
        base.delete(NOMBRE_TABLA,null,null);
    }

}
