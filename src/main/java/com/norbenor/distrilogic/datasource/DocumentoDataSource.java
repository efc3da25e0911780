/*
 * Maps Documento rows in the documento table to Documento objects and back, and runs the daily
 * summary counts and totals built from that table and its neighbours. Writes go through
 * getContentValues and reads come back through cursorToDocumento. cursorToDocumento reads columns
 * by position, so it depends on the order of the columnas array. All SQL runs on the inherited
 * base handle. Most filters are built by joining the int arguments into the WHERE text. Billing
 * and Orders are small holders for the summary queries' results.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;

import java.util.ArrayList;
import java.util.List;

public class DocumentoDataSource extends VentasDataSource {
	private static final String NOMBRE_TABLA 	= "documento";

	/**
	 * Projection used by every query in this class that reads whole documents; cursorToDocumento
	 * reads index 0 as id, 1 as nombre and so on, so adding, removing or reordering a name here
	 * shifts every later getter there.
	 */
	private String[] columnas 				= {   "id"
													, "nombre"
													, "documento_id"
													, "distribuidor_id"
													, "agente_id"
													, "cliente_id"
													, "codigo"
													, "tipo_doc_id"
													, "nve_id"
													, "fecha"
													, "fecha_fin"
													, "porc_iva"
													, "porc_desc"
													, "total_desc_cli"
													, "total_desc_pro"
													, "subtotal_bruto"
													, "subtotal_neto"
													, "subtotal_neto_sin_imp"
													, "total_iva"
													, "total"
													, "obs"
													, "estado"
													, "latitud"
													, "longitud"
													, "sincronizado"
													, "forma_pago"
													, "factura_cli"
													, "total_pvp"
													, "cancelado"
													, "saldo"
													, "dias_credito"
	};

	public DocumentoDataSource(Context context) {
		super(context);
	}


	/**
	 * The id column is not in getContentValues, so the database assigns it; the returned insert id
	 * is then read back through getDocumento, which gives null if no row has that id.
	 */
	public Documento insertDocumento(Documento documento) {
		long insertId = base.insert(NOMBRE_TABLA, null, getContentValues(documento));

		return getDocumento(insertId);
	}

	/**
	 * Same insert as insertDocumento but skips the read-back query and hands the raw insert id to
	 * the caller.
	 */
	public long insertVoidDocumento(Documento documento) {
		long insertId = base.insert(NOMBRE_TABLA, null, getContentValues(documento));
		return insertId;

	}
	
	/**
	 * Rewrites every mapped column of the row whose id equals documento.getId(); if no row has
	 * that id, nothing changes.
	 */
	public void updateDocumento(Documento documento) {
		base.update(NOMBRE_TABLA, getContentValues(documento), "id=" + documento.getId(), null);
	}

	/**
	 * Covers every column in columnas except id, so the same values serve both insert and update
	 * without overwriting the key.
	 */
	private ContentValues getContentValues(Documento documento) {
		ContentValues values = new ContentValues();

		values.put("nombre", documento.getNombre());
		values.put("documento_id", documento.getDocumentoId());
		values.put("distribuidor_id", documento.getDistribuidorId());
		values.put("agente_id", documento.getAgenteId());
		values.put("cliente_id", documento.getClienteId());
		values.put("codigo", documento.getCodigo());
		values.put("tipo_doc_id", documento.getTipoDocId());
		values.put("nve_id", documento.getMotivoIdNVE());
		values.put("fecha", documento.getFecha());
		values.put("fecha_fin", documento.getFechaFin());
		values.put("porc_iva", documento.getPorcIva());
		values.put("porc_desc", documento.getPorcDesc());
		values.put("total_desc_cli", documento.getTotalDescCli());
		values.put("total_desc_pro", documento.getTotalDescPro());
		values.put("subtotal_bruto", documento.getSubtotalBruto());
		values.put("subtotal_neto", documento.getSubtotalNeto());
		values.put("subtotal_neto_sin_imp", documento.getSubtotalNetoSinImp());
		values.put("total_iva", documento.getTotalIVA());
		values.put("total", documento.getTotal());
		values.put("obs", documento.getObs());
		values.put("estado", documento.getEstado());
		values.put("latitud", documento.getLatitud());
		values.put("longitud", documento.getLongitud());
		values.put("sincronizado", documento.getSincronizado());//0 no enviado, 1 si se envio al central.
		values.put("forma_pago", documento.getFormaPago());
		values.put("factura_cli", documento.getFacturaCli());
		values.put("total_pvp", documento.getTotalPvp());
		// Here the value comes from isCancelado(), and cursorToDocumento turns a stored 1 back
		// into true.
		values.put("cancelado", documento.isCancelado());
		values.put("saldo", documento.getSaldo());
		values.put("dias_credito",documento.getDias_credito());

		return values;
	}

	/**
	 * Unlike the other list queries, this one returns null rather than an empty list when no row
	 * matches, so callers must check for null.
	 */
	public List<Documento> getListDocumentosByClient(int clienteId, int estado){
		List<Documento> documentos = new ArrayList<Documento>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " cliente_id="+clienteId+" and estado="+estado, null,
				null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Documento documento = cursorToDocumento(cursor);
				documentos.add(documento);
				cursor.moveToNext();
			}
			// asegurarse de cerrar el cursor
			cursor.close();
			return documentos;
		}
		else{
			cursor.close();
			return null;
		}
	}

	/**
	 * On an empty result moveToFirst finds no row and isAfterLast is already true, so the loop is
	 * skipped and an empty list comes back.
	 */
	public List<Documento> getListDocumentos(int estado) {
		List<Documento> documentos = new ArrayList<Documento>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " estado="+estado, null,
								   null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	/**
	 * Sorted by tipo_doc_id ascending, so documents of the same type come out next to each other;
	 * order within a type is not fixed.
	 */
	public List<Documento> getListDocumentos(int estado, int sincronizado) {
		List<Documento> documentos = new ArrayList<Documento>();

		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " estado="+estado+" and  sincronizado="+sincronizado
				, null, null, null, "tipo_doc_id ASC");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	public List<Documento> getListDocumentosbyDocumentType(int tipoDocId, int estado, int sincronizado){
		List<Documento> documentos = new ArrayList<>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " tipo_doc_id = "+ tipoDocId +" and  estado = "+estado+" and  sincronizado = "+sincronizado
				, null, null, null, "nombre ASC");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	/**
	 * Sort keys apply in turn: by sincronizado ascending (so 0 rows come before 1), then newest
	 * fecha first, then by nombre.
	 */
	public List<Documento> getListDocumentosbyDocumentType(int tipoDocId, int estado){
		List<Documento> documentos = new ArrayList<>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " tipo_doc_id = "+ tipoDocId +" and  estado = "+estado
				, null, null, null,"sincronizado ASC,  fecha DESC, nombre ASC" );
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}


	/**
	 * Counts clients on routes with es_ruta_diaria = 1 whose next visit date equals today's local
	 * date; count() with no GROUP BY always yields one row, so the result is 0 when none match.
	 */
	public int getTotalClients(){
		Cursor cursor = base.rawQuery("SELECT count(c.id) AS num_clientes " +
						" FROM  cliente AS c" +
						" INNER JOIN ruta AS r ON c.ruta_id = r.id" +
						" WHERE r.es_ruta_diaria = 1  and Date(c.fecha_siguiente_visita) = Date('now', 'localtime')"
				,null);
		int total = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			total =  cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	/**
	 * Adds up recibo_detalle.monto per tipo_pago_id for documents with estado 3 and tipo_doc_id 8
	 * dated today in local time; each payment type present gives one Billing, and no matching rows
	 * give an empty list.
	 */
	public List<Billing> getSumBillings(){
		Cursor cursor = base.rawQuery("SELECT rd.tipo_pago_id, sum(rd.monto) AS total " +
						" FROM cliente AS c  " +
						" INNER JOIN documento AS d on c.id = d.cliente_id " +
						" INNER JOIN recibo_detalle AS rd ON d.id = rd.documento_id " +
						" AND d.estado = 3 " +
						" AND d.tipo_doc_id = 8 " +
						" AND Date(d.fecha) = Date('now', 'localtime') " +
						"  GROUP BY rd.tipo_pago_id "

				,null);
		List<Billing> list = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Writes each row to standard output before it is added to the list.
			System.out.println("ID PAGO:" + cursor.getInt(0) + ", TOTAL:" + cursor.getDouble(1));
			list.add(new Billing(cursor.getInt(0),cursor.getDouble(1)));
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return list;
	}

	/**
	 * Counts distinct clients and sums subtotal_neto plus subtotal_neto_sin_imp over today's
	 * estado 3, tipo_doc_id 1 documents that have a matching cliente row; a row where either
	 * subtotal is NULL adds nothing to the SUM.
	 */
	public Orders getSumOrders(){
		Cursor cursor = base.rawQuery("SELECT count(DISTINCT d.cliente_id) AS num_cliente, SUM (d.subtotal_neto + d.subtotal_neto_sin_imp) AS total_ventas " +
						" FROM cliente AS c " +
						" INNER JOIN documento AS d ON c.id = d.cliente_id " +
						" WHERE (d.estado = 3 )" +
						" AND (d.tipo_doc_id = 1 )" +
						" AND (Date(d.fecha) = Date('now', 'localtime')) "
				,null);

		Orders orders = null;
		// An aggregate with no GROUP BY returns one row even when nothing matches, so this branch
		// is always taken and orders is set.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			System.out.println("CLIENTES:" + cursor.getInt(0) + ", TOTAL:" + cursor.getDouble(1));
			orders = new Orders(cursor.getInt(0),cursor.getDouble(1));
		}
		cursor.close();
		return orders;
	}

	/**
	 * Counts clients on daily routes that have an estado 3, tipo_doc_id 4 document dated today and
	 * no tipo_doc_id 1 document at any date or estado. Example: client 5 with a type 4 today and a
	 * type 1 from last week is left out; client 6 with only a type 4 today counts, giving 1.
	 */
	public int getSumIneffective(){
		Cursor cursor = base.rawQuery("SELECT count(distinct d.cliente_id) AS num_cliente " +

						" FROM cliente AS c " +
						" INNER JOIN ruta AS r ON c.ruta_id = r.id " +
						" INNER JOIN documento AS d ON c.id = d.cliente_id " +
						" WHERE r.es_ruta_diaria = 1 " +
						" AND d.estado = 3 " +
						" AND d.tipo_doc_id = 4 " +
						" AND (Date(d.fecha) = Date('now', 'localtime')) " +
						" AND d.cliente_id NOT IN (SELECT d2.cliente_id FROM documento AS d2 WHERE (d2.tipo_doc_id IN (1))) "

				,null);
		int total = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			total =  cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	public List<Documento> getListDocumentos(int tipoDoc, int clienteId, int estado){
		List<Documento> documentos = new ArrayList<>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " tipo_doc_id="+tipoDoc+" and cliente_id="+clienteId+" and estado="+estado, null,
				null, null, "codigo DESC");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Documento documento = cursorToDocumento(cursor);
				documentos.add(documento);
				cursor.moveToNext();
			}
			// asegurarse de cerrar el cursor
			cursor.close();
			return documentos;
		}
		else{
			cursor.close();
			return null;
		}
	}

	/**
	 * True when at least one row matches the type, client and estado and its fecha is on or after
	 * the first day of the current month. That boundary is computed without the localtime modifier
	 * that the daily queries use.
	 */
	public boolean isDocumentsCurrentMonth(int tipoDoc, int clienteId, int estado){
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " tipo_doc_id="+tipoDoc+" and cliente_id="+clienteId+" and estado="+estado + " " +
						" and (Date(fecha) >= date('now','start of month'))",
				null,	null, null, "codigo DESC");
			boolean existe;

			if (cursor.getCount() > 0) {existe=  true;}
			else{existe =  false;}

		cursor.close();
		return existe;
	}

	/**
	 * Same month test as isDocumentsCurrentMonth, but only documents whose detail lines include
	 * productId count; DISTINCT leaves at most one row, and only whether a row exists is used.
	 */
	public boolean isProductCurrentMonth(int tipoDoc, int clienteId, int estado, int productId){
		String sqlQuery = "select distinct dd.producto_id "+
				" from documento d inner join  documento_detalle dd on d.id = dd.documento_id " +
				" where d.cliente_id = "+clienteId+" and d.tipo_doc_id = "+tipoDoc+" and d.estado = "+estado+" and dd.producto_id = "+productId +
				" and Date(d.fecha) >= Date('now','start of month')";

		Cursor cursor = base.rawQuery(sqlQuery,null);
		boolean existe;

		if (cursor.getCount() > 0) {existe=  true;}
		else{existe =  false;}

		cursor.close();
		return existe;
	}


	/**
	 * Only estado 4, tipo_doc_id 2 documents of the client with cancelado = 0;
	 * getListDocumentosFacturasCliente is the same query without the cancelado filter.
	 */
	public List<Documento> getListDocumentosCarteraCliente(int clienteId) {
		List<Documento> documentos = new ArrayList<Documento>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "  cliente_id="+clienteId+" and estado=4 and cancelado=0 and tipo_doc_id=2", null,
				null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	public List<Documento> getListDocumentosFacturasCliente(int clienteId) {
		List<Documento> documentos = new ArrayList<Documento>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "  cliente_id="+clienteId+" and estado=4  and tipo_doc_id=2", null,
				null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	/**
	 * id is the local key; a missing id returns null, and the cursor is closed on both branches
	 * before returning.
	 */
	public Documento getDocumento(long id) {
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id="+id, null, null, null, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			Documento documento = cursorToDocumento(cursor);
			cursor.close();
			return documento;
		}
		else{
			cursor.close();
			return null;
		}
	}

	/**
	 * Looks up by the documento_id column instead of the local id; if several rows share it, the
	 * first row the cursor returns is used.
	 */
	public Documento getDocumentoEnBaseDatosCentral(long id) {
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id="+id, null, null, null, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			Documento documento = cursorToDocumento(cursor);
			cursor.close();
			return documento;
		}
		else{
			cursor.close();
			return null;
		}
	}


	/**
	 * Finds a document with estado 1 for this type, client, distributor and agent. Distributor and
	 * agent are passed as bound arguments for the two placeholders; the other values are written
	 * into the SQL text. With no ORDER BY, a match among several rows is the first one the cursor
	 * returns.
	 */
	public Documento getDocumentoPendiente(int tipoDoc, int clienteId, int distribuidorId, int agenteId) {
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "tipo_doc_id = "+tipoDoc+ " and cliente_id = "+ clienteId+ " and estado = "+1
				+ " and distribuidor_id = ? and agente_id = ?", new String[]{String.valueOf(distribuidorId), String.valueOf(agenteId)},
				null, null, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			Documento documento = cursorToDocumento(cursor);
			cursor.close();
			return documento;
		}
		else{
			cursor.close();
			return null;
		}
	}

	public void deleteDocumento(Documento documento) {
		base.delete(NOMBRE_TABLA, "id=" + documento.getId(), null);
	}

	/**
	 * Expects a cursor already positioned on a row and built from columnas, since every read is by
	 * index. It does not move or close the cursor; the caller does both.
	 */
	private Documento cursorToDocumento(Cursor cursor) {

		Documento documento = new Documento();

		documento.setId(cursor.getInt(0));
		documento.setNombre(cursor.getString(1));
		documento.setDocumentoId(cursor.getInt(2));
		documento.setDistribuidorId(cursor.getInt(3));
		documento.setAgenteId(cursor.getInt(4));
		documento.setClienteId(cursor.getInt(5));
		documento.setCodigo(cursor.getString(6));
		documento.setTipoDocId(cursor.getInt(7));
		documento.setMotivoIdNVE(cursor.getInt(8));
		documento.setFecha(cursor.getString(9));
		documento.setFechaFin(cursor.getString(10));

		documento.setPorcIva(cursor.getDouble(11));
		documento.setPorcDesc(cursor.getDouble(12));
		documento.setTotalDescCli(cursor.getDouble(13));
		documento.setTotalDescPro(cursor.getDouble(14));

		documento.setSubtotalBruto(cursor.getDouble(15));
		documento.setSubtotalNeto(cursor.getDouble(16));
		documento.setSubtotalNetoSinImp(cursor.getDouble(17));
		documento.setTotalIVA(cursor.getDouble(18));
		documento.setTotal(cursor.getDouble(19));

		documento.setObs(cursor.getString(20));
		documento.setEstado(cursor.getInt(21));
		documento.setLatitud(cursor.getDouble(22));
		documento.setLongitud(cursor.getDouble(23));
		documento.setSincronizado(cursor.getInt(24));
		documento.setFormaPago(cursor.getInt(25));



		// Only a stored 1 gives true; 0, any other number, and a NULL (read as 0 here) all give
		// false.
		if (cursor.getInt(26) == 1) {
			documento.setFacturaCli(true);
		}
		else{
			documento.setFacturaCli(false);
		}

		documento.setTotalPvp(cursor.getDouble(27));

		if (cursor.getInt(28) == 1) {
			documento.setCancelado(true);
		}
		else{
			documento.setCancelado(false);
		}

		documento.setSaldo(cursor.getDouble(29));
		documento.setDias_credito(cursor.getInt(30));
		return documento;
	}

	/**
	 * First drops every detail row except those belonging to documents with estado 1 or 3,
	 * tipo_doc_id 1 and sincronizado 0, then drops the headers with sincronizado 1. Unsynced
	 * headers outside that set stay, but their detail rows are removed.
	 */
	public void deleteAllDocumentos() {
		base.delete("documento_detalle", " documento_id not in ( select id from " + NOMBRE_TABLA + " where estado in (1,3) and tipo_doc_id=1 and sincronizado=0) ", null);
		base.delete(NOMBRE_TABLA, " sincronizado=1 ", null);
	}

	/**
	 * Writes one line to documento_detalle; documento_id must already hold the header's id for the
	 * line to be linked to it. The insert's return value is not kept, so the caller gets no id and
	 * no failure signal.
	 */
	public void insertPedidoDetalleDoc(DocumentoDetalle pedidoDetalle) {
		ContentValues values = new ContentValues();
		values.put("nombre", pedidoDetalle.getNombre());
		values.put("producto_id", pedidoDetalle.getProductoId());
		values.put("documento_id", pedidoDetalle.getDocumentoId());
		values.put("precio_u", pedidoDetalle.getPrecio());
		values.put("cantidad", pedidoDetalle.getCantidad());

		values.put("aplica_iva", pedidoDetalle.AplicaIva());
		values.put("es_combo", pedidoDetalle.EsCombo());

		values.put("porc_desc", pedidoDetalle.getPorcDesc());
		values.put("desc_cliente", pedidoDetalle.getDescCliente());

		values.put("desc_producto", pedidoDetalle.getDescProducto());
		values.put("total_iva", pedidoDetalle.getTotIva());
		values.put("subtotal_bruto", pedidoDetalle.getSubTotalBruto());
		values.put("subtotal_neto", pedidoDetalle.getSubTotalNeto());
		values.put("total", pedidoDetalle.getTotal());
		values.put("es_promo", pedidoDetalle.EsPromo());
		values.put("fecha", pedidoDetalle.getFecha());
		values.put("id_padre", pedidoDetalle.getProductoIdPadre());
		values.put("has_promo", pedidoDetalle.AplicaPromo());
		values.put("producto_codigo", pedidoDetalle.getCodigoPro());
		values.put("precio_pvp", pedidoDetalle.getPrecioPvp());
		values.put("in_combo", pedidoDetalle.InCombo());
		values.put("sin_stock", pedidoDetalle.SinStock());
		values.put("motivo_id", pedidoDetalle.getMotivoId());

		base.insert("documento_detalle", null,	values);

	}

	/**
	 * Selects rows with sincronizado 0 and estado 3, in no set order.
	 */
	public List<Documento> getListDocumentosSinEnviar() {
		List<Documento> documentos = new ArrayList<Documento>();
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, " sincronizado = 0 and estado = 3", null,
				null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Documento documento = cursorToDocumento(cursor);
			documentos.add(documento);
			cursor.moveToNext();
		}
		// asegurarse de cerrar el cursor
		cursor.close();
		return documentos;
	}

	/**
	 * sincronizado <> 1 excludes synced rows but also rows where sincronizado is NULL, because a
	 * comparison with NULL is never true. If several rows match, the first one the cursor returns
	 * is used.
	 */
	public Documento getDocumentoPorTipoYCliente(int clienteId, int tipoDoc) {
		Cursor cursor = base.query(NOMBRE_TABLA, columnas, "cliente_id="+clienteId+" and tipo_doc_id="+tipoDoc+" and sincronizado <> 1", null,
								   null, null, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			Documento documento = cursorToDocumento(cursor);
			cursor.close();
			return documento;
		}
		else{
			cursor.close();
			return null;
		}
	}

	/**
	 * Counts each client once if they have any unsynced estado 3 document of type 1 or 4 dated
	 * today; a client with both types today still adds 1. Each -- comment in the SQL is closed by
	 * the \n after it, so the next condition is still read.
	 */
	public int getVisitsTotal(){
		Cursor cursor = base.rawQuery("SELECT count(distinct d.cliente_id) AS num_cliente \n" +
						"from documento as d\n" +
						"where (d.estado = 3) -- finalizado\n" +
						"and (d.tipo_doc_id in (1,4)) -- 1:pedido, 4: no visita\n" +
						"and (d.sincronizado =0)\n" +
						"AND (Date(d.fecha) = Date('now', 'localtime')) ;\n"
				,null);
		int total = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			total =  cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	/**
	 * Unlike getSumOrders it reads only unsynced documents and does not join cliente.
	 */
	public Orders getOrdersTotalAndOrderSales(){
		// count(distinct d.cliente_id) counts clients with orders, which goes into
		// Orders.numClients. COALESCE turns the NULL sum of an empty day into 0.
		Cursor cursor = base.rawQuery("select count(distinct d.cliente_id) as TotalPedidos, \n" +
						"COALESCE(SUM(d.subtotal_neto + d.subtotal_neto_sin_imp), 0) AS total_ventas\n" +
						"from documento as d\n" +
						"where (d.estado = 3) -- finalizado\n" +
						"and (d.tipo_doc_id =1) -- 1:pedido\n" +
						"and (d.sincronizado =0)\n" +
						"AND (Date(d.fecha) = Date('now', 'localtime')) ;"
				,null);
		// The aggregate always returns one row, so orders is set even on a day with no orders,
		// giving 0 clients and 0 total.
		Orders orders = null;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			orders = new Orders(cursor.getInt(0),cursor.getDouble(1));
		}
		cursor.close();
		return orders;
	}


	/**
	 * Holds one payment type id and its summed amount. As a non-static inner class, it can only be
	 * created from a DocumentoDataSource instance. The sum is a boxed Double filled from a
	 * primitive getDouble.
	 */
	public class Billing{
		public int id;
		public Double sum;

		public Billing(int id, Double sum){
			this.id = id;
			this.sum = sum;
		}
	}

	/**
	 * Holds a client count and a sales total from the two order summary queries; like Billing, it
	 * is an inner class tied to a DocumentoDataSource instance.
	 */
	public class Orders{
		public int numClients;
		public Double total;

		public Orders(int numClients, Double total){
			this.numClients = numClients;
			this.total = total;
		}
	}

}
