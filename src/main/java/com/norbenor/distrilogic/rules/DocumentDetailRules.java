/*
 * Keeps an in-memory list of one document's detail lines in step with the table behind
 * DocumentoDetalleDataSource, and applies product quantity changes to it. addItem finds the
 * product's plain line (neither promo nor combo component) and updates, deletes or inserts it. It
 * then hands off to validaPromocion for a free-item line or to validaCombo for component lines,
 * both linked back to the parent through ProductoIdPadre. Each database call opens the data
 * source, does one operation and closes it. Only the two-argument constructor loads items; with
 * the other, items stays unset until setItems is called.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.DocumentoDetalleDataSource;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Motivo;
import com.norbenor.distrilogic.entities.Producto;

import java.util.List;

public class DocumentDetailRules {

	/**
	 * Cached rows of the document. addItemBDD appends new rows, promo deletions remove one, and
	 * deleting a plain line reloads the whole list.
	 */
	private List<DocumentoDetalle> items;
	/**
	 * addItemBDD, deleteItemBDD and deleteAllItemsVenta use this without creating it, so it must
	 * first be set by setItemsBD or by one of the methods that build a fresh data source.
	 */
	private DocumentoDetalleDataSource orderDetailDatasource;
	private Context context;
	private int IdDoc;
	
	
	
	/**
	 * Loads the document's lines at once, so addItem can search items immediately.
	 */
	public DocumentDetailRules(Context context, int IdDocumento){
		this.context = context;
		this.IdDoc= IdDocumento;
		setItemsBD( IdDocumento );
	}
	
	public DocumentDetailRules(Context context){
		this.context = context;
	}
	
	public List<DocumentoDetalle> getItems() {
		return items;
	}

	public void setItems(List<DocumentoDetalle> items) {
		this.items = items;
	}
	
	/**
	 * Replaces items with a fresh list read from the database and leaves orderDetailDatasource set
	 * for later calls.
	 */
	private void setItemsBD(int idDocumento){
		orderDetailDatasource = new DocumentoDetalleDataSource(context);
		orderDetailDatasource.open();
		items = orderDetailDatasource.getListDocumentDetails(idDocumento);
		orderDetailDatasource.close();
	}
	
	
	
	//Agrega
	public void addItem (Producto p){
		
		boolean found = false;
		
		// A quantity of zero or less deletes the product's plain line and reloads the list; promo
		// and combo-component lines with the same product id are skipped.
		if(p.getCant() <= 0){
					
			for(DocumentoDetalle pd : items){
				if (pd.getProductoId() == p.getId()){
	    			if(!pd.EsPromo() && !pd.InCombo()){
	    				deleteItemBDD(pd);
	    				setItemsBD(IdDoc);
	    				return;
	    			}
				}
			}
			
		} else {
		
			// i tracks the matching line's index in items and is passed to validaPromocion as
			// posPadre.
			int i = 0;
			for(DocumentoDetalle pd : items){
				
				if(pd.getProductoId() == p.getId() && !pd.EsPromo() && !pd.InCombo()){
				
					found = true;
					
					// A changed quantity is saved first, then promo or combo children are
					// recalculated from it. With an unchanged quantity, non-combo lines refresh
					// only the discount, and re-check the promotion when its applied flag differs
					// from the product's.
					if(p.getCant() != pd.getCantidad()){
						pd.setCantidad(p.getCant());
						updateDocumentDetail(pd);
						if(p.getLstProductosComponentesCombo() != null){
							if(!p.EsCombo()){
								validaPromocion(pd, p, i);
							} else {
								validaCombo(pd, p);
							}
						}
					} else {
						if(!p.EsCombo()){
							if(p.getDescuento() != pd.getPorcDesc()){
								pd.setPorcDesc(p.getDescuento());
								updateDocumentDetail(pd);
							}
							if(pd.AplicaPromo()!= p.getAplicaPromo()){
								if(p.getLstProductosComponentesCombo() != null){
									validaPromocion(pd, p, i);
								}
							}
						}
					}
					// Only the first plain line of the product is handled.
					return;
				}
				++i;
			}
					
			if(!found){
				DocumentoDetalle pddb = new DocumentoDetalle();
				pddb.setNombre( p.getNombre() );
				pddb.setCodigoPro( p.getCodigo() );
				pddb.setAplicaIva(p.AplicaIva());
				pddb.setProductoId( p.getId() );
				pddb.setDocumentoId(IdDoc);
				
				pddb.setCantidad( p.getCant() );
				// A combo line gets no price of its own, just the EsCombo flag; its component
				// lines carry the prices.
				if(!p.EsCombo()){
					pddb.setPrecio( p.getPrecioBase() );
					pddb.setPrecioPvp( p.getPrecioPvp() );
				} else {
					pddb.setEsCombo(true);
				}
				pddb.setPorcDesc(p.getDescuento());
				

				// add to BDD
				DocumentoDetalle dtlldb = addItemBDD(pddb);
				// The row returned by addItemBDD has its database id, which becomes the parent id
				// of the promo or component lines.
				if(p.getLstProductosComponentesCombo() != null){
					if(!p.EsCombo()){
						validaPromocion(dtlldb, p, 0);
					} else {
						validaCombo(dtlldb, p);
					}
				}
				
				
			}
		}
		
	}

	private void validaCombo(DocumentoDetalle dtl, Producto p) {
		
		if(p.EsCombo()){
			
			for(Producto pc : p.getLstProductosComponentesCombo()){
				
				// Component quantity times combo quantity, e.g. 2 per combo and 3 combos gives 6.
				// An existing component line under this parent is rewritten only when that number
				// differs; otherwise a new InCombo line is inserted with the component's own
				// price, discount and promo flag.
				int can = pc.getCant() * p.getCant();
				
				boolean creaComponente = true;
				for(DocumentoDetalle pdcomp : items){
					if(pdcomp.InCombo()  && pdcomp.getProductoIdPadre() == dtl.getId() && pdcomp.getProductoId() == pc.getId()){
						
						creaComponente = false;
						if(can != pdcomp.getCantidad()){
							
							pdcomp.setCantidad(can);
							updateDocumentDetail(pdcomp);
							break;
						}
						else {
							break;
						}
					}
				}
				if(creaComponente){
					
					DocumentoDetalle pddb = new DocumentoDetalle();
					pddb.setNombre( pc.getNombre() );
					pddb.setCodigoPro( pc.getCodigo() );
					pddb.setAplicaIva(pc.AplicaIva());
					pddb.setProductoId( pc.getId() );
					pddb.setDocumentoId(IdDoc);
					
					pddb.setCantidad( can );
					pddb.setPrecio( pc.getPrecioBase() );
					pddb.setPrecioPvp( pc.getPrecioPvp() );
					pddb.setPorcDesc(pc.getDescuento());
					pddb.setProductoIdPadre(dtl.getId());
					pddb.setEsPromo(pc.EsPromo());
					pddb.setInCombo(true);
					

					// add to BDD
					addItemBDD(pddb);

				}
				
				
			}
			
		}
		
	}
	
	

	private void validaPromocion(DocumentoDetalle pd, Producto p, int posPadre){
		if(p.getAplicaPromo()){
			
			Producto pc = p.getLstProductosComponentesCombo().get(0);
			// The gift is the first component; its amount is its quantity times how many whole
			// times the threshold fits in the order, e.g. 1 free per 6 with 14 ordered gives 1 *
			// (14 / 6) = 2. Below the threshold integer division yields 0, which deletes the promo
			// line.
			int can = pc.getCant() * (p.getCant() / p.getCantParaPromo());
    		
    		if(can > 0){
    			boolean encontrado = false;
    			for(DocumentoDetalle pdcomp : items){
    				if(pdcomp.EsPromo() && pdcomp.getProductoId() == pc.getId() && pdcomp.getProductoIdPadre() == pd.getId()){
    					encontrado = true;
    					if(can != pdcomp.getCantidad()){
    						pdcomp.setCantidad(can);
    						updateDocumentDetail(pdcomp);
    						pd.setAplicaPromo(true);
    						updateDocumentDetail(pd);
    					}
    					break;
    				}
    			}
    			if(!encontrado){
    				DocumentoDetalle pddb = new DocumentoDetalle();
    				Producto pc2 = p.getLstProductosComponentesCombo().get(0);
    				pddb.setNombre(pc2.getNombre());
    				// Promo lines get an asterisk before the product code and no VAT.
    				pddb.setCodigoPro("*" + pc2.getCodigo());
    				pddb.setAplicaIva(false);
    				pddb.setProductoId(pc2.getId());
    				pddb.setDocumentoId(IdDoc);
    				
    				pddb.setCantidad(can);
    				pddb.setPrecio(pc2.getPrecioBase());
    				pddb.setPrecioPvp(pc2.getPrecioPvp());
    				pddb.setEsPromo(true);
    				pddb.setProductoIdPadre(pd.getId());
    				

    				// add to BDD
    				addItemBDD(pddb);
    		   		
    				pd.setAplicaPromo(true);
    				updateDocumentDetail(pd);
    			}
    		} else {
    			int i = 0;
    			for(DocumentoDetalle pdcomp : items){
    				if(pdcomp.EsPromo() && pdcomp.getProductoId() == pc.getId() && pdcomp.getProductoIdPadre() == pd.getId()){
    					deleteItemBDD(pdcomp);
			    		// i is the row's position in items, so the cached copy is dropped along
			    		// with the database row.
			    		items.remove(i);
			    		return;
    				}
    				++i;
    			}
    		}
    		
    	} else if(p.getLstProductosComponentesCombo() != null && p.getLstProductosComponentesCombo().size() > 0){
    		// The product no longer applies the promotion: its free line is removed and the
    		// parent's applied flag cleared.
    		Producto pc2 = p.getLstProductosComponentesCombo().get(0);
    		int i = 0;
    		for(DocumentoDetalle pdcomp : items){
				if(pdcomp.EsPromo() && pdcomp.getProductoId() == pc2.getId() && pdcomp.getProductoIdPadre() == pd.getId()){
					deleteItemBDD(pdcomp);
		    		items.remove(i);
		    		pd.setAplicaPromo(false);
		    		updateDocumentDetail(pd);
		    		return;
				}
				++i;
			}
    	}
	}
	
	
	
	//agrega a base de datos
		private DocumentoDetalle addItemBDD(DocumentoDetalle dtl){
			// Uses the already-set data source; the row returned by the insert is the one added to
			// items and handed back.
			orderDetailDatasource.open();
			dtl = orderDetailDatasource.insertDocumentoDetalle(dtl);
			items.add(dtl);
			orderDetailDatasource.close();
			return dtl;
		}
		
		
		//elimina en BDD
		public void deleteItemBDD(DocumentoDetalle dtll){
			orderDetailDatasource.open();
			orderDetailDatasource.deleteDocumentoDetalle(dtll);
			orderDetailDatasource.close();
		}
	
		
		
		/**
		 * Builds a new data source on each call, so it works with either constructor, and leaves
		 * the field pointing to it. Prints the id, quantity, discount and motive to standard
		 * output before writing.
		 */
		public void updateDocumentDetail(DocumentoDetalle pdt){
			
			System.out.println("Pedido Updated: " + pdt.getId() + ", can: " + pdt.getCantidad() + ", desc: " + pdt.getPorcDesc() + ", motivo: " + pdt.getMotivoId());
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			orderDetailDatasource.updateDocumentoDetalle(pdt);
			orderDetailDatasource.close();
		}
		
		
		
		//Eliminar todos los pedidos por venta...
		protected boolean deleteAllItemsVenta(){
			// Deletes every detail row of IdDoc in the database; items is left unchanged and true
			// is returned in every case.
			orderDetailDatasource.open();
			orderDetailDatasource.deleteAllDocumentoDetalle(IdDoc);
			orderDetailDatasource.close();
			return true;
		}
	
		
	
		/**
		 * Inserts without touching items and returns the row the data source gives back.
		 */
		public DocumentoDetalle addDocumentDetail(DocumentoDetalle pddb){
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			pddb = orderDetailDatasource.insertDocumentoDetalle(pddb);
			orderDetailDatasource.close();
			return pddb;
		}
		
		/**
		 * Upsert for a return line keyed by document, product and motive. When a row exists, the
		 * passed object takes its id (and m's id as motive if m is given) and overwrites it. The
		 * row found by the lookup is returned, not the updated object. Otherwise the inserted row
		 * is returned.
		 */
		public DocumentoDetalle insertOrUpdateReturn(DocumentoDetalle documentoDetalle, Motivo m)
		{
			DocumentoDetalle item = getDocumentDetail(documentoDetalle.getDocumentoId(), documentoDetalle.getProductoId(), documentoDetalle.getMotivoId());
			if (item!=null)
			{
				documentoDetalle.setId(item.getId());
				if(m!=null)
					documentoDetalle.setMotivoId(m.getId());
				updateDocumentDetail(documentoDetalle);
			}
			else
			{
				item= addDocumentDetail(documentoDetalle);
			}
			
			return item;

		}
		
		public DocumentoDetalle getDocumentDetail(long id){
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			DocumentoDetalle doc = orderDetailDatasource.getDocumentoDetalle(id);
			orderDetailDatasource.close();
			return doc;
		}
		
		public DocumentoDetalle getDocumentDetail(long idDocumento, int idProducto, int idMotivo){
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			List<DocumentoDetalle> doc = orderDetailDatasource.getListDDocumentDetails(idDocumento,idProducto, idMotivo);
			orderDetailDatasource.close();
			// Several matches resolve to the first; none gives null.
			if (doc.size()>0)
				return doc.get(0);
			else
				return null;
		}
		
		public List<DocumentoDetalle> getListDocumentDetail(int idDocumento){
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			List<DocumentoDetalle> doc = orderDetailDatasource.getListDocumentDetails(idDocumento);
			orderDetailDatasource.close();
			return doc;
		}
		
		/**
		 * True when at least one line matches the document, product and motive.
		 */
		public boolean isProductoDevolucion(long idDocumento, int idProducto, int idMotivo){
			orderDetailDatasource = new DocumentoDetalleDataSource(context);
			orderDetailDatasource.open();
			List<DocumentoDetalle> items = orderDetailDatasource.getListDDocumentDetails(idDocumento,idProducto, idMotivo);
			orderDetailDatasource.close();
			if (items.size()>0)
				return true;
			else
				return false;
		}
	
	

}
