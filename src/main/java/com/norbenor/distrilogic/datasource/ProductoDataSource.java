/*
 * Keeps the product catalogue in local SQLite tables and rebuilds Producto objects for sales
 * screens. The insert methods write product, promotion, discount and combo rows one at a time
 * through the shared base handle from VentasDataSource. Every read joins producto with
 * lista_precios for one price-list group, so a product without a price row in that group is never
 * returned. getListProductos is the main read path: for each row it checks the price-list dates,
 * applies the channel discount, attaches a gift promotion or combo components, then lets a
 * document's detail lines override quantity and discount. getProducto and
 * getProductoComponenteCombo feed the promotion and combo builders, which turn gifts into lines
 * priced at 0.01.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductoDataSource extends VentasDataSource {

	private static final String NOMBRE_TABLA_PRODUCTO_DETALLE = "documento_detalle";
	private static final String NOMBRE_TABLA_PRODUCTO = "producto";
	private static final String NOMBRE_TABLA_PROMOCION = "promocion";
	private static final String NOMBRE_TABLA_DESCUENTO = "descuento";
	private static final String NOMBRE_TABLA_COMBO = "combo";

	private String[] columnasProducto = {
		"id", "codigo", "codigo_sap", "nombre", "descripcion",
			"aplica_iva", "es_combo", "linea", "grupo", "marca", "embalaje",
			"cant_real", "aplica_irbp", "precio_base", "precio_pvp", "stock",
			"orden", "core", "fecha_inicio", "fecha_fin", "grupo_lista_precio", "es_componente_combo", "pro_id_tp_combo", "pro_id" };

	/**
	 * The position of each name sets the cursor index read in getDescuentoProducto: 3 is the
	 * discount and 4 and 5 are the validity dates.
	 */
	private String[] columnasDescuento = {
		"producto_id", "nombre", "canal_id", "descuento", "fecha_ini", "fecha_fin" };

	public ProductoDataSource(Context context) {
		super(context);
	}

	/**
	 * inserta un Producto en la tabla PRODUCTO
	 * 
	 * @param producto
	 */

	public void insertProducto(Producto producto) {

		ContentValues values = new ContentValues();

		values.put("id", producto.getId());
		values.put("codigo", producto.getCodigo());
		values.put("codigo_sap", producto.getCodigoSap());
		values.put("nombre", producto.getNombre());
		values.put("descripcion", producto.getDescripcion());
		// CursorToProducto reads aplica_iva, es_combo, core and es_componente_combo back as
		// integers and treats only the value 1 as true.
		values.put("aplica_iva", producto.AplicaIva());
		values.put("es_combo", producto.EsCombo());
		values.put("linea", producto.getLinea());
		values.put("grupo", producto.getGrupo());
		values.put("marca", producto.getMarca());
		values.put("embalaje", producto.getEmbalaje());
		values.put("cant_real", producto.getCant());
		values.put("aplica_irbp", producto.getAplicaIRBP());
		values.put("precio_base", producto.getPrecioBase());
		values.put("precio_pvp", producto.getPrecioPvp());
		values.put("stock", producto.getStock());
		values.put("orden", producto.getOrden());
		values.put("core", producto.getCore());
		values.put("fecha_inicio", producto.getFechaInicio());
		values.put("fecha_fin", producto.getFechaFin());
		values.put("grupo_lista_precio",producto.getGrupoListaPrecioId());
		values.put("es_componente_combo",producto.isEsComponenteCombo());		
		values.put("pro_id_tp_combo",producto.getProIdTipoCombo());
		// getValidateProductEndDate matches the id passed to it against this pro_id column, not
		// against id.
		values.put("pro_id",producto.getProductoId());

		base.insert(NOMBRE_TABLA_PRODUCTO, null, values);
	}

	/**
	 * inserta un registro de Promocion de Producto en la tabla PROMOCION
	 * 
	 * @param idProducto
	 */

	public void insertProductosPromocion(int idProducto,
			int idProductoPromocion, int cantidad, int cantidadPromocion,
			int canalId, String fechaIni, String fechaFin) {
		ContentValues values = new ContentValues();

		// getPromocionSinValCant reads producto_promocion_id back as the gift product,
		// cantidad_promocion as the gift quantity and cantidad as the quantity needed to earn it.
		values.put("producto_id", idProducto);
		values.put("producto_promocion_id", idProductoPromocion);
		values.put("cantidad", cantidad);
		values.put("cantidad_promocion", cantidadPromocion);
		values.put("canal_id", canalId);
		values.put("fecha_ini", fechaIni);
		values.put("fecha_fin", fechaFin);

		base.insert(NOMBRE_TABLA_PROMOCION, null, values);
	}

	/**
	 * inserta un registro de Descuento de Producto en la tabla DESCUENTO
	 * 
	 * @param productoId
	 */
	public void insertProductosDescuento(int productoId, String nombre,
			int canalId, double descuento, String fechaIni, String fechaFin) {
		ContentValues values = new ContentValues();

		values.put("producto_id", productoId);
		values.put("nombre", nombre);
		values.put("canal_id", canalId);
		values.put("descuento", descuento);
		// getDescuentoProducto returns this discount only while Utils.checkActiveCurrentDate
		// accepts the two date strings, so the stored format must be one that method can read.
		values.put("fecha_ini", fechaIni);
		values.put("fecha_fin", fechaFin);

		base.insert(NOMBRE_TABLA_DESCUENTO, null, values);
	}

	/**
	 * inserta un Producto Combo en la tabla COMBO
	 * 
	 * @param idProducto
	 * @param producto
	 */
	public void insertProductosCombo(int idProducto, Producto producto) {
		ContentValues values = new ContentValues();

		// producto_id is the combo and producto_combo_id the component; getProductosCombo reads
		// cantidad, descuento and es_promo back for each component, and es_promo 1 turns the
		// component into a gift at 0.01.
		values.put("producto_id", idProducto);
		values.put("producto_combo_id", producto.getId());
		values.put("cantidad", producto.getCant());
		values.put("descuento", producto.getDescuento());
		values.put("es_promo", producto.EsPromo());
		base.insert(NOMBRE_TABLA_COMBO, null, values);
	}

	/*
	 * Borrar toda la data de la tabla descuento
	 */
	public void deleteDiscountAll() {
		base.delete(NOMBRE_TABLA_DESCUENTO, null, null);
	}

	/**
	 * retorna todos los producto
	 * 
	 * @return
	 */
	public List<Producto> getListProductos(String buscar, int canalId,
			int documentoId, String columnaOrden, int grupoListaPrecioId) {

		List<Producto> lstProducto = new ArrayList<Producto>();

		// The 23 selected columns must stay in this order because CursorToProducto reads them by
		// index 0 to 22. Prices and dates come from lista_precios, so only products with a price
		// row in the given group appear, and combo components are left out.
		String select = "select p.id,  p.codigo, p.codigo_sap, p.nombre,"
				+ "p.descripcion, p.aplica_iva,  p.es_combo, p.linea, p.grupo, p.marca, "
				+ "p.embalaje, p.cant_real,  p.aplica_irbp,  lp.precio_base, lp.precio_pvp, "
				+ "p.stock, p.orden, p.core, lp.fecha_inicio, lp.fecha_fin, lp.grupo_lista_precio_id,  "
				+ "p.es_componente_combo,  p.pro_id_tp_combo from producto as p INNER JOIN lista_precios as lp on p.Id = lp.producto_id "
				+ "where (lp.grupo_lista_precio_id = "
				+ grupoListaPrecioId
				+ ") and (p.es_componente_combo = 0) and "
				+ "(nombre like ? or codigo like ? or codigo_sap like ? or marca like ?)"
				+ " order by "
				+ columnaOrden;

		// The search text is wrapped for a contains match and bound to all four placeholders, so
		// "cola" becomes "%cola%" and matches on name, code, SAP code or brand.
		String filtro = "%" + buscar + "%";
		Cursor cursor = base.rawQuery(select, new String[] { filtro, filtro, filtro, filtro });

		cursor.moveToFirst();

		// An exception inside the loop ends it, and the products built so far are still returned.
		try {
			while (!cursor.isAfterLast()) {
				Producto producto = CursorToProducto(cursor);

				// The combo flag becomes 1 or 0 so it can be compared with p.es_combo in the
				// validity query.
				boolean esValidoFechaActual = getValidateProductEndDate(producto.getId(),(producto.EsCombo() ? 1 : 0) ,grupoListaPrecioId);

				producto.setEsValidoFechaActual(esValidoFechaActual);

				// A channel id of 0 means no channel: the discount becomes 0 and no promotion is
				// looked up, but combos still get their components.
				if (canalId != 0) {
					producto.setDescuento(getDescuentoProducto(
							producto.getId(), canalId));

					// A non-combo product with a promotion carries the gift as its only component
					// line, and cantParaPromo holds the quantity needed to earn it.
					if (!producto.EsCombo()) {
						Producto prPromo = getPromocionSinValCant(
								producto.getId(), canalId,grupoListaPrecioId);

						if (prPromo != null) {

							List<Producto> productosComponentes = new ArrayList<Producto>();

							productosComponentes.add(prPromo);
							producto.setLstProductosComponentesCombo(productosComponentes);

							producto.setAplicaPromo(true);
							producto.setCantParaPromo(prPromo.getCantParaPromo());
						}

					} else {
						// Combo components carry their own quantity, discount and gift flag from
						// the combo table.
						producto.setLstProductosComponentesCombo(getProductosCombo(
								producto.getId(),grupoListaPrecioId));
					}
				} else {
					producto.setDescuento(0);
					if (producto.EsCombo()) {
						producto.setLstProductosComponentesCombo(getProductosCombo(
								producto.getId(),grupoListaPrecioId));
					}
				}

				// This runs after the channel discount on purpose. When a document is given, its
				// quantity, discount and promo flag replace the values computed above. Gift lines
				// (es_promo) and combo parts (in_combo) are ignored. With no matching line, quantity
				// and discount become 0.
				if (documentoId != 0) {

					Cursor cursorDetalle = getDataProductoDocumento(producto.getId(),
							documentoId);
					cursorDetalle.moveToFirst();
					if (cursorDetalle.getCount() > 0) {
						producto.setCant(cursorDetalle.getInt(0));
						producto.setDescuento(cursorDetalle.getDouble(1));

						if (cursorDetalle.getInt(2) == 1) {
							producto.setAplicaPromo(true);
						} else {
							producto.setAplicaPromo(false);
						}

					} else {
						producto.setCant(0);
						producto.setDescuento(0);
					}
					cursorDetalle.close();
				} else {
					// Without a document the quantity from cant_real is replaced by 0, so every
					// listed product starts with no units ordered.
					producto.setCant(0);
				}
				lstProducto.add(producto);
				cursor.moveToNext();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Asegurarse de cerrar el cursor
		cursor.close();

		return lstProducto;
	}

	/*
	 * obtener descuento de un producto pasando producto y canal
	 */
	public double getDescuentoProducto(int productoId, int canalId) {
		// The ids are joined into the where clause as integers, and only the first matching row is
		// read if several exist.
		String where = "producto_id=" + productoId + " and " + "canal_id="
				+ canalId;
		Cursor cursor = base.query(NOMBRE_TABLA_DESCUENTO, columnasDescuento,
				where, null, null, null, null);
		cursor.moveToFirst();
		double descuento = 0;

		// With no matching row, dates outside the active range or any exception while reading, the
		// discount stays 0.
		if (cursor.getCount() > 0) {
			try {
				String str_fecha_ini = cursor.getString(4);
				String str_fecha_fin = cursor.getString(5);

				if (Utils.checkActiveCurrentDate(str_fecha_ini, str_fecha_fin)) {
					descuento = cursor.getDouble(3);
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

		cursor.close();
		return descuento;
	}

	/*
	 * obtenere la data producto documento
	 */
	private Cursor getDataProductoDocumento(int producto_id, int documento_id) {
		// The single column string is placed as written into the SELECT, giving three result
		// columns that getListProductos reads as indexes 0, 1 and 2. The caller must close the
		// returned cursor.
		return base.query(
				NOMBRE_TABLA_PRODUCTO_DETALLE,
				new String[] { "cantidad,porc_desc,has_promo" },
				"producto_id=" + producto_id + " and documento_id="
						+ documento_id + " and in_combo=0 and es_promo=0 ", null, null, null,
				null);
	}

	/*
	 * saber si existe o no una promocion asocioda a un producto
	 */
	public boolean existePromocion(int productoId, int clienteCanalId,
			int cantidad) {
		// count(*) always returns exactly one row, so reading index 0 after moveToFirst works even
		// when nothing matches; the result is true only for a count above 0.
		boolean existe = true;
		int count = 0;
		Cursor cursor = base
				.rawQuery(
						"select count(*) from promocion where producto_id=? and canal_id=? and cantidad=?",
						new String[] { "" + productoId, "" + clienteCanalId,
								"" + cantidad });
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		if (count > 0) {
			return existe;
		} else {
			return false;
		}
	}

	/**
	 * obtener la promocion de un producto sin validar la cantidad
	 * 
	 * @param productoId
	 * @param clienteCanalId
	 * @param grupoListaPrecioId
	 * @return
	 */
	public Producto getPromocionSinValCant(int productoId,
			int clienteCanalId,int grupoListaPrecioId) {

		// Stays null when there is no promotion for the product and channel, and only the first
		// matching promotion row is used.
		Producto prPromo = null;
		Cursor cursor = base.query(NOMBRE_TABLA_PROMOCION, new String[] {
				"producto_promocion_id", "cantidad_promocion", "cantidad" },
				" producto_id=" + productoId + " and canal_id="
						+ clienteCanalId, null, null, null, null);

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			int idProductoRegalo = cursor.getInt(0);
			int cantidadRegalo = cursor.getInt(1);
			int cantidadPromocion = cursor.getInt(2);

			// The channel is passed as 0, so the gift gets no channel discount. It is marked as a
			// promo with base price 0.01. A gift that getProducto does not return (no price in the
			// group, or a combo component) leaves the product without a promotion.
			prPromo = getProducto(idProductoRegalo, 0,grupoListaPrecioId);
			if (prPromo != null) {
				prPromo.setEsPromo(true);
				prPromo.setPrecioBase(0.01);
				prPromo.setCant(cantidadRegalo);
				prPromo.setCantParaPromo(cantidadPromocion);
			}
		}

		cursor.close();
		return prPromo;

	}

	/*
	 * obtener la promocion pasando producto, canal, cantidad
	 */
	public Producto getPromocion(int productoId, int clienteCanalId,
			int cantidad,int grupoListaPrecioId) {
		// Unlike getPromocionSinValCant, the promotion must match the ordered quantity exactly,
		// and no cantParaPromo is set on the gift.
		Cursor cursor = base.query(NOMBRE_TABLA_PROMOCION, new String[] {
				"producto_promocion_id", "cantidad_promocion" },
				"producto_id=" + productoId + " and canal_id="
						+ clienteCanalId + " and cantidad=" + cantidad, null,
				null, null, null);
		cursor.moveToFirst();

		int idProductoRegalo = cursor.getInt(0);
		int cantidadRegalo = cursor.getInt(1);

		cursor.close();

		// The gift is looked up with channel 0, so it gets no channel discount, and the result is
		// null when the gift has no price in the group or is a combo component.
		Producto prPromo = getProducto(idProductoRegalo, 0,grupoListaPrecioId);

		if (prPromo != null) {
			prPromo.setEsPromo(true);
			prPromo.setPrecioBase(0.01);
			prPromo.setCant(cantidadRegalo);
		}

		return prPromo;
	}

	/*
	 * obtener productos que se encuentran asociados a un producto tipo Combo
	 */
	public List<Producto> getProductosCombo(int productoId,int grupoListaPrecioId) {
		List<Producto> lstProducto = new ArrayList<Producto>();
		Cursor cursor = base.query(NOMBRE_TABLA_COMBO, new String[] {
				"producto_combo_id", "cantidad", "descuento", "es_promo" },
				"producto_id=" + productoId, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			Producto producto = new Producto();
			// getProductoComponenteCombo is used here because components have es_componente_combo
			// set to 1, which getProducto excludes; a component without a price row in the group
			// is skipped.
			producto = getProductoComponenteCombo(cursor.getInt(0), 0,grupoListaPrecioId);

			if (producto != null) {
				producto.setCant(cursor.getInt(1));
				producto.setDescuento(cursor.getDouble(2));

				// A component flagged as a gift keeps its quantity but its base price drops to
				// 0.01.
				if (cursor.getInt(3) == 1) {
					producto.setEsPromo(true);
					producto.setPrecioBase(0.01);
				}
				lstProducto.add(producto);
			}

			cursor.moveToNext();
		}
		cursor.close();
		return lstProducto;
	}

	/**
	 * retornar 1 producto pasando producto_id
	 * 
	 * @param productoId
	 * @return
	 */
	public Producto getProducto(int productoId, int canalId,int grupoListaPrecioId) {

		String select = "select p.id,  p.codigo, p.codigo_sap, p.nombre,"
				+ "p.descripcion, p.aplica_iva,  p.es_combo, p.linea, p.grupo, p.marca, "
				+ "p.embalaje, p.cant_real,  p.aplica_irbp,  lp.precio_base, lp.precio_pvp, "
				+ "p.stock, p.orden, p.core, lp.fecha_inicio, lp.fecha_fin, lp.grupo_lista_precio_id,  "
				+ "p.es_componente_combo,  p.pro_id_tp_combo from producto as p INNER JOIN lista_precios as lp on p.Id = lp.producto_id "
				+ "where (lp.grupo_lista_precio_id = "
				+ grupoListaPrecioId
				+ ") and (p.id =" + productoId + ") and " + "(p.es_componente_combo = 0)";

		Cursor cursor = base.rawQuery(select, null);

		cursor.moveToFirst();
		// Returns null when the product has no price row in the group; only the first row is used
		// when several match.
		Producto producto = null;
		if (cursor.getCount() > 0) {
			producto = CursorToProducto(cursor);

			if (canalId != 0) {
				producto.setDescuento(getDescuentoProducto(producto.getId(),
						canalId));
			}
			cursor.close();
			return producto;
		}
		cursor.close();
		return null;
	}	

	public Producto getProductoComponenteCombo(int productoId, int canalId,int grupoListaPrecioId) {

		String select = "select p.id,  p.codigo, p.codigo_sap, p.nombre,"
				+ "p.descripcion, p.aplica_iva,  p.es_combo, p.linea, p.grupo, p.marca, "
				+ "p.embalaje, p.cant_real,  p.aplica_irbp,  lp.precio_base, lp.precio_pvp, "
				+ "p.stock, p.orden, p.core, lp.fecha_inicio, lp.fecha_fin, lp.grupo_lista_precio_id,  "
				+ "p.es_componente_combo,  p.pro_id_tp_combo from producto as p INNER JOIN lista_precios as lp on p.Id = lp.producto_id "
				+ "where (lp.grupo_lista_precio_id = "
				+ grupoListaPrecioId
				+ ") and (p.id =" + productoId + ")";
				

		Cursor cursor = base.rawQuery(select, null);

		cursor.moveToFirst();
		Producto producto = null;
		if (cursor.getCount() > 0) {
			producto = CursorToProducto(cursor);

			if (canalId != 0) {
				producto.setDescuento(getDescuentoProducto(producto.getId(),
						canalId));
			}
			cursor.close();
			return producto;
		}
		cursor.close();
		return null;
	}

	/**
	 * me retorna un producto por el "cursor pasado
	 * 
	 * @param cursor
	 * @return
	 */
	private Producto CursorToProducto(Cursor cursor) {

		// Index positions follow the column order shared by the selects in getListProductos,
		// getProducto, getProductoComponenteCombo and getProductoAll.
		Producto producto = new Producto();
		producto.setId(cursor.getInt(0));
		producto.setCodigo(cursor.getString(1));
		producto.setCodigoSap(cursor.getString(2));
		producto.setNombre(cursor.getString(3));
		producto.setDescripcion(cursor.getString(4));

		if (cursor.getInt(5) == 1) {
			producto.setAplicaIva(true);
		} else {
			producto.setAplicaIva(false);
		}

		if (cursor.getInt(6) == 1) {
			producto.setEsCombo(true);
		} else {
			producto.setEsCombo(false);
		}

		producto.setLinea(cursor.getString(7));
		producto.setGrupo(cursor.getString(8));
		producto.setMarca(cursor.getString(9));
		producto.setEmbalaje(cursor.getInt(10));
		producto.setCant(cursor.getInt(11));
		producto.setAplicaIRBP(cursor.getInt(12));
		producto.setPrecioBase(cursor.getDouble(13));
		producto.setPrecioPvp(cursor.getDouble(14));
		producto.setStock(cursor.getInt(15));
		producto.setOrden(cursor.getInt(16));

		if (cursor.getInt(17) == 1) {
			producto.setCore(true);
		} else {
			producto.setCore(false);
		}

		producto.setFechaInicio(cursor.getString(18));
		producto.setFechaFin(cursor.getString(19));
		// grupo_lista_precio_id is read as a short, so group ids above 32767 would not come back
		// as stored.
		producto.setGrupoListaPrecioId(cursor.getShort(20));
		
		if (cursor.getInt(21) == 1) {
			producto.setEsComponenteCombo(true);
		} else {
			producto.setEsComponenteCombo(false);
		}

		producto.setProIdTipoCombo(cursor.getInt(22));
		
		// productoId is filled from p.id because the selects list no pro_id column.
		producto.setProductoId(cursor.getInt(0));

		return producto;
	}

	/**
	 * borrar toda la info de la tabla producto
	 */
	public void deleteProductoAll() {
		base.delete(NOMBRE_TABLA_PRODUCTO, null, null);
	}

	public void deleteProductoComboAll() {
		base.delete(NOMBRE_TABLA_COMBO, null, null);
	}

	public void deleteProductoPromocionAll() {
		base.delete(NOMBRE_TABLA_PROMOCION, null, null);
	}

	/**
	 * obtener todos los productos
	 * 
	 * @param buscar
	 * @return
	 */
	public List<Producto> getProductoAll(String buscar,int grupoListaPrecioId) {
		List<Producto> lstProducto = new ArrayList<Producto>();

		String select = "select p.id,  p.codigo, p.codigo_sap, p.nombre,"
				+ "p.descripcion, p.aplica_iva,  p.es_combo, p.linea, p.grupo, p.marca, "
				+ "p.embalaje, p.cant_real,  p.aplica_irbp,  lp.precio_base, lp.precio_pvp, "
				+ "p.stock, p.orden, p.core, lp.fecha_inicio, lp.fecha_fin, lp.grupo_lista_precio_id,  "
				+ "p.es_componente_combo,  p.pro_id_tp_combo from producto as p INNER JOIN lista_precios as lp on p.Id = lp.producto_id "
				+ "where (lp.grupo_lista_precio_id = "
				+ grupoListaPrecioId
				+ ") and (p.es_componente_combo = 0) and "
				+ "(nombre like ? or codigo like ? or codigo_sap like ? or marca like ?)"
				+ " order by p.nombre";

		String filtro = "%" + buscar + "%";
		// Same search as getListProductos but always ordered by name, and the rows get no
		// discount, promotion, combo components or document quantity.
		Cursor cursor = base.rawQuery(select, new String[] { filtro, filtro, filtro, filtro });

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Producto producto = new Producto();
			producto = CursorToProducto(cursor);

			lstProducto.add(producto);
			cursor.moveToNext();
		}
		// Asegurarse de cerrar el cursor
		cursor.close();

		return lstProducto;
	}

	
	public boolean getValidateProductEndDate(int proId, int esCombo,int grupoListaPrecioId) {
		
		
		// Rows are matched on p.pro_id and p.es_combo, and only the dates of the first matching
		// price row are checked.
		String select = "select  lp.fecha_inicio, lp.fecha_fin "			
				+ " from producto as p INNER JOIN  lista_precios as lp on p.Id = lp.producto_id "			
				+ "where (lp.grupo_lista_precio_id = "
				+ grupoListaPrecioId
				+ ") and (p.pro_id = " + proId + ") and (p.es_combo = " + esCombo + ")";
		
		Cursor cursor = base.rawQuery(select, null);
		
		cursor.moveToFirst();

		boolean esValido = false;
		
		if (cursor.getCount() > 0) {
			// An exception while reading or checking the dates leaves the result false, so the
			// product counts as outside its valid period.
			try {
				String str_fecha_ini = cursor.getString(0);
				String str_fecha_fin = cursor.getString(1);
				
				esValido = Utils.checkActiveCurrentDate(str_fecha_ini, str_fecha_fin);
				
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}else{
			// sin lista de precios asociada se considera valido
			esValido = true;
		}
		
		cursor.close();
		
		if(esValido)
			return true;
		else
			return false;
	}	

}
