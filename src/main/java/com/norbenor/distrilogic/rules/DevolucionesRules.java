/*
 * Reads return-detail rows and inserts, reads and deletes document-detail rows for the returns
 * flow. Each method builds a new DevolucionDataSource or DocumentoDetalleDataSource, opens it,
 * makes one call and closes it. The fields therefore hold only the instance made by the latest
 * call and carry no state between methods.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.DevolucionDataSource;
import com.norbenor.distrilogic.datasource.DocumentoDetalleDataSource;
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;

import java.util.List;

public class DevolucionesRules {

    private Context context;
    /**
     * Replaced on every read call; nothing relies on a previous instance.
     */
    private DevolucionDataSource devolucionDS;
    private DocumentoDetalleDataSource pedDetDS;

    public DevolucionesRules(Context context){
        this.context = context;
    }

    /**
     * Filters by both client and document through getListPedidoDetallesByCliente.
     */
    public List<DevolucionDetalle> getListDocumentoDetalle(int idCliente, int documentoId)
    {
        this.devolucionDS = new DevolucionDataSource(this.context);

        this.devolucionDS.open();
        List<DevolucionDetalle> pedidos = this.devolucionDS.getListPedidoDetallesByCliente(idCliente, documentoId);
        this.devolucionDS.close();

        return pedidos;
    }

    public List<DevolucionDetalle> getListDocumentoDetalleByDocumento(int documentoId)
    {
        this.devolucionDS = new DevolucionDataSource(this.context);

        this.devolucionDS.open();
        List<DevolucionDetalle> devolucionDetalleList = this.devolucionDS.getListDetalleDocumentoByDocumento(documentoId);
        this.devolucionDS.close();

        return devolucionDetalleList;
    }

    /**
     * Narrows the document's detail rows to one product.
     */
    public List<DevolucionDetalle> getListDocumentoDetalleByDocumentoAndProduct(int documentoId, int productId)
    {
        this.devolucionDS = new DevolucionDataSource(this.context);

        this.devolucionDS.open();
        List<DevolucionDetalle> devolucionDetalleList = this.devolucionDS.getListDetalleDocumentoByDocumentoAndProduct(documentoId, productId);
        this.devolucionDS.close();

        return devolucionDetalleList;
    }

    /**
     * Logs the product, name, quantity and reason before inserting. It returns the object that
     * insertDocumentoDetalle gives back, not the argument.
     */
    public DocumentoDetalle AddPedidoDetalle(DocumentoDetalle pedidoDetalle){

        System.out.println("Pedido enviado a las RN:" + pedidoDetalle.getProductoId() + "- " + pedidoDetalle.getNombre() + " can:" + pedidoDetalle.getCantidad() + "; Mot:" + pedidoDetalle.getMotivoId());

        this.pedDetDS = new DocumentoDetalleDataSource(this.context);
        this.pedDetDS.open();
        DocumentoDetalle detalle = pedDetDS.insertDocumentoDetalle(pedidoDetalle);

        this.pedDetDS.close();

        return detalle;

    }

    /**
     * Only documento.getId() is used, so a null documento throws NullPointerException before the
     * data source is opened.
     */
    public List<DocumentoDetalle> getItemsDetallePedido(Documento documento)
    {
        this.pedDetDS = new DocumentoDetalleDataSource(this.context);

        this.pedDetDS.open();
        List<DocumentoDetalle> DetallePedidos= pedDetDS.getListDocumentDetails(documento.getId());
        this.pedDetDS.close();
        return DetallePedidos;

    }

    /**
     * Deletes a single detail row by its id.
     */
    public void DeletePedidoDetalleByID(int iddetalle){

        this.pedDetDS = new DocumentoDetalleDataSource(this.context);
        pedDetDS.open();

        pedDetDS.deletePedidoDetalleByID(iddetalle);

        pedDetDS.close();
    }

    /**
     * Takes a long id, unlike the int id used for deletion.
     */
    public DocumentoDetalle getDetallePedidoByID(long iddetalle){
        this.pedDetDS = new DocumentoDetalleDataSource(this.context);
        pedDetDS.open();

        DocumentoDetalle d = pedDetDS.getDocumentoDetalle(iddetalle) ;

        pedDetDS.close();

        return d;
    }

}
