/*
 * Loads and stores identification types, an id and a name each, in the tipo_identificacion table.
 * One helper turns an entity into column values for insertion, and another turns a cursor row into
 * an entity by position in the order of columns. The list read and the single read share that
 * second helper.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.IdentificationTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class IdentificationTypeDataSource extends VentasDataSource {

    private static final String TABLE_NAME = "tipo_identificacion";

    public IdentificationTypeDataSource(Context context) {
        super(context);
    }

    /**
     * Index 0 must stay id and index 1 must stay nombre, because cursorToIdentificationType reads
     * by position.
     */
    private String[] columns = {"id", "nombre"};

    private IdentificationTypeEntity cursorToIdentificationType(Cursor cursor) {
        IdentificationTypeEntity identificationTypeEntity = new IdentificationTypeEntity();
        //id
        identificationTypeEntity.setId(cursor.getInt(0));
        //nombre
        identificationTypeEntity.setName(cursor.getString(1));
        return identificationTypeEntity;
    }

    /**
     * Includes the id, so inserted rows keep the caller's id instead of getting one from the
     * table.
     */
    private ContentValues getContentValues(IdentificationTypeEntity identificationTypeEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", identificationTypeEntity.getId());
        contentValues.put("nombre", identificationTypeEntity.getName());
        return contentValues;
    }

    /**
     * An empty table makes the loop skip entirely and returns an empty list.
     */
    public List<IdentificationTypeEntity> getListIdentificationType() {
        List<IdentificationTypeEntity> listIdentificationType = new ArrayList<IdentificationTypeEntity>();
        Cursor cursor = base.query(TABLE_NAME, columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IdentificationTypeEntity identificationTypeEntity = cursorToIdentificationType(cursor);
            listIdentificationType.add(identificationTypeEntity);
            cursor.moveToNext();
        }
        cursor.close();
        return listIdentificationType;
    }

    /**
     * Builds the entity from the row the cursor lands on after moveToFirst for the given id.
     */
    public IdentificationTypeEntity getIdentificationType(int id) {
        IdentificationTypeEntity identificationTypeEntity;
        Cursor cursor = base.query(TABLE_NAME, columns, "id=" + id, null, null, null, null);
        cursor.moveToFirst();
        identificationTypeEntity = cursorToIdentificationType(cursor);
        cursor.close();
        return identificationTypeEntity;
    }

    public void insertDefault(IdentificationTypeEntity identificationTypeEntity) {
        base.insert(TABLE_NAME, null, getContentValues(identificationTypeEntity));
    }

    /**
     * With no where clause, every row of tipo_identificacion is removed.
     */
    public void deleteAll() {
        base.delete(TABLE_NAME, null, null);
    }

}
