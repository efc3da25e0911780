/*
 * Keeps the exhibidor catalogue, an id and a name per row, in the exhibidor table and reads it
 * back. It also finds the exhibidores that a given client does not currently hold with a positive
 * quantity. Rows are written with the caller's id and read by column position, with id at 0 and
 * nombre at 1.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Exhibidor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExhibidorDataSource extends VentasDataSource {
    private static final String NOMBRE_TABLA = "exhibidor";
    private String[] columnas = {"id", "nombre"};

    public ExhibidorDataSource(Context context) {
        super(context);
    }

    /**
     * The id is supplied by the caller rather than assigned by the table.
     */
    public void insertExhibidor(Exhibidor exhibidor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", exhibidor.getId());
        contentValues.put("nombre", exhibidor.getNombre());
        base.insert(NOMBRE_TABLA, null, contentValues);
    }

    public void updateExhibidor(Exhibidor exhibidor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", exhibidor.getId());
        contentValues.put("nombre", exhibidor.getNombre());
        base.update(NOMBRE_TABLA, contentValues, "id=" + exhibidor.getId(), null);
    }

    /**
     * Walks the whole table in cursor order; an empty table yields an empty list.
     */
    public LinkedList<Exhibidor> getListExhibodores() {
        LinkedList<Exhibidor> exhibidores = new LinkedList<Exhibidor>();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exhibidor exhibidor = new Exhibidor();
            exhibidor.setId(cursor.getInt(0));
            exhibidor.setNombre(cursor.getString(1));
            exhibidores.add(exhibidor);
            cursor.moveToNext();
        }
        cursor.close();
        return exhibidores;
    }

    /**
     * Starts from a blank Exhibidor, so an id with no row returns that blank object instead of
     * null. If several rows matched, the last one read would win.
     */
    public Exhibidor getExhibidorPorID(int id) {
        Exhibidor exhibidor = new Exhibidor();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + id, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            exhibidor.setId(cursor.getInt(0));
            exhibidor.setNombre(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        return exhibidor;
    }

    public void deleteExhibidor(Exhibidor exhibidor) {
        base.delete(NOMBRE_TABLA, "id=" + exhibidor.getId(), null);
    }

    public void deleteExhibidorAll() {
        base.delete(NOMBRE_TABLA, null, null);
    }

    /**
     * An exhibidor counts as assigned only when a cliente_exhibidor row for this client has
     * cantidad above 0. For example, if client 7 holds exhibidor 2 with cantidad 3 and exhibidor 4
     * with cantidad 0, exhibidor 2 is left out and exhibidor 4 is returned. Because select * is
     * read by position, id and nombre must be the table's first two columns.
     */
    public List<Exhibidor> getExhibidoresNoAsignados(int _clienteId) {
        List<Exhibidor> listExhibidor = new ArrayList<Exhibidor>();
        String sql = "select * from exhibidor where (id not in ( select exhibidor  from cliente_exhibidor where cliente = " + _clienteId + " and cantidad > 0 ))";
        Cursor cursor = base.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exhibidor exhibidor = new Exhibidor();
            exhibidor.setId(cursor.getInt(0));
            exhibidor.setNombre(cursor.getString(1));
            listExhibidor.add(exhibidor);
            cursor.moveToNext();
        }
        cursor.close();
        return listExhibidor;
    }

}
