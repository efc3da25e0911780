/*
 * Stores ruta rows as Ruta objects and reads them back, using the database that the inherited
 * open() provides. Unlike the recibo detail source, ids come from the caller and are written on
 * both insert and update. Every read goes through cursorToRuta, which depends on the column order
 * in columnas, and the es_ruta_diaria flag marks the route that getRutaDiaria returns.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Ruta;

import java.util.ArrayList;
import java.util.List;

public class RutaDataSource extends VentasDataSource {
	
	/**
	 * cursorToRuta reads these by index 0 to 5, so this order must match it.
	 */
	private String[] columnas = { "id","nombre", "dia", "orden","es_ruta_diaria","dia_id" };
	private static final String NOMBRE_TABLA = "ruta";

	public RutaDataSource(Context context) {
		super(context);
	}
	
	
	public void insertRuta(Ruta item)
	{		
		ContentValues valores = new ContentValues();
		valores.put("id", item.getId());
		valores.put("nombre", item.getNombre());
		valores.put("dia", item.getDia());
		valores.put("orden", item.getOrden());
		// SQLite stores the boolean as 1 or 0, which is why getRutaDiaria and cursorToRuta test
		// for 1.
		valores.put("es_ruta_diaria", item.EsRutaDiaria());		
		valores.put("dia_id", item.getDiaId());
		
		base.insert(NOMBRE_TABLA, null, valores);
	}
	
	public void updateRuta(Ruta item)
	{
		ContentValues valores = new ContentValues();
		valores.put("id", item.getId());
		valores.put("nombre", item.getNombre());
		valores.put("dia", item.getDia());
		valores.put("orden", item.getOrden());
		valores.put("es_ruta_diaria", item.EsRutaDiaria());		
		valores.put("dia_id", item.getDiaId());
		base.update(NOMBRE_TABLA, valores, "id=" + item.getId(), null);
	}

	public List<Ruta> getListRutas() {
		List<Ruta> items = new ArrayList<>();

		// Sorted ascending by orden, so callers get routes in their set sequence.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, null, null, null, null, "orden");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToRuta(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}

	public Ruta getRuta(int id) {
		Ruta item = null;

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + id, null, null, null, null);

		// Read at the first row with no count check, so the id must exist.
		cursor.moveToFirst();
		item = cursorToRuta(cursor);
		cursor.close();

		return item;
	}
	
	public Ruta getRutaDiaria()
	{
		Ruta item = new Ruta();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "es_ruta_diaria=1", null, null, null, null);
		// Returns null when no route is flagged; when several are, the first row the query yields
		// is returned.
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			item = cursorToRuta(cursor);
			cursor.close();
			return item;	
		}else
		{
			cursor.close();
			return null;
		}
	}

	public void deleteRuta(Ruta item) {
		base.delete(NOMBRE_TABLA, "id=" + item.getId(), null);
	}
	
	public void deleteRutasAll() {
		// A null where clause removes every route.
		base.delete(NOMBRE_TABLA, null, null);
	}

	private Ruta cursorToRuta(Cursor cursor) {
		Ruta item = new Ruta();
		item.setId(cursor.getInt(0));
		item.setNombre(cursor.getString(1));
		item.setDia(cursor.getString(2));
		item.setOrden(cursor.getInt(3));
		// setEsRutaDiaria is called only for 1; any other value leaves the flag as new Ruta() set
		// it.
		if(cursor.getInt(4) == 1)
			item.setEsRutaDiaria(true);
		item.setDiaId(cursor.getInt(5)); 
		
		return item;
		
	}

}
