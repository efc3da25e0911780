package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Parametro;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "parametro" table. It uses the base handle inherited from VentasDataSource.
 */
public class ParametroDataSource extends VentasDataSource {

	private static final String NOMBRE_TABLA = "parametro";
	private static final String TIPO_PARAMETRO_IVA = "10";

	/**
	 * The order matters. cursorToParametro reads by position, 0 to 3. The tppar columns are
	 * selected but never mapped back.
	 */
	private String[] columnas = {"id","nombre", "valor","valor_txt","tppar_id","tppar_nombre"};

	public ParametroDataSource(Context context) {
		super(context);
	}

	/**
	 * inserta un Parametro de un Servicio en la tabla PARAMETRO
	 * 
	 * @param parametro
	 */
	public void insertParametro(Parametro parametro) {
		ContentValues values = new ContentValues();

		values.put("id", parametro.getId());
		values.put("nombre", parametro.getNombre());
		values.put("valor", parametro.getValor());
		values.put("valor_txt",parametro.getValortxt());
		values.put("tppar_id",parametro.getTpParamId());
		values.put("tppar_nombre",parametro.getTpParamNombre());

		base.insert(NOMBRE_TABLA, null, values);

	}

	/**
	 * actualiza un Parametro de un Servicio en la tabla PARAMETRO
	 * 
	 * @param parametro
	 */
	public void updateParametro(Parametro parametro) {
		ContentValues values = new ContentValues();

		values.put("id", parametro.getId());
		values.put("nombre", parametro.getNombre());
		values.put("valor", parametro.getValor());
		values.put("valor_txt", parametro.getValortxt());
		values.put("tppar_id", parametro.getTpParamId());
		values.put("tppar_nombre", parametro.getTpParamNombre());

		// The row is matched by id. The id is also written into the values, so it stays the same.
		base.update(NOMBRE_TABLA, values, "id=" + parametro.getId(), null);

	}

	/**
	 * retornar todos los parametros
	 * 
	 * @return
	 */
	public List<Parametro> getListParametros() {
		List<Parametro> lstParametro = new ArrayList<Parametro>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, null, null, null,
				null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Parametro parametro = cursorToParametro(cursor);
			lstParametro.add(parametro);
			cursor.moveToNext();
		}
		// Asegurarse de cerrar el cursor
		cursor.close();
		return lstParametro;
	}

	/**
	 * me retorna parametro pasando id
	 * 
	 * @param idParametro
	 * @return
	 */
	public Parametro getParametro(int idParametro) {
		Parametro parametro = new Parametro();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + idParametro, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			parametro = cursorToParametro(cursor);
		}
		// Asegurarse de cerrar el cursor
		cursor.close();
		return parametro;
	}

	/**
	 * elimina un parametro
	 * 
	 */
	public void deleteParametro(Parametro parametro) {

		base.delete(NOMBRE_TABLA, "id=" + parametro.getId(), null);
	}

	public void deleteParametroAll() {

		// Deletes every row in the table. It has no filter.
		base.delete(NOMBRE_TABLA, null, null);
	}
	

	/**
	 * Only id, nombre, valor and valor_txt are filled. The tppar fields keep their Parametro
	 * defaults.
	 */
	private Parametro cursorToParametro(Cursor cursor) {

		Parametro parametro = new Parametro();

		parametro.setId(cursor.getInt(0));
		parametro.setNombre(cursor.getString(1));
		parametro.setValor(cursor.getDouble(2));
		parametro.setValortxt(cursor.getString(3));

		return parametro;
	}
	

	/**
	 * me retorna una lista de parametros de tipo IVA, ordenados por valor descendente
	 * 
	 */
	public List<Parametro> getListParametrosIVA() {
		List<Parametro> lstParametro = new ArrayList<Parametro>();

		// The constant is concatenated without quotes, so the SQL reads tppar_id=10. Rows come
		// highest valor first.
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "tppar_id=" + TIPO_PARAMETRO_IVA, null, null,	null, "valor desc");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Parametro parametro = cursorToParametro(cursor);
			lstParametro.add(parametro);
			cursor.moveToNext();
		}
		// Asegurarse de cerrar el cursor
		cursor.close();
		return lstParametro;
	}
		
	/**
	 * If no row matches, this returns an empty Parametro, not one read from the cursor. Only id,
	 * nombre and valor are set. If several rows match, the last one read wins.
	 */
	public Parametro getParamentro(int parametroId){		
		Parametro parametro = new Parametro();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id="+parametroId,null,null,null,null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {			
			parametro.setId(cursor.getInt(0));
			parametro.setNombre(cursor.getString(1));
			parametro.setValor(cursor.getDouble(2));
			cursor.moveToNext();
		}
		cursor.close();
		return parametro;			
	}

}
