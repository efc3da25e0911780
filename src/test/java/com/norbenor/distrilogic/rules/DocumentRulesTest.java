package com.norbenor.distrilogic.rules;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Totals of a document with a 10% client discount and 12% IVA. Line A: 3 x 10.00 with 5% product
     * discount and IVA: gross 30.00, client discount 3.00, product discount 1.35 (of 27.00), net 25.65,
     * IVA 3.08, total 28.73. Line B: 2 x 4.25 without IVA: gross 8.50, client discount 0.85, net 7.65.
     */
    @Test
    public void totalsApplyClientThenProductDiscountThenIva() {
        DocumentRules rules = new DocumentRules(context);
        Documento doc = new Documento();
        doc.setTipoDocId(3);
        doc.setClienteId(101);
        doc.setEstado(1);
        doc.setPorcDesc(10);
        doc.setPorcIva(12);
        doc = rules.insert(doc);
        rules.insertDetail(line(doc.getId(), 1, 3, 10.00, 12.00, 5, true));
        rules.insertDetail(line(doc.getId(), 2, 2, 4.25, 5.00, 0, false));

        rules.ActualizarTotales(doc);

        Documento stored = rules.getDocumento(doc.getId());
        assertEquals(38.50, stored.getSubtotalBruto(), 0.001);
        assertEquals(3.85, stored.getTotalDescCli(), 0.001);
        assertEquals(1.35, stored.getTotalDescPro(), 0.001);
        assertEquals(25.65, stored.getSubtotalNeto(), 0.001);
        assertEquals(7.65, stored.getSubtotalNetoSinImp(), 0.001);
        assertEquals(3.08, stored.getTotalIVA(), 0.001);
        assertEquals(36.38, stored.getTotal(), 0.001);
        assertEquals(46.00, stored.getTotalPvp(), 0.001);

        List<DocumentoDetalle> lines = new DocumentDetailRules(context).getListDocumentDetail(doc.getId());
        DocumentoDetalle a = lines.get(0).getProductoId() == 1 ? lines.get(0) : lines.get(1);
        DocumentoDetalle b = lines.get(0).getProductoId() == 1 ? lines.get(1) : lines.get(0);
        assertEquals(30.00, a.getSubTotalBruto(), 0.001);
        assertEquals(3.00, a.getDescCliente(), 0.001);
        assertEquals(1.35, a.getDescProducto(), 0.001);
        assertEquals(25.65, a.getSubTotalNeto(), 0.001);
        assertEquals(3.08, a.getTotIva(), 0.001);
        assertEquals(28.73, a.getTotal(), 0.001);
        assertEquals(0.85, b.getDescCliente(), 0.001);
        assertEquals(0.00, b.getTotIva(), 0.001);
        assertEquals(7.65, b.getTotal(), 0.001);
    }

    private static DocumentoDetalle line(int docId, int productId, int qty, double price, double pvp, double discount, boolean iva) {
        DocumentoDetalle d = new DocumentoDetalle();
        d.setDocumentoId(docId);
        d.setProductoId(productId);
        d.setNombre("P" + productId);
        d.setCantidad(qty);
        d.setPrecio(price);
        d.setPrecioPvp(pvp);
        d.setPorcDesc(discount);
        d.setAplicaIva(iva);
        return d;
    }
}
