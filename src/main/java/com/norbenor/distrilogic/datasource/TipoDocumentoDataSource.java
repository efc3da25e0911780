/*
 * Keeps the tipo_documento table of id and name pairs in step with TipoDocumento objects, through
 * the database from the inherited open(). The caller supplies ids on insert. Every read passes
 * through cursorToTipoDocumento, which takes id from column 0 and name from column 1.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.TipoDocumento;

import java.util.ArrayList;
import java.util.List;

public class TipoDocumentoDataSource extends VentasDataSource {
	
	private String[] columnas = { "id","nombre" };
	private static final String NOMBRE_TABLA = "tipo_documento";

	public TipoDocumentoDataSource(Context context) {
		super(context);
	}
		
	public void Insert(TipoDocumento item)
	{		
		ContentValues valores = new ContentValues();
		valores.put("id", item.getId());
		valores.put("nombre", item.getNombre());
				
		base.insert(NOMBRE_TABLA, null, valores);
	}
	
	public void Update(TipoDocumento item)
	{
		ContentValues valores = new ContentValues();
		valores.put("id", item.getId());
		valores.put("nombre", item.getNombre());
		
		// The id in valores equals the one in the where clause, so the key is rewritten to itself.
		base.update(NOMBRE_TABLA, valores, "id=" + item.getId(), null);
	}

	public List<TipoDocumento> getListTipoDocumento() {
		List<TipoDocumento> items = new ArrayList<>();

		// No where or order clause, so all rows come back in whatever order SQLite returns them.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToTipoDocumento(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}

	public TipoDocumento getTipoDocuemento(int id) {
		TipoDocumento item = new TipoDocumento();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + id, null, null, null, null);

		// The row must exist, since the cursor is read at its first row without checking the
		// count.
		cursor.moveToFirst();
		item = cursorToTipoDocumento(cursor);
		cursor.close();

		return item;
	}

	public void deleteTipoDocumento(TipoDocumento item) {
		// Deletes by id only; the name is not compared.
		base.delete(NOMBRE_TABLA, "id=" + item.getId(), null);
	}


	private TipoDocumento cursorToTipoDocumento(Cursor cursor) {
		TipoDocumento item = new TipoDocumento();
		item.setId(cursor.getInt(0));
		item.setNombre(cursor.getString(1));		
		
		return item;
		
	}

}
