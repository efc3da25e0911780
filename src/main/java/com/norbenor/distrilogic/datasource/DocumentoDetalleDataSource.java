/*
 * Stores and reads the line items of a document in the documento_detalle table through the
 * inherited base handle. Every write goes through one field-to-column mapping, and every read goes
 * through one cursor-to-entity mapping that works by column position, so the columnas array and
 * the read mapping must stay in the same order. Insert and the returning update both read the row
 * back by id, so callers get the stored row rather than the object they passed. Deleting a single
 * item also removes the rows whose id_padre holds its id.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.DocumentoDetalle;

import java.util.ArrayList;
import java.util.List;

public class DocumentoDetalleDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA = "documento_detalle";
    /**
     * Order matters because cursorToPedidoDetalle reads by index, with id at 0 and motivo_id at
     * 23. Inserting or moving a name here shifts every later field onto the wrong setter.
     */
    private String[] columnas = new String[]{"id", "nombre", "producto_id", "documento_id", "precio_u", "cantidad", "aplica_iva", "es_combo", "porc_desc", "desc_cliente", "desc_producto", "total_iva", "subtotal_bruto", "subtotal_neto", "total", "es_promo", "fecha", "id_padre", "has_promo", "producto_codigo", "precio_pvp", "in_combo", "sin_stock", "motivo_id"};

    public DocumentoDetalleDataSource(Context context) {
        super(context);
    }

    /**
     * The value returned by insert is the new row id. Reading the row back by that id gives the
     * caller an entity that carries the assigned id, which getContentValues never writes.
     */
    public DocumentoDetalle insertDocumentoDetalle(DocumentoDetalle documentoDetalle) {
        long documentoDetalleId = base.insert(NOMBRE_TABLA, null, getContentValues(documentoDetalle));
        return getDocumentoDetalle(documentoDetalleId);
    }

    public void updateDocumentoDetalle(DocumentoDetalle documentoDetalle) {
        // The id is used only in the where clause. Since getContentValues puts no id, the row
        // keeps its id and all of its other columns are overwritten with the entity's values.
        base.update(NOMBRE_TABLA, getContentValues(documentoDetalle), "id=" + documentoDetalle.getId(), null);
    }

    /**
     * Maps every persisted column except id, so the same values serve both insert (the id comes
     * from the table) and update (the id comes from the where clause). Flags are put as booleans,
     * and the read side turns them back by testing for 1.
     */
    private ContentValues getContentValues(DocumentoDetalle documentoDetalle) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", documentoDetalle.getNombre());
        contentValues.put("producto_id", documentoDetalle.getProductoId());
        contentValues.put("documento_id", documentoDetalle.getDocumentoId());
        contentValues.put("precio_u", documentoDetalle.getPrecio());
        contentValues.put("cantidad", documentoDetalle.getCantidad());
        contentValues.put("aplica_iva", documentoDetalle.AplicaIva());
        contentValues.put("es_combo", documentoDetalle.EsCombo());
        contentValues.put("porc_desc", documentoDetalle.getPorcDesc());
        contentValues.put("desc_cliente", documentoDetalle.getDescCliente());
        contentValues.put("desc_producto", documentoDetalle.getDescProducto());
        contentValues.put("total_iva", documentoDetalle.getTotIva());
        contentValues.put("subtotal_bruto", documentoDetalle.getSubTotalBruto());
        contentValues.put("subtotal_neto", documentoDetalle.getSubTotalNeto());
        contentValues.put("total", documentoDetalle.getTotal());
        contentValues.put("es_promo", documentoDetalle.EsPromo());
        contentValues.put("fecha", documentoDetalle.getFecha());
        contentValues.put("id_padre", documentoDetalle.getProductoIdPadre());
        contentValues.put("has_promo", documentoDetalle.AplicaPromo());
        contentValues.put("producto_codigo", documentoDetalle.getCodigoPro());
        contentValues.put("precio_pvp", documentoDetalle.getPrecioPvp());
        contentValues.put("in_combo", documentoDetalle.InCombo());
        contentValues.put("sin_stock", documentoDetalle.SinStock());
        contentValues.put("motivo_id", documentoDetalle.getMotivoId());
        return contentValues;
    }

    /**
     * Returns the items of one document in cursor order. When no row matches, isAfterLast is
     * already true after moveToFirst, so the loop does not run and an empty list is returned.
     */
    public List<DocumentoDetalle> getListDocumentDetails(int documentoID) {
        List<DocumentoDetalle> list = new ArrayList<DocumentoDetalle>();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id=" + documentoID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentoDetalle documentoDetalle = new DocumentoDetalle();
            documentoDetalle = cursorToPedidoDetalle(cursor);
            list.add(documentoDetalle);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Maps the row the cursor lands on after moveToFirst, then closes the cursor before returning
     * the entity.
     */
    public DocumentoDetalle getDocumentoDetalle(long id) {
        DocumentoDetalle documentoDetalle = new DocumentoDetalle();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "id=" + id, null, null, null, null);
        cursor.moveToFirst();
        documentoDetalle = cursorToPedidoDetalle(cursor);
        cursor.close();
        return documentoDetalle;
    }

    /**
     * Removes the item first, then every row whose id_padre holds that item's id. For example,
     * deleting item 40 also deletes the rows stored with id_padre=40.
     */
    public void deleteDocumentoDetalle(DocumentoDetalle documentoDetalle) {
        base.delete(NOMBRE_TABLA, "id=" + documentoDetalle.getId(), null);
        //elimina promocion si tiene
        base.delete(NOMBRE_TABLA, "id_padre=" + documentoDetalle.getId(), null);
    }

    /**
     * Filters only on documento_id, so every row of that document is removed whatever its
     * id_padre.
     */
    public void deleteAllDocumentoDetalle(int _pedidoId) {
        base.delete(NOMBRE_TABLA, "documento_id=" + _pedidoId, null);
    }

    /**
     * Reads by position, so the cursor must have been queried with columnas as its projection. The
     * flag columns 6, 7, 15, 18, 21 and 22 become true only when the stored integer is exactly 1;
     * 0 or any other value maps to false.
     */
    private DocumentoDetalle cursorToPedidoDetalle(Cursor cursor) {
        DocumentoDetalle documentoDetalle = new DocumentoDetalle();
        //id
        documentoDetalle.setId(cursor.getInt(0));
        //nombre
        documentoDetalle.setNombre(cursor.getString(1));
        //producto_id
        documentoDetalle.setProductoId(cursor.getInt(2));
        //documento_id
        documentoDetalle.setDocumentoId(cursor.getInt(3));
        //precio
        documentoDetalle.setPrecio(cursor.getDouble(4));
        //cantidad
        documentoDetalle.setCantidad(cursor.getInt(5));
        //aplica_iva
        if (cursor.getInt(6) == 1)
            documentoDetalle.setAplicaIva(true);
        else
            documentoDetalle.setAplicaIva(false);
        //es_combo
        if (cursor.getInt(7) == 1)
            documentoDetalle.setEsCombo(true);
        else
            documentoDetalle.setEsCombo(false);
        //porc_desc
        documentoDetalle.setPorcDesc(cursor.getDouble(8));
        //desc_cliente
        documentoDetalle.setDescCliente(cursor.getDouble(9));
        //desc_producto
        documentoDetalle.setDescProducto(cursor.getDouble(10));
        //total_iva
        documentoDetalle.setTotIva(cursor.getDouble(11));
        //subtotal_bruto
        documentoDetalle.setSubTotalBruto(cursor.getDouble(12));
        //subtotal_neto
        documentoDetalle.setSubTotalNeto(cursor.getDouble(13));
        //total
        documentoDetalle.setTotal(cursor.getDouble(14));
        //es_promo
        if (cursor.getInt(15) == 1)
            documentoDetalle.setEsPromo(true);
        else
            documentoDetalle.setEsPromo(false);
        //fecha
        documentoDetalle.setFecha(cursor.getString(16));
        //id_padre
        documentoDetalle.setProductoIdPadre(cursor.getInt(17));
        //has_promo
        if (cursor.getInt(18) == 1)
            documentoDetalle.setAplicaPromo(true);
        else
            documentoDetalle.setAplicaPromo(false);
        //producto_codigo
        documentoDetalle.setCodigoPro(cursor.getString(19));
        //precio_pvp
        documentoDetalle.setPrecioPvp(cursor.getDouble(20));
        //in_combo
        if (cursor.getInt(21) == 1)
            documentoDetalle.setInCombo(true);
        else
            documentoDetalle.setInCombo(false);
        //sin_stock
        if (cursor.getInt(22) == 1)
            documentoDetalle.setSinStock(true);
        else
            documentoDetalle.setSinStock(false);
        //motivo_id
        documentoDetalle.setMotivoId(cursor.getInt(23));
        return documentoDetalle;
    }

    /**
     * Performs the same write as updateDocumentoDetalle, then reads the row again. The caller
     * therefore receives the entity as it is stored in the table, not the object it passed in.
     */
    public DocumentoDetalle updatePedidoDetalleReturn(DocumentoDetalle _pedidoDetalle) {
        base.update(NOMBRE_TABLA, getContentValues(_pedidoDetalle),
                "id=" + _pedidoDetalle.getId(), null);
        return getDocumentoDetalle(_pedidoDetalle.getId());
    }

    /**
     * Unlike deleteDocumentoDetalle, this removes only the row with this id; rows whose id_padre
     * points to it are left in place.
     */
    public void deletePedidoDetalleByID(int id) {
        base.delete(NOMBRE_TABLA, "id=" + id, null);
    }

    /**
     * Narrows the items of a document to one product and one motivo. With documentoID 5, productId
     * 12 and motivoId 3, the filter becomes "documento_id=5 and producto_id = 12 and motivo_id =
     * 3". An empty list means no row has that combination.
     */
    public List<DocumentoDetalle> getListDDocumentDetails(long documentoID, int productId, int motivoId) {
        List<DocumentoDetalle> list = new ArrayList<DocumentoDetalle>();
        Cursor cursor = base.query(NOMBRE_TABLA, columnas, "documento_id=" + documentoID + " and producto_id = " + productId + " and motivo_id = " + motivoId, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentoDetalle documentoDetalle = new DocumentoDetalle();
            documentoDetalle = cursorToPedidoDetalle(cursor);
            list.add(documentoDetalle);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

}
