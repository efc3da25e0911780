/*
 * Handles business operations on orders, returns, inventory returns and receipts, which the code
 * tells apart by type ids 1, 3, 4 and 8. The plain lookups each build a new DocumentoDataSource
 * into the shared field, open it, make one call, close it and return the result. On top of these
 * lookups it finds or creates a client's pending document and deletes a document only after its
 * dependent rows. It also recomputes line and header totals with two discounts and VAT, writes
 * documents and their lines into one tagged string, and reduces a client's documents to a set of
 * flags. Line rows are read and written through DocumentDetailRules and ReciboDetalleRules.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.DocumentoDataSource;
import com.norbenor.distrilogic.datasource.DocumentoDetalleDataSource;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentRules {
	
	private Context context;
	private DocumentoDataSource documentoDataSource;
	/**
	 * Set only by the two-argument constructor and read only by getItemsVentasBD; with the
	 * one-argument constructor it stays 0.
	 */
	private int IdDoc;
	private ClientRules clientRules;
	private ParamsRules paramRules;
	private DocumentDetailRules documentDetailBussinessRules;
	private DocumentoDetalleDataSource dsPd;
	/**
	 * clientDB_ID and cliente are overwritten on each pass of the loop in generarCadenaDocumentos,
	 * so afterwards they hold only the last document's client.
	 */
	private int clientDB_ID = 0;
	private Cliente cliente;
	private ClienteExhibidorRules clienteExhibidorRules;

	
	public DocumentRules(Context context){
		this.context = context;
	}
	
	/**
	 * The id given here is the document whose detail rows getItemsVentasBD reads.
	 */
	public DocumentRules(Context context, int Id){
		this.context = context;
		this.IdDoc = Id;
	}
	
	/**
	 * Uses its own DocumentoDetalleDataSource field rather than documentoDataSource, and queries
	 * IdDoc, so it needs the two-argument constructor to target a real document.
	 */
	public List<DocumentoDetalle> getItemsVentasBD() {
       
    	dsPd = new DocumentoDetalleDataSource(context);
    	dsPd.open(); 
		List<DocumentoDetalle> lstItemsVentas = dsPd.getListDocumentDetails(this.IdDoc);
		dsPd.close();
		
		return lstItemsVentas;
    }
	
	public List<Documento> getListDocumentosByClient(int customerId, int distributorId){
		// Like the other lookups below, a fresh data source replaces the shared field and is
		// opened and closed around a single query.
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosByClient(customerId, distributorId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public List<Documento> getListDocumentos(int tipo, int distributorId, int usaurioId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentos(tipo, distributorId, usaurioId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public boolean isDocumentsCurrentMonth(int tipo, int distributorId, int usaurioId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		boolean isDocumentsCurrentMonth = documentoDataSource.isDocumentsCurrentMonth(tipo, distributorId, usaurioId);
		documentoDataSource.close();
		return isDocumentsCurrentMonth;
	}
	
	public boolean isProductCurrentMonth(int tipo, int distributorId, int usaurioId, int product_id){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		boolean isProductCurrentMonth = documentoDataSource.isProductCurrentMonth(tipo, distributorId, usaurioId, product_id);
		documentoDataSource.close();
		return isProductCurrentMonth;
	}
	
	public List<Documento> getListDocumentos(int distribuidorId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentos(distribuidorId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public List<Documento> getListDocumentos(int tipo, int distribuidorId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentos(tipo, distribuidorId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public List<Documento> getListDocumentosbyDocumentType(int tipo, int distributorId, int agenteId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosbyDocumentType(tipo, distributorId, agenteId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public List<Documento> getListDocumentosbyDocumentType(int tipo, int distributorId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosbyDocumentType(tipo, distributorId);
		documentoDataSource.close();
		return lstDocumentos;
	}

	public int getTotalClients() {
		
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		int total = documentoDataSource.getTotalClients();
		documentoDataSource.close();
		return total;
		
	}

	
	public List<DocumentoDataSource.Billing> getSumBillings(){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<DocumentoDataSource.Billing>billing = documentoDataSource.getSumBillings();
		documentoDataSource.close();
		return billing;
	}
	
	public DocumentoDataSource.Orders getSumOrders(){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		DocumentoDataSource.Orders order = documentoDataSource.getSumOrders();
		documentoDataSource.close();
		return order;
	}
	
	public int getSumIneffective(){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		int ineffective = documentoDataSource.getSumIneffective();
		documentoDataSource.close();
		return ineffective;
	}
	
	public List<Documento> getListDocumentosCartera(int customerId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosCarteraCliente(customerId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	public List<Documento> getListDocumentosFacturasCliente(int customerId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosFacturasCliente(customerId);
		documentoDataSource.close();
		return lstDocumentos;
	}
	
	/**
	 * Returns the client's existing pending document of this type, or else builds and inserts a
	 * new one in state 1. The new document copies the client's name, payment form, invoice flag
	 * and VAT percentage. cliente must not be null, because its id is read before the lookup. The
	 * value returned in the new case is whatever insertDocumento hands back, not the locally built
	 * object.
	 */
	public Documento getDocumentoPendiente(int tipoDocId, Cliente cliente, int distributorId, int usuarioId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		Documento documento = documentoDataSource.getDocumentoPendiente(tipoDocId, cliente.getId(), distributorId, usuarioId);
		documentoDataSource.close();
		if (documento == null){
			//se crea uno documento
			documento = new Documento(); 
			documento.setNombre(cliente.getNombre());
			documento.setTipoDocId(tipoDocId);
			documento.setAgenteId(usuarioId);
			documento.setDistribuidorId(distributorId);
			documento.setClienteId(cliente.getId());
			documento.setEstado(1);
			// The stamp uses the device's default time zone in year-month-day hour:minute:second
			// form; ActualizarTotales later restamps it with the same pattern.
			java.util.Date date = new java.util.Date();
            SimpleDateFormat dateFormater = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");	
			
            documento.setFecha( dateFormater.format(date));
            documento.setFormaPago(cliente.getFormaPago());
            documento.setFacturaCli(cliente.isValIdentificacion());
            documento.setPorcIva(cliente.getPorcentajeIVA());
 
           
            // The data source closed after the lookup is reopened, so the insert runs in a second
            // open/close cycle on the same object.
            documentoDataSource.open();
            documento = documentoDataSource.insertDocumento(documento);
            documentoDataSource.close();
		}
		
		return documento;
		
	}
	
	public void updateDocumento(Documento documento){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		documentoDataSource.updateDocumento(documento);
		documentoDataSource.close();
	}
	
	/**
	 * Removes the dependent rows first and deletes the header only if that step reports success.
	 * Types 1 and 3 clear their detail items, type 4 has none, and type 8 clears its payment
	 * lines. Any other type leaves resultado false, so nothing is deleted.
	 */
	public void deleteDocumento(Documento documento){
		
		boolean resultado = false;
		
		if (documento.getTipoDocId() == 1){
			//Eliminar los item de pedido primero
			DocumentDetailRules bllPedidos = new DocumentDetailRules(context, documento.getId());
			resultado = bllPedidos.deleteAllItemsVenta();
		} else if (documento.getTipoDocId() == 3){
			//Eliminar los item de devolucion primero
			DocumentDetailRules bllPedidos = new DocumentDetailRules(context, documento.getId());
			resultado = bllPedidos.deleteAllItemsVenta();
		} else if (documento.getTipoDocId() == 4){
			//Sin items que eliminar
			resultado = true;
		} else if (documento.getTipoDocId() == 8){
			ReciboDetalleRules bllRecibosDetalle = new ReciboDetalleRules(context, documento.getId());
			
			// For a receipt in state 3, each of the client's invoices that one of its payment
			// lines points to gets its cancelled flag cleared before those lines are removed.
			if (documento.getEstado() == 3){
				//Solo cambiar el status de los documentos
				List<ReciboDetalle> items = bllRecibosDetalle.getItemsCobros();
				List<Documento> lstFacturas = getListDocumentosFacturasCliente(documento.getClienteId());
				
				for (Documento factura : lstFacturas){
					for (ReciboDetalle item : items){
						if (factura.getDocumentoId() == item.getDocumentoVentaId()){
							factura.setCancelado(false);
						}
					}
					// Every invoice of the client is written back, whether or not a payment line
					// matched it.
					this.updateDocumento(factura);
				}
			}
			
			resultado = bllRecibosDetalle.deleteAllItesCombros(documento.getId());	
		}		


		// When the dependent rows could not be removed, the header is kept as well.
		if (resultado){
			documentoDataSource = new DocumentoDataSource(context);
			documentoDataSource.open();
    		documentoDataSource.deleteDocumento(documento);
    		documentoDataSource.close();
		}
	}
	
	/**
	 * Builds one flat string of tag:value pairs with no separators between fields. tipoDocId 0
	 * selects every type-3 document of the distributor. Any other value is passed to getDocumento
	 * as a document id and yields a one-element list.
	 */
	public String generarCadenaDocumentos(int tipoDocId, int distributorId){
		List<Documento> lstDocumentos;
		
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		
		if (tipoDocId == 0){
			lstDocumentos = documentoDataSource.getListDocumentos(3, distributorId);
		} else {
			Documento documento = documentoDataSource.getDocumento(tipoDocId);
			lstDocumentos = new ArrayList<Documento>();
			lstDocumentos.add(documento);
		}
		
		documentoDataSource.close();
		String cadena = "";
		
		//Guardando los documentos
		
		for (Documento documento : lstDocumentos){
			// A new ClientRules is made per document; the CL tag carries the client's
			// Cliente_id_db value, not the document's local client id.
			clientRules = new ClientRules(context);
			clientDB_ID = clientRules.getClienteIdDB_ByID(documento.getClienteId());
			cliente = clientRules.getCliente(documento.getClienteId());
			
			// Header segment, e.g. a type-1 document with id 5 for distributor 3 and agent 7
			// starts as PD:5EP:1DI:3AG:7CL:...; TP is written as 1 or 0, and a null code or
			// observation becomes an empty string.
			cadena += "PD:" + documento.getId()+ 
				"EP:"+ documento.getTipoDocId()+ 
				"DI:"+ documento.getDistribuidorId()+ 
				"AG:"+ documento.getAgenteId()+ 
				"CL:"+ cliente.getCliente_id_db()+ 
				"DS:"+ documento.getPorcDesc()+ 
				"FP:"+ documento.getFormaPago()+ 
				"TP:"+ (documento.getFacturaCli() ? 1:0)+ 
				"FE:"+ documento.getFecha() + 
				"DC:" + documento.getDias_credito()+
				"LA:" + documento.getLatitud() +
				"LG:" + documento.getLongitud() +
				"ND:" + (documento.getCodigo() == null ? "" : documento.getCodigo()) +
				"OB:" + (documento.getObs() == null ? "" : documento.getObs()) +
				"FV:" + (cliente.getFechaSiguienteVisita());
			
			//Guardando los itens
			
			if (documento.getTipoDocId() == 1 ||
					documento.getTipoDocId() == 3){
				//pedidos o devVentas

				DocumentDetailRules bllPedidos = new DocumentDetailRules(context, documento.getId());
				// Types 1 and 3 append one segment per detail row: type 1 rows carry a promo flag
				// as 1/0 and the parent product id, while type 3 rows carry the reason id under
				// MT.
				List<DocumentoDetalle> lstItems = bllPedidos.getItems();
				//detalle de items
				//guardar el detalle de pedido
				if (documento.getTipoDocId() == 1){
					for (DocumentoDetalle pedido : lstItems){
						
						// Rows that belong to a combo are left out of the string.
						if (!pedido.InCombo()){
							cadena += "PR:" + pedido.getProductoId() + 
								"CT:" + pedido.getCantidad()+
								"DS:" + pedido.getPorcDesc()+
								"PV:" + pedido.getPrecio()+
								"P*:" + (pedido.EsPromo() ? 1 : 0) +
								"PP:" + pedido.getProductoIdPadre();
						}
					}
				} if(documento.getTipoDocId() == 3){
					for (DocumentoDetalle items : lstItems){
					cadena += "PR:" + items.getProductoId() + 
							"CT:" + items.getCantidad()+
							"DS:" + items.getPorcDesc()+
							"PV:" + items.getPrecio() +
							"MT:" + items.getMotivoId();
						}
				}
				
			}		
			
			// Type 4 appends only the document's own reason under MT and writes no item rows.
			if (documento.getTipoDocId() == 4){
				//Devolucion Inventarios
				cadena += "MT:" + documento.getMotivoIdNVE();
			}
			
			// Type 8 appends one IF segment per payment line of the receipt; a null document
			// number, account or end date becomes an empty string.
			if (documento.getTipoDocId() == 8){

				ReciboDetalleRules bllRecibosDet = new ReciboDetalleRules(context, documento.getId());
				List<ReciboDetalle> cobros = bllRecibosDet.getItemsCobros();
				
	            for (ReciboDetalle cobro : cobros) {
	            	cadena += "IF:" + cobro.getDocumentoVentaId() + 
				    		"TP:" + cobro.getTipoPagoId() + 
				    		"VA:" + cobro.getMonto() + 
				    		"ND:" + (cobro.getNumDocumento()== null ? "" : cobro.getNumDocumento())  + 
				    		"CU:" + (cobro.getNumCuenta() == null ? "" : cobro.getNumCuenta())  + 
				    		"BI:" + cobro.getBancoId() + 
				    		"FE:" + (cobro.getFechaFin() == null ? "" : cobro.getFechaFin());
	            }
			}
		}
		System.out.println("Cadena: " + cadena);
			
		return cadena;
		
	}
		
	public Documento getDocumento(long id){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		Documento documento = documentoDataSource.getDocumento(id);
		documentoDataSource.close();
		
		return documento;
	}
	
	public Documento getDocumentoEnBaseDatosCentreal(int id){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		Documento documento = documentoDataSource.getDocumentoEnBaseDatosCentral(id);
		documentoDataSource.close();
		
		return documento;
	}
	
	/**
	 * Recomputes every detail line and then the header from the stored rows. Each line goes
	 * through updateDocumentDetail and the header goes through updateDocumento. For each line:
	 * gross is quantity × price; the client discount is the document's porcDesc% of gross; the
	 * product discount is the line's porcDesc% of what remains; VAT is added only when the line
	 * applies it. Each step is rounded to 2 decimals, so a result can differ by a cent from one
	 * unrounded calculation.
	 */
	public void ActualizarTotales(Documento documento){
		//Recalcula los subtotales y totales de cada item y del documento
			double resultado = 0;
			double subTotalBrutoCli = 0;
			double subTotalNetoSinImpCli = 0;
			double subTotalNetoCli = 0;
			double totalIvaCli = 0;
			double totalDescCli = 0;
			double totalDescProCli = 0;
			double total = 0;
			double subTotalBruto = 0;
			double subTotalNetoSinImp = 0;
			double subTotalNeto = 0;
			double totalDesc = 0;
			double totalDescPro = 0;
			double totalIva = 0;
			double totalPvpCli = 0;
			double totalPvp = 0;
			List<DocumentoDetalle> lstPedidos;
			documentDetailBussinessRules = new DocumentDetailRules(context);			
			double porcIva = documento.getPorcIva();
    		System.out.println("Calculo de subtotales pedido");
    		System.out.println("============================");
			
    		lstPedidos = documentDetailBussinessRules.getListDocumentDetail(documento.getId());    		
    		
    		System.out.println ("LstPedidos Rows: " + lstPedidos.size());
    		//Lista de registro de items
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DocumentoDetalle item;
			  
			// With no detail rows every header total becomes 0, but the header is still restamped
			// and saved.
			for(int i = 0; i < lstPedidos.size(); i++) {
		  
			  item = lstPedidos.get(i);

			  // Worked example: quantity 3 at 10.00 gives gross 30.00; a 10% document discount
			  // takes 3.00, leaving 27.00; a 5% line discount takes 1.35, leaving 25.65; 12% VAT
			  // gives 3.078, rounded to 3.08, for a line total of 28.73.
			  subTotalBrutoCli = Utils.round((item.getCantidad() * item.getPrecio()), 2 );
			  // The list-price total uses precioPvp and ignores both discounts.
			  totalPvpCli =  Utils.round(item.getCantidad() * item.getPrecioPvp(), 2);
			  
			  totalDescCli = subTotalBrutoCli * (documento.getPorcDesc() / 100.0);
			  totalDescCli = Utils.round(totalDescCli, 2);
			  
			  totalDescCli = Utils.round(totalDescCli, 2);
			  System.out.println("pedido:" + item.getId() + "tot desc:" + totalDescCli);
			  
			  subTotalNetoSinImpCli = subTotalBrutoCli - totalDescCli;
			  
			  System.out.println("Subtotal neto cliente=> Bruto:" + subTotalBrutoCli + " - Descuento " + totalDescCli + " = " +
					  Utils.round(subTotalNetoSinImpCli, 4));
			  
			  subTotalNetoSinImpCli = Utils.round(subTotalNetoSinImpCli, 2);
			  
			  totalDescProCli = subTotalNetoSinImpCli * (item.getPorcDesc() / 100.0);
			
			  totalDescProCli = Utils.round(totalDescProCli, 2);
			  
			  subTotalNetoSinImpCli = subTotalNetoSinImpCli - totalDescProCli;
			  subTotalNetoSinImpCli = Utils.round(subTotalNetoSinImpCli, 2);
			  
			  //Subtotal neto del item tras ambos descuentos, antes de IVA
			  double subTotalNetoItem = subTotalNetoSinImpCli;
			  
			  if (item.AplicaIva() == true){
				  //SI
				  System.out.println("SN - DESC: =" + subTotalNetoSinImpCli);
				  totalIvaCli = (porcIva / 100) * subTotalNetoSinImpCli;
				  totalIvaCli = Utils.round(totalIvaCli, 2);
				  subTotalNetoCli = subTotalNetoSinImpCli;
				  System.out.println("IVA =" + totalIvaCli);
				  resultado = Utils.round(subTotalNetoSinImpCli + totalIvaCli, 2);
				  // Zeroing this after a VAT line makes the header's subtotalNetoSinImp sum only
				  // lines without VAT, while subTotalNeto sums only lines with VAT. The item
				  // itself still stores the full net through subTotalNetoItem.
				  subTotalNetoSinImpCli = 0; 

				  System.out.println("TOTAL =" + resultado);
			  } else {
				  // Without VAT the line total equals the net after both discounts, and the line
				  // adds nothing to the header's VAT-line subtotal.
				  totalIvaCli = 0;
				  subTotalNetoCli = 0;
				  resultado = subTotalNetoSinImpCli;
			  }
			  
			    item.setSubTotalBruto(subTotalBrutoCli);
			  	item.setSubTotalNeto(subTotalNetoItem);
			  	item.setDescCliente(totalDescCli);
			  	item.setDescProducto(totalDescProCli);
			  	item.setTotIva(totalIvaCli);
			  	item.setTotal(resultado);
	    		
			  	java.util.Date date = new java.util.Date();
	            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            // Each line is restamped with the current time before it is saved.
	            item.setFecha( dateFormat.format(date));
	            
	            //Actualizo el detalle Pedido
	            documentDetailBussinessRules.updateDocumentDetail(item);
	            
        	//sumatorias
	            subTotalBruto += subTotalBrutoCli ;
	            subTotalNetoSinImp += subTotalNetoSinImpCli ;
	            subTotalNeto += subTotalNetoCli ;
	            totalDesc += totalDescCli;
	            totalDescPro += totalDescProCli;
	            totalIva += totalIvaCli;
	            total += resultado;   
	            totalPvp += totalPvpCli; 
			}  		
			//Actualizo el encabezado del pedido
			
    		documento.setSubtotalBruto(subTotalBruto);
    		// Because of the per-line split above, these two header fields together make up the
    		// whole net before VAT.
    		documento.setSubtotalNetoSinImp(subTotalNetoSinImp);
    		documento.setSubtotalNeto(subTotalNeto);
	    	documento.setTotalDescCli(totalDesc);
	    	documento.setTotalDescPro(totalDescPro);
    		documento.setTotalIVA(totalIva);
    		documento.setTotal(total);
    		documento.setTotalPvp(totalPvp);
    		
    		java.util.Date date = new java.util.Date();
            dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");	
			
            documento.setFecha( dateFormat.format(date));    		
    		this.updateDocumento(documento);
	}
	
	/**
	 * Returns true only when getListDocumentosSinEnviar yields an empty list, so true means
	 * nothing is waiting to be sent.
	 */
	public boolean validaDocumentosSinEnviar(){
		//Existen documentos sin enviar?
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosSinEnviar();
		documentoDataSource.close();
		
		return (lstDocumentos.size() == 0);
	}
	
	public Documento getDocumentoPorClienteYTipoDocumento(int tipoDocId, int clienteId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		Documento documento = documentoDataSource.getDocumentoPorTipoYCliente(tipoDocId, clienteId);
		documentoDataSource.close();
		
		return documento;	
	}
	
	public long insertVoid(Documento documento){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		long documentoId = documentoDataSource.insertVoidDocumento(documento);
		documentoDataSource.close();
		
		return documentoId;		
	}
	
	public Documento insert(Documento documento){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		documento = documentoDataSource.insertDocumento(documento);
		documentoDataSource.close();
		
		return documento;		
	}
	
	public void insertDetail(DocumentoDetalle detalleDoc){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		documentoDataSource.insertPedidoDetalleDoc(detalleDoc);
		documentoDataSource.close();	
	}
	
	public void deleteAll(){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		documentoDataSource.deleteAllDocumentos();
		documentoDataSource.close();	
	}
	
	/**
	 * Returns five flags in fixed order: any document, then type 1, 3, 4 and 8 present.
	 * getClientDocuments reads them by these positions, so the order must not change. A null list
	 * gives all false.
	 */
	public List<Boolean> getListBoleansDocumentsByClient(int customerId, int distributorId){
		documentoDataSource = new DocumentoDataSource(context);
		documentoDataSource.open();
		List<Documento> lstDocumentos = documentoDataSource.getListDocumentosByClient(customerId, distributorId);
		documentoDataSource.close();	
		// isDocs is true only when the list holds at least one document.
		Boolean isDocs = lstDocumentos != null && !lstDocumentos.isEmpty(), isFacturas = false, isDev = false, isClose = false, isRecibos = false;
		
		if (lstDocumentos != null){
			for (Documento item : lstDocumentos){
				if (item.getTipoDocId() == 1){
					isFacturas = true;
				}
				if (item.getTipoDocId() == 3){
					isDev = true;
				}
				if (item.getTipoDocId() == 4){
					isClose = true;
				}
				if (item.getTipoDocId() == 8){
					isRecibos = true;
				}
			}
		}
		
		return new ArrayList<Boolean>( Arrays.asList(isDocs, isFacturas, isDev, isClose, isRecibos)); 
	}
	
	public ClientDocuments getClientDocuments(Cliente clientItem){
		ClientDocuments item = new ClientDocuments();
		List<Boolean> lstDocumentosByClient;

		
		item.setClient(clientItem);
		// The distributor id is fixed at 3 for this lookup; the type-1 flag becomes isOrder, type
		// 3 isReturn, type 4 isClosed and type 8 isDebt.
		lstDocumentosByClient = getListBoleansDocumentsByClient(clientItem.getId(), 3);
		
		item.setIsDocs(lstDocumentosByClient.get(0));			
		item.setIsOrder(lstDocumentosByClient.get(1));
		item.setIsReturn(lstDocumentosByClient.get(2));
		item.setIsClosed(lstDocumentosByClient.get(3));
		item.setIsDebt(lstDocumentosByClient.get(4));
		item.setIsExhibitor(false);

		

		clienteExhibidorRules = new ClienteExhibidorRules(context);
		
		// A processed exhibitor record for the client sets isExhibitor and also forces isDocs, so
		// such a client counts as having documents even with none stored.
		List<ClienteExhibidor> lista = clienteExhibidorRules.getClienteExhibidorProcessedByClient(clientItem.getId());
		
		if(lista != null)
		{
		if(lista.size() > 0)
		{
			item.setIsDocs(true);
			item.setIsExhibitor(true);
		}
		}

		return item;		
	}
	  


}
