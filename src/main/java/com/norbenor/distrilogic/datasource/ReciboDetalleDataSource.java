/*
 * Maps recibo_detalle rows to and from ReciboDetalle objects through the SQLiteDatabase inherited
 * from VentasDataSource, so open() must have been called before any method here runs. Every write
 * builds its values in getContentValues, and every read goes through cursorToReciboDetalle, which
 * reads columns by position in the order of columnas. The finders filter by documento_id alone, or
 * together with documento_venta_id and tipo_pago_id, and build their where clauses by joining
 * strings.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.ReciboDetalle;

import java.util.ArrayList;
import java.util.List;

public class ReciboDetalleDataSource extends VentasDataSource {
	
	/**
	 * Order matters: cursorToReciboDetalle reads index 0 as id through index 10 as monto, so
	 * adding or moving a column here needs the same change there.
	 */
	private String[] columnas = {"id",
			"nombre",
			"documento_id",
			"documento_venta_id", 
			"codigo_doc_venta", 
			"tipo_pago_id",
			"num_doc",
			"cuenta",
			"fecha_fin",
			"banco_id",
			"monto"};
	private static final String NOMBRE_TABLA = "recibo_detalle";

	public ReciboDetalleDataSource(Context context) {
		super(context);
	}
	
	public ReciboDetalle insertReciboDetalle(ReciboDetalle item)
	{
		// insert returns the new row id, or -1 if SQLite rejected the row, and that id goes
		// straight to getReciboDetalle, so the caller gets the row as read back from the table.
		long insertId = base.insert(NOMBRE_TABLA, null, getContentValues(item));
		System.out.println("ID RDE:" + insertId);		
		return getReciboDetalle(insertId);
	}
	
	public void updateReciboDetalle(ReciboDetalle item)
	{
		// Only the row whose id equals item.getId() changes, and id is not among the values, so
		// the stored key stays as it is.
		base.update(NOMBRE_TABLA, getContentValues(item), "id=" + item.getId(), null);
	}
	
	/**
	 * Leaves id out, so inserts let the table supply the key and updates never rewrite it.
	 */
	private ContentValues getContentValues(ReciboDetalle item)
	{
		ContentValues valores = new ContentValues();
		valores.put("nombre", item.getNombre());
		valores.put("documento_id", item.getDocumentoId());
		valores.put("documento_venta_id", item.getDocumentoVentaId());
		valores.put("codigo_doc_venta", item.getCodigoDocVenta());		
		valores.put("tipo_pago_id", item.getTipoPagoId());
		valores.put("num_doc", item.getNumDocumento());		
		valores.put("cuenta", item.getNumCuenta());
		valores.put("fecha_fin", item.getFechaFin());
		valores.put("banco_id", item.getBancoId());
		valores.put("monto", item.getMonto());
		return valores;
	}
	
	public List<ReciboDetalle> getListReciboDetalles(int documentoId) {
		List<ReciboDetalle> items = new ArrayList<>();

		// With documentoId 7 the clause is "documento_id = 7"; on an empty result moveToFirst
		// leaves isAfterLast true, so no matching rows gives an empty list.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id = "+documentoId, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToReciboDetalle(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Takes tipoPago before documentoVentaId, while the three-argument getListReciboDetalles takes
	 * documentoVentaId before tipoPagoId, though both run the same filter; for 5, 2, 9 here the
	 * clause is "documento_id = 5 and tipo_pago_id = 2 and documento_venta_id = 9".
	 */
	public List<ReciboDetalle> getListReciboDetallesByType(int documentoId,int tipoPago,int documentoVentaId) {
		List<ReciboDetalle> items = new ArrayList<>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id = "+documentoId+" and tipo_pago_id = "+tipoPago+" and documento_venta_id = "+documentoVentaId, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToReciboDetalle(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<ReciboDetalle> getListReciboDetallesByDebt(int documentoId, int documentoVentaId) {
		List<ReciboDetalle> items = new ArrayList<>();

		// Same filter as the two-argument getListReciboDetalles, so both return the same rows.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id = "+documentoId+" and documento_venta_id = "+documentoVentaId, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToReciboDetalle(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<ReciboDetalle> getListReciboDetalles(int documentoId, int documentoVentaId, int tipoPagoId) {
		List<ReciboDetalle> items = new ArrayList<>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id="+documentoId+" and tipo_pago_id="+tipoPagoId+" and documento_venta_id="+documentoVentaId, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ReciboDetalle item = new ReciboDetalle();			
			item = cursorToReciboDetalle(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<ReciboDetalle> getListReciboDetalles(int documentoId, int documentoVentaId) {
		List<ReciboDetalle> items = new ArrayList<>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id="+documentoId+" and documento_venta_id="+documentoVentaId, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ReciboDetalle item = new ReciboDetalle();			
			item = cursorToReciboDetalle(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public ReciboDetalle getReciboDetalle(long id)
	{		
		ReciboDetalle item = new ReciboDetalle();
		// The cursor is read at its first row without checking the count, so a row with this id
		// must exist.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id="+id, null, null, null, null);		
		cursor.moveToFirst();
		item = cursorToReciboDetalle(cursor);
		cursor.close();
		return item;		
	}
	
	public void deleteReciboDetalle(ReciboDetalle item)
	{
		base.delete(NOMBRE_TABLA, "id=" + item.getId(), null);
	}
	
	public void deleteAllReciboDetalle(int documentoId)
	{
		// Removes every detail line of one document in a single statement.
		base.delete(NOMBRE_TABLA, "documento_id=" + documentoId, null);
	}

	/**
	 * Types follow columnas: ints for the ids, strings for name, sale code, document number,
	 * account and end date, and a double for monto.
	 */
	private ReciboDetalle cursorToReciboDetalle(Cursor cursor) {
		ReciboDetalle item = new ReciboDetalle();
		
		item.setId(cursor.getInt(0));
		item.setNombre(cursor.getString(1));
		item.setDocumentoId(cursor.getInt(2));
		item.setDocumentoVentaId(cursor.getInt(3));		
		item.setCodigoDocVenta(cursor.getString(4));
		item.setTipoPagoId(cursor.getInt(5));
		item.setNumDocumento(cursor.getString(6));
		item.setNumCuenta(cursor.getString(7));
		item.setFechaFin(cursor.getString(8));
		item.setBancoId(cursor.getInt(9));		
		item.setMonto(cursor.getDouble(10));		
		
		return item;
		
	}

}
