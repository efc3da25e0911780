/*
 * Keeps the local "barrio" table of neighbourhood ids and names through the inherited database
 * handle base. Inserts and updates write both columns keyed by id. getListBarrios returns all rows
 * sorted by name, and getBarrio looks one up by id. Every cursor is closed before returning.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Barrio;

import java.util.ArrayList;
import java.util.List;

public class BarrioDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA = "barrio";
    /**
     * Index 0 is id and index 1 is nombre, matching the positional reads below.
     */
    private String[] columnas = {"id","nombre"};

    public BarrioDataSource(Context context) {
        super(context);
    }

    public void insertBarrio(Barrio barrio){
        ContentValues valores = new ContentValues();
        valores.put("id", barrio.getId());
        valores.put("nombre", barrio.getNombre());
        base.insert(NOMBRE_TABLA,null,valores);
    }

    public void updateBarrio(Barrio barrio){
        ContentValues valores = new ContentValues();
        valores.put(columnas[0], barrio.getId());
        valores.put(columnas[1], barrio.getNombre());
        base.update(NOMBRE_TABLA,valores,columnas[0]+"="+barrio.getId(),null);
    }

    public List<Barrio> getListBarrios(){
        List<Barrio> listaBarrios = new ArrayList<Barrio>();
        // The last argument is the order-by clause, so the list comes back sorted by nombre. An
        // empty table gives an empty list.
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,null,null,null,null," nombre");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Barrio barrio = new Barrio();
            barrio.setId(cursor.getInt(0));
            barrio.setNombre(cursor.getString(1));
            listaBarrios.add(barrio);
            cursor.moveToNext();
        }
        cursor.close();
        return listaBarrios;
    }

    /**
     * Every matching row is copied into the same object, so if more than one row matched, the last
     * one would win. When no row matches, a Barrio with its default field values is returned
     * instead of null.
     */
    public Barrio getBarrio(int idBarrio){
        Barrio barrio = new Barrio();
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,columnas[0]+"="+idBarrio, null,null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            barrio.setId(cursor.getInt(0));
            barrio.setNombre(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        return barrio;
    }

    public void deleteBarrio(Barrio barrio){
        base.delete(NOMBRE_TABLA,columnas[0]+"="+barrio.getId(),null);
    }

    /**
     * A null where clause deletes all neighbourhoods.
     */
    public void deleteBarriosAll(){
        base.delete(NOMBRE_TABLA,null,null);
    }
}
