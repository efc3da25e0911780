/*
 * Keeps an in-memory list of receipt detail lines for one document id and keeps it in step with
 * ReciboDetalleDataSource as lines are added, changed or removed. The constructor loads the list.
 * addItemCobro then decides for each line whether to update, delete or insert it, writing to the
 * store and the list together. Totals are sums of getMonto, and bank lookups use a separate
 * BancoDataSource.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.BancoDataSource;
import com.norbenor.distrilogic.datasource.ReciboDetalleDataSource;
import com.norbenor.distrilogic.entities.Banco;
import com.norbenor.distrilogic.entities.ReciboDetalle;

import java.util.List;

public class ReciboDetalleRules {

    private ReciboDetalleDataSource dsRd;
    /**
     * Mirrors the stored rows for IdDoc. insertItemCobro and deleteItemCobro change it along with
     * the store, and deleteAllItesCombros reloads it.
     */
    private List<ReciboDetalle> itemsCobros;
    private Context context;
    private int IdDoc;
    private BancoDataSource dsBanco;


    public ReciboDetalleRules(Context context, int idDocumento) {
        this.context = context;
        this.IdDoc = idDocumento;

        // Besides filling itemsCobros, this creates dsRd, which the private insert, update and
        // delete helpers reuse without creating their own.
        getItemsCobrosBd();

    }

    public List<ReciboDetalle> getItemsCobros() {
        return itemsCobros;
    }

    private void getItemsCobrosBd() {
        dsRd = new ReciboDetalleDataSource(context);
        dsRd.open();
        itemsCobros = dsRd.getListReciboDetalles(IdDoc);
        dsRd.close();
    }

    public List<ReciboDetalle> getItemsCobrosByType(int documentoId, int tipoPago) {
        dsRd = new ReciboDetalleDataSource(context);
        dsRd.open();
        List<ReciboDetalle> reciboDetalleList = dsRd.getListReciboDetallesByType(IdDoc, documentoId, tipoPago);
        dsRd.close();

        return reciboDetalleList;
    }

    public List<ReciboDetalle> getItemsCobrosByDebt(int documentoId) {
        dsRd = new ReciboDetalleDataSource(context);
        dsRd.open();
        List<ReciboDetalle> reciboDetalleList = dsRd.getListReciboDetallesByDebt(IdDoc, documentoId);
        dsRd.close();

        return reciboDetalleList;
    }


    /**
     * Sums amounts from a fresh query, not from the cached list. Example: lines of 10.5 and 4.5
     * give 15.0, and no lines give 0.
     */
    public double getPaysDebt(int docVentaId) {
        List<ReciboDetalle> listDetales = getItemsCobrosByDebt(docVentaId);
        double total = 0;

        for (ReciboDetalle item : listDetales) {
            total += item.getMonto();
        }
        return total;
    }

    public double getPaysDebtByType(int documentoId, int tipoPago) {

        List<ReciboDetalle> detalleReciboList = getItemsCobrosByType(documentoId, tipoPago);
        double monto = 0;

        for (ReciboDetalle item : detalleReciboList) {
            monto += item.getMonto();
        }
        return monto;
    }

    /**
     * Sums the cached itemsCobros, so the result includes changes made through this instance but
     * not rows written elsewhere after loading.
     */
    public double getTotalAllDebtsPays() {
        List<ReciboDetalle> cobrosList = getItemsCobros();
        double total = 0;

        for (ReciboDetalle item : cobrosList) {
            total += item.getMonto();
        }

        return total;
    }

    public List<Banco> getListBancos() {
        dsBanco = new BancoDataSource(context);
        dsBanco.open();

        List<Banco> bancos = dsBanco.getListBancos();

        dsBanco.close();

        return bancos;

    }

    public String getNombreBancoById(int bancoId) {
        dsBanco = new BancoDataSource(context);
        dsBanco.open();
        Banco banco = dsBanco.getBanco(bancoId);

        dsBanco.close();

        return banco.getNombre();
    }

    public List<ReciboDetalle> getItemsRecibo(int idDocumento, int idDocVenta, int tipoPago) {

        dsRd = new ReciboDetalleDataSource(context);
        dsRd.open();

        List<ReciboDetalle> itemsRecibo = dsRd.getListReciboDetalles(idDocumento,
                idDocVenta, tipoPago);

        dsRd.close();

        return itemsRecibo;
    }

    /**
     * A line matches an existing one when the document, sale document and payment type agree. For
     * payment types 1 and 5 that is enough. For other types the id must also match, so several
     * lines of one type can coexist. A match is updated when the new amount is above 0 and deleted
     * otherwise. With no match, only a positive amount is inserted.
     */
    public void addItemCobro(ReciboDetalle reciboDetalle) {

        boolean isExists = false;

        for (ReciboDetalle item : itemsCobros) {
            if (item.getDocumentoId() == reciboDetalle.getDocumentoId()
                    && item.getDocumentoVentaId() == reciboDetalle.getDocumentoVentaId()
                    && item.getTipoPagoId() == reciboDetalle.getTipoPagoId()) {
                if (reciboDetalle.getTipoPagoId() != 1 && reciboDetalle.getTipoPagoId() != 5) {
                    if (item.getId() == reciboDetalle.getId()) {
                        if (reciboDetalle.getMonto() > 0) {

                            // Copies the new values into the cached object and writes that same
                            // object, so the list and the store hold equal values.
                            item.setNumCuenta(reciboDetalle.getNumCuenta());
                            item.setBancoId(reciboDetalle.getBancoId());
                            item.setNumDocumento(reciboDetalle.getNumDocumento());
                            item.setMonto(reciboDetalle.getMonto());
                            item.setFechaFin(reciboDetalle.getFechaFin());

                            updateItemCobro(item);

                        } else {
                            deleteItemCobro(item);
                        }

                        isExists = true;
                        break;

                    }

                } else {

                    if (reciboDetalle.getMonto() > 0) {

                        item.setMonto(reciboDetalle.getMonto());
                        updateItemCobro(item);

                    } else {
                        deleteItemCobro(item);
                    }

                    isExists = true;
                    break;

                }

            }
        }

        // An unmatched line whose amount is 0 or less is dropped without any write.
        if (!isExists && reciboDetalle.getMonto() > 0) {
            insertItemCobro(reciboDetalle);
        }

    }

    private void insertItemCobro(ReciboDetalle reciboDetalle) {
        dsRd.open();
        ReciboDetalle item = dsRd.insertReciboDetalle(reciboDetalle);
        dsRd.close();

        // The object returned by the data source is added to the list, not the argument.
        itemsCobros.add(item);
    }

    private void updateItemCobro(ReciboDetalle reciboDetalle) {
        dsRd.open();
        dsRd.updateReciboDetalle(reciboDetalle);
        dsRd.close();

    }

    public void deleteItemCobro(ReciboDetalle reciboDetalle) {
        dsRd.open();
        dsRd.deleteReciboDetalle(reciboDetalle);
        itemsCobros.remove(reciboDetalle);
        dsRd.close();
    }

    protected boolean deleteAllItesCombros(int docId) {
        dsRd.open();
        dsRd.deleteAllReciboDetalle(docId);
        dsRd.close();
        // Reloads after the bulk delete so itemsCobros matches the store; the delete uses docId
        // while the reload uses IdDoc.
        getItemsCobrosBd();
        return true;
    }
}
