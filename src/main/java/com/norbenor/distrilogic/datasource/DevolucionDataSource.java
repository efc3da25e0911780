/*
 * Reads document lines from the local documento and documento_detalle tables and turns each joined
 * row into a DevolucionDetalle. Each of the three methods builds a raw SQL string with its int
 * arguments concatenated into the where clause. It then walks the cursor from the first row to the
 * last and copies columns by position into a new object. Because the reads are positional, the
 * select list and the cursor indexes must change together. The first method takes product data
 * straight from documento_detalle, while the other two also join motivo and producto to add the
 * product code, product name and reason.
 */
package com.norbenor.distrilogic.datasource;

import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.DevolucionDetalle;

import java.util.ArrayList;
import java.util.List;

public class DevolucionDataSource extends VentasDataSource{
    public DevolucionDataSource(Context context){
        super(context);
    }

    /**
     * Returns one entry per detail line of every document of client cli_id whose type is
     * tipo_doc_id, ordered by document id. A document with three detail lines yields three entries
     * that repeat the same document fields. When nothing matches, moveToFirst finds no row, the
     * loop does not start and the list is empty.
     */
    public List<DevolucionDetalle> getListPedidoDetallesByCliente(int cli_id, int tipo_doc_id){
        List<DevolucionDetalle> listaDevolucion = new ArrayList<>();

        // Result indexes: 0 to 7 are document fields; 8 to 10 are the detail id, name and product
        // id; 11 to 20 run from cantidad to producto_codigo, all from documento_detalle.
        String sql = " select d.id as doc_id, d.nombre as doc_nombre, d.cliente_id as cli_id,  d.agente_id, d.codigo, d.tipo_doc_id, d.fecha, d.estado, p.id as ped_id,  p.nombre as ped_nombre, p.producto_id, p.cantidad, p.precio_u, p.aplica_iva,  p.porc_desc, p.desc_producto, p.total_iva, p.total , p.precio_pvp, p.sin_stock,  p.producto_codigo "
                    + " from documento as d inner join documento_detalle as "
                    + " p on d.id = p.documento_id "
                    + " where (d.cliente_id = " + cli_id + " ) and (d.tipo_doc_id"
                    + " = " + tipo_doc_id + ") order by d.id";

        Cursor cursor = base.rawQuery(sql,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int DELDid			        =	cursor.getInt(0);
            String DELDNombre	        =	cursor.getString(1);
            int DELCliente		        =	cursor.getInt(2);
            int DELAgenteId		        =	cursor.getInt(3);
            String DELCodigo	        =	cursor.getString(4);
            int DELTipoDocumentoId		=	cursor.getInt(5);
            String DELFecha            	=   cursor.getString(6);
            int DELEstado    		    =	cursor.getInt(7);
            int DEDPdetDid			    =	cursor.getInt(8);
            String DEDPDetDNombre      =   cursor.getString(9);
            int DEDPProId			    =	cursor.getInt(10);

            //cantidades
            int DEDPDetDCantidad		=	cursor.getInt(11);
            double DELDetDPrecio        =   cursor.getDouble(12);
            // aplica_iva is stored as an integer. Only 1 maps to true; 0 or any other value maps
            // to false.
            int valorAplicaIva = cursor.getInt(13);
            boolean DEDPDetDAplicaIva;
            if(valorAplicaIva == 1){DEDPDetDAplicaIva	    =	true;}
            else{DEDPDetDAplicaIva	    =	false;}

            double DEDPDetADescuento	=	cursor.getDouble(14);
            double DELDetDProdDescuento =   cursor.getDouble(15);
            double DELDetDTotIva	   	=	cursor.getDouble(16);
            double DELDetDTotal			=	cursor.getDouble(17);
            double DELDetDPVP			=	cursor.getDouble(18);
            // Index 20 is producto_codigo, the last column selected. Subtotal columns are not in
            // this select list, so those fields of the entity are not set here.
            String DELDetDProdCodigo    =   cursor.getString(20);

            DevolucionDetalle pdd = new DevolucionDetalle();
            pdd.setDocId(DELDid);
            pdd.setDocNombre(DELDNombre);
            pdd.setCliente(DELCliente);
            pdd.setAgenteId(DELAgenteId);
            pdd.setDocCodigo(DELCodigo);
            pdd.setTipoDocId(DELTipoDocumentoId);
            pdd.setDocFecha(DELFecha);
            pdd.setDocEstado(DELEstado);
            pdd.setDetDocId(DEDPdetDid);
            pdd.setDetDocNombre(DEDPDetDNombre);
            // The product id here is documento_detalle.producto_id, since this query does not join
            // producto.
            pdd.setProId(DEDPProId);
            pdd.setDetDocCantidad(DEDPDetDCantidad);
            pdd.setDetDocPrecio(DELDetDPrecio);
            pdd.setDetDocAplicaIva(DEDPDetDAplicaIva);
            pdd.setDetDocDescuento(DEDPDetADescuento);
            pdd.setDetDocProdDescuento(DELDetDProdDescuento);
            pdd.setDetDocTotIva(DELDetDTotIva);
            pdd.setDetDocTotal(DELDetDTotal);
            pdd.setDetDocPVP(DELDetDPVP);
            pdd.setDetDocProdCodigo(DELDetDProdCodigo);

            listaDevolucion.add(pdd);
            cursor.moveToNext();
        }
        cursor.close();
        return listaDevolucion;
    }

    /**
     * Returns every detail line of document documentoId. The inner joins drop any line whose
     * motivo_id or producto_id has no matching row, so the list can be shorter than the document's
     * lines. With no order by clause, the entry order is whatever SQLite returns.
     */
    public List<DevolucionDetalle> getListDetalleDocumentoByDocumento(int documentoId){
        List<DevolucionDetalle> ldd = new ArrayList<>();

        // Result indexes: 0 to 7 are document fields; 8 and 9 are the detail id and name; 10 to 20
        // run from cantidad to sin_stock; 21 to 23 are the id, code and name from producto; 24 and
        // 25 are the id and name from motivo.
        String sql = " select d.id as doc_id, d.nombre as doc_nombre, d.cliente_id as doc_cliente,  d.agente_id, d.codigo as doc_codigo, d.tipo_doc_id, d.fecha as doc_fecha, d.estado as doc_estado, "
                + " pd.id as ped_id,  pd.nombre as ped_nombre,  pd.cantidad, pd.precio_u, pd.aplica_iva, "
                + " pd.porc_desc, pd.desc_producto,  pd.total_iva, pd.subtotal_bruto, pd.subtotal_neto ,"
                + " pd.total , pd.precio_pvp, pd.sin_stock, p.id as pro_id, p.codigo as pro_codigo, p.nombre as pro_nombre,  "
                + " m.id as mot_id, m.nombre as mot_nombre "
                + " from documento as d "
                + " inner join documento_detalle as pd on d.id = pd.documento_id "
                + " inner join motivo as m on m.id = pd.motivo_id "
                + " inner join producto as p on p.id = pd.producto_id "
                + " where (d.id = " + documentoId + ") ";

        Cursor cursor = base.rawQuery(sql,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int DELDid			        =	cursor.getInt(0);
            String DELDNombre	        =	cursor.getString(1);
            int DELCliente		        =	cursor.getInt(2);
            int DELAgenteId		        =	cursor.getInt(3);
            String DELCodigo	        =	cursor.getString(4);
            int DELTipoDocumentoId		=	cursor.getInt(5);
            String DELFecha            	=   cursor.getString(6);
            int DELEstado    		    =	cursor.getInt(7);
            int DEDPdetDid			    =	cursor.getInt(8);
            String DEDPDetDNombre      =   cursor.getString(9);
            //cantidades
            int DEDPDetDCantidad		=	cursor.getInt(10);
            double DELDetDPrecio        =   cursor.getDouble(11);
            // As in the first method, only the value 1 means IVA applies.
            int valorAplicaIva = cursor.getInt(12);
            boolean DEDPDetDAplicaIva;
            if(valorAplicaIva == 1){DEDPDetDAplicaIva	    =	true;}
            else{DEDPDetDAplicaIva	    =	false;}

            double DEDPDetADescuento	=	cursor.getDouble(13);
            double DELDetDProdDescuento =   cursor.getDouble(14);
            double DELDetDTotIva	   	=	cursor.getDouble(15);
            double DELDetDSubTotalBruto =   cursor.getDouble(16);
            double DELDetDSubTotalNeto  =   cursor.getDouble(17);
            double DELDetDTotal			=	cursor.getDouble(18);
            double DELDetDPVP			=	cursor.getDouble(19);
            // Product fields start at index 21 because sin_stock occupies index 20 in the select
            // list.
            int pro_id = cursor.getInt(21);
            String DELDetDProdCodigo    =   cursor.getString(22);
            String DELProNombre         =   cursor.getString(23);
            int motId = cursor.getInt(24);
            String DELMotNombre			=	cursor.getString(25);
            DevolucionDetalle pdd = new DevolucionDetalle();

            pdd.setDocId(DELDid);
            pdd.setDocNombre(DELDNombre);
            pdd.setCliente(DELCliente);
            pdd.setAgenteId(DELAgenteId);
            pdd.setDocCodigo(DELCodigo);
            pdd.setTipoDocId(DELTipoDocumentoId);
            pdd.setDocFecha(DELFecha);
            pdd.setDocEstado(DELEstado);
            pdd.setDetDocId(DEDPdetDid);
            pdd.setDetDocNombre(DEDPDetDNombre);

            pdd.setDetDocCantidad(DEDPDetDCantidad);
            pdd.setDetDocPrecio(DELDetDPrecio);
            pdd.setDetDocAplicaIva(DEDPDetDAplicaIva);
            pdd.setDetDocDescuento(DEDPDetADescuento);
            pdd.setDetDocProdDescuento(DELDetDProdDescuento);
            pdd.setDetDocTotIva(DELDetDTotIva);
            pdd.setDetDocSubTotalBruto(DELDetDSubTotalBruto);
            pdd.setDetDocSubTotalNeto(DELDetDSubTotalNeto);
            pdd.setDetDocTotal(DELDetDTotal);
            pdd.setDetDocPVP(DELDetDPVP);

            // Id, code and name come from the producto row joined on pd.producto_id, and the
            // reason comes from the motivo row joined on pd.motivo_id.
            pdd.setProId(pro_id);
            pdd.setProCodigo(DELDetDProdCodigo);
            pdd.setProNombre(DELProNombre);
            pdd.setMotID(motId);
            pdd.setMotNombre(DELMotNombre);

            ldd.add(pdd);
            cursor.moveToNext();
        }
        cursor.close();
        return ldd;
    }

    /**
     * Runs the same select list and mapping as getListDetalleDocumentoByDocumento, with an extra
     * filter on product. It returns a list because a document can hold several lines for one
     * product, and each such line becomes its own entry. A product absent from the document gives
     * an empty list.
     */
    public List<DevolucionDetalle> getListDetalleDocumentoByDocumentoAndProduct(int documentoId, int productId){
        List<DevolucionDetalle> ldd = new ArrayList<>();

        String sql = " select d.id as doc_id, d.nombre as doc_nombre, d.cliente_id as doc_cliente,  d.agente_id, d.codigo as doc_codigo, d.tipo_doc_id, d.fecha as doc_fecha, d.estado as doc_estado, "
                + " pd.id as ped_id,  pd.nombre as ped_nombre,  pd.cantidad, pd.precio_u, pd.aplica_iva, "
                + " pd.porc_desc, pd.desc_producto,  pd.total_iva, pd.subtotal_bruto, pd.subtotal_neto ,"
                + " pd.total , pd.precio_pvp, pd.sin_stock, p.id as pro_id, p.codigo as pro_codigo, p.nombre as pro_nombre,  "
                + " m.id as mot_id, m.nombre as mot_nombre "
                + " from documento as d "
                + " inner join documento_detalle as pd on d.id = pd.documento_id "
                + " inner join motivo as m on m.id = pd.motivo_id "
                + " inner join producto as p on p.id = pd.producto_id "
                + " where (d.id = " + documentoId + ") "
                + " and (p.id = " + productId + ")";

        Cursor cursor = base.rawQuery(sql,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int DELDid			        =	cursor.getInt(0);
            String DELDNombre	        =	cursor.getString(1);
            int DELCliente		        =	cursor.getInt(2);
            int DELAgenteId		        =	cursor.getInt(3);
            String DELCodigo	        =	cursor.getString(4);
            int DELTipoDocumentoId		=	cursor.getInt(5);
            String DELFecha            	=   cursor.getString(6);
            int DELEstado    		    =	cursor.getInt(7);
            int DEDPdetDid			    =	cursor.getInt(8);
            String DEDPDetDNombre      =   cursor.getString(9);
            //cantidades
            int DEDPDetDCantidad		=	cursor.getInt(10);
            double DELDetDPrecio        =   cursor.getDouble(11);
            // Same integer flag rule: only 1 maps to true.
            int valorAplicaIva = cursor.getInt(12);
            boolean DEDPDetDAplicaIva;
            if(valorAplicaIva == 1){DEDPDetDAplicaIva	    =	true;}
            else{DEDPDetDAplicaIva	    =	false;}

            double DEDPDetADescuento	=	cursor.getDouble(13);
            double DELDetDProdDescuento =   cursor.getDouble(14);
            double DELDetDTotIva	   	=	cursor.getDouble(15);
            double DELDetDSubTotalBruto =   cursor.getDouble(16);
            double DELDetDSubTotalNeto  =   cursor.getDouble(17);
            double DELDetDTotal			=	cursor.getDouble(18);
            double DELDetDPVP			=	cursor.getDouble(19);
            // These indexes hold only while this select list stays identical to the one in
            // getListDetalleDocumentoByDocumento.
            int pro_id = cursor.getInt(21);
            String DELDetDProdCodigo    =   cursor.getString(22);
            String DELProNombre         =   cursor.getString(23);
            int motId = cursor.getInt(24);
            String DELMotNombre			=	cursor.getString(25);
            DevolucionDetalle pdd = new DevolucionDetalle();

            pdd.setDocId(DELDid);
            pdd.setDocNombre(DELDNombre);
            pdd.setCliente(DELCliente);
            pdd.setAgenteId(DELAgenteId);
            pdd.setDocCodigo(DELCodigo);
            pdd.setTipoDocId(DELTipoDocumentoId);
            pdd.setDocFecha(DELFecha);
            pdd.setDocEstado(DELEstado);
            pdd.setDetDocId(DEDPdetDid);
            pdd.setDetDocNombre(DEDPDetDNombre);

            pdd.setDetDocCantidad(DEDPDetDCantidad);
            pdd.setDetDocPrecio(DELDetDPrecio);
            pdd.setDetDocAplicaIva(DEDPDetDAplicaIva);
            pdd.setDetDocDescuento(DEDPDetADescuento);
            pdd.setDetDocProdDescuento(DELDetDProdDescuento);
            pdd.setDetDocTotIva(DELDetDTotIva);
            pdd.setDetDocSubTotalBruto(DELDetDSubTotalBruto);
            pdd.setDetDocSubTotalNeto(DELDetDSubTotalNeto);
            pdd.setDetDocTotal(DELDetDTotal);
            pdd.setDetDocPVP(DELDetDPVP);

            pdd.setProId(pro_id);
            pdd.setProCodigo(DELDetDProdCodigo);
            pdd.setProNombre(DELProNombre);
            pdd.setMotID(motId);
            pdd.setMotNombre(DELMotNombre);

            ldd.add(pdd);
            cursor.moveToNext();
        }
        cursor.close();
        return ldd;
    }
}
