/*
 * Persists frequency records (id, name and repeat days) in the frecuencia table. Rows are written
 * with the caller's id, and one cursor helper maps them back for both the list read and the single
 * read.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Frecuencia;

import java.util.ArrayList;
import java.util.List;

public class FrecuenciaDataSource extends VentasDataSource {
    private static final String TABLA_FRECUENCIA = "frecuencia";
    private String[] columnas = {"id", "nombre", "dias_repite"};

    public FrecuenciaDataSource(Context context) {
        super(context);
    }

    public void insertFrecuencia(Frecuencia frecuencia) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", frecuencia.getId());
        contentValues.put("nombre", frecuencia.getNombre());
        contentValues.put("dias_repite", frecuencia.getDiasRepite());
        base.insert(TABLA_FRECUENCIA, null, contentValues);
    }

    public void updateFrecuencia(Frecuencia frecuencia) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", frecuencia.getId());
        contentValues.put("nombre", frecuencia.getNombre());
        contentValues.put("dias_repite", frecuencia.getDiasRepite());
        base.update(TABLA_FRECUENCIA, contentValues, "id=" + frecuencia.getId(), null);
    }

    /**
     * Reads by position in the order of columnas. The id and dias_repite are read as short values,
     * so they must fit between -32768 and 32767 to come back unchanged.
     */
    private Frecuencia cursorToFrecuencia(Cursor cursor) {
        Frecuencia frecuencia = new Frecuencia();
        //id
        frecuencia.setId(cursor.getShort(0));
        //nombre
        frecuencia.setNombre(cursor.getString(1));
        //dia_repite
        frecuencia.setDiasRepite(cursor.getShort(2));
        return frecuencia;
    }

    /**
     * On an empty table, isAfterLast is already true after moveToFirst, so the loop does not run
     * and an empty list is returned.
     */
    public List<Frecuencia> getListFrecuencias() {
        List<Frecuencia> list = new ArrayList<Frecuencia>();
        Cursor cursor = base.query(TABLA_FRECUENCIA, columnas, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Frecuencia frecuencia = cursorToFrecuencia(cursor);
            list.add(frecuencia);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void deleteAllFrecuencias() {
        base.delete(TABLA_FRECUENCIA, null, null);
    }

    /**
     * Maps the row the cursor lands on after moveToFirst for the given id, then closes the cursor.
     */
    public Frecuencia getFrecuencia(int frec_id) {
        Frecuencia frecuencia = new Frecuencia();
        Cursor cursor = base.query(TABLA_FRECUENCIA, columnas, "id=" + frec_id, null, null, null, null);
        cursor.moveToFirst();
        frecuencia = cursorToFrecuencia(cursor);
        cursor.close();
        return frecuencia;
    }

}
