/*
 * Holds the rows of tabla_campo and reads them all back; each row names a table, a column within
 * it and a control id. Inserts use the caller's id, and reads go through one positional mapper.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.ParameterTableColumnEntity;

import java.util.ArrayList;
import java.util.List;

public class ParameterTableColumnDataSource extends VentasDataSource {

    private static final String PARAMETER_TABLE_COLUMN = "tabla_campo";

    public ParameterTableColumnDataSource(Context context) {
        super(context);
    }

    /**
     * Order matches indexes 0 to 3 in cursorToParameterTableColumn.
     */
    private String[] TABLE_COLUMNS_NAMES = {"id", "nombre_tabla", "nombre_campo", "control_id"};

    /**
     * Reads each column by position, so the query must use TABLE_COLUMNS_NAMES as its projection.
     */
    private ParameterTableColumnEntity cursorToParameterTableColumn(Cursor cursor) {
        ParameterTableColumnEntity parameterTableColumnEntity = new ParameterTableColumnEntity();
        // id
        parameterTableColumnEntity.setId(cursor.getInt(0));
        // table name
        parameterTableColumnEntity.setTableName(cursor.getString(1));
        // column name
        parameterTableColumnEntity.setColumnName(cursor.getString(2));
        // control id
        parameterTableColumnEntity.setControlId(cursor.getString(3));
        return parameterTableColumnEntity;
    }

    /**
     * Includes the id, so inserted rows keep the caller's id.
     */
    private ContentValues getContentValues(ParameterTableColumnEntity parameterTableColumnEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", parameterTableColumnEntity.getId());
        contentValues.put("nombre_tabla", parameterTableColumnEntity.getTableName());
        contentValues.put("nombre_campo", parameterTableColumnEntity.getColumnName());
        contentValues.put("control_id", parameterTableColumnEntity.getControlId());
        return contentValues;
    }

    public void insert(ParameterTableColumnEntity parameterTableColumnEntity) {
        base.insert(PARAMETER_TABLE_COLUMN, null, getContentValues(parameterTableColumnEntity));
    }

    /**
     * No where clause is given, so the whole table is emptied.
     */
    public void deleteAll() {
        base.delete(PARAMETER_TABLE_COLUMN, null, null);
    }

    /**
     * Applies no filter, so every row of tabla_campo is returned in cursor order. An empty table
     * leaves the loop unentered and gives an empty list.
     */
    public List<ParameterTableColumnEntity> getProfileExcludeTableColumn() {
        List<ParameterTableColumnEntity> list = new ArrayList<ParameterTableColumnEntity>();
        Cursor cursor = base.query(PARAMETER_TABLE_COLUMN, TABLE_COLUMNS_NAMES, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ParameterTableColumnEntity profileExcludeTableColumn = cursorToParameterTableColumn(cursor);
            list.add(profileExcludeTableColumn);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
