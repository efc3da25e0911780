/*
 * Manages motivos in the motivo table, each tied to a document type through id_tipo_doc. Lists are
 * filtered by document type, single reads go by id, and writes carry the caller's id.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Motivo;

import java.util.ArrayList;
import java.util.List;

public class MotivosDataSource extends VentasDataSource {
    private static final String NOMBRE_TABLA = "motivo";
    private String[] columnas = {"id", "nombre", "id_tipo_doc"};
    
    public MotivosDataSource(Context context) {
        super(context);
    }

    public void insertMotivo(Motivo motivo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", motivo.getId());
        contentValues.put("nombre", motivo.getNombre());
        contentValues.put("id_tipo_doc", motivo.getTipoDoc());
        base.insert(NOMBRE_TABLA, null, contentValues);
    }
    
    /**
     * The id goes both into the values and into the where clause, so the id column is rewritten
     * with the same value.
     */
    public void updateMotivo(Motivo motivo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", motivo.getId());
        contentValues.put("nombre", motivo.getNombre());
        contentValues.put("id_tipo_doc", motivo.getTipoDoc());
        base.update(NOMBRE_TABLA, contentValues, "id=" + motivo.getId(), null);
    }
        
    /**
     * Returns only the motivos whose id_tipo_doc equals the argument. For type 2, rows of every
     * other type are skipped, and the list is empty if none match.
     */
    public List<Motivo> getListMotivos(int _tipoDocId) {
        List<Motivo> motivos = new ArrayList<Motivo>();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id_tipo_doc=" + _tipoDocId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Motivo motivo = new Motivo();
            motivo.setId(cursor.getInt(0));
            motivo.setNombre(cursor.getString(1));
            motivo.setTipoDoc(cursor.getInt(2));
            motivos.add(motivo);
            cursor.moveToNext();
        }
        cursor.close();
        return motivos;
    }

    /**
     * Begins with a blank Motivo, so an unknown id returns that blank object. If more than one row
     * matched, the last one read would win.
     */
    public Motivo getMotivo(int id) {
        Motivo motivo = new Motivo();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + id, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            motivo.setId(cursor.getInt(0));
            motivo.setNombre(cursor.getString(1));
            motivo.setTipoDoc(cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return motivo;
    }
    
    public void deleteMotivo(Motivo motivo) {
        base.delete(NOMBRE_TABLA, "id=" + motivo.getId(), null);
    }
    
    /**
     * Passing no where clause deletes every row of the table.
     */
    public void deleteMotivosAll() {
        base.delete(NOMBRE_TABLA, null, null);
    }

}
