package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The swipe, number picker and divider replacements as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ReplacedLibrariesTest {

    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();
    private Cliente client;

    @Before
    public void agentAndClient() {
        Agente agent = new Agente();
        agent.setId(1);
        agent.setIdDis(1);
        agent.setNombre("Carlos Mena");
        agent.setLogin("vendedor1");
        agent.setPassword("1234");
        new AgentRules(globals).insert(agent);
        globals.setPreferences(Globals.PREFERENCE_USER, 1);
        globals.setPreferences(Globals.PREFERENCE_STATUS_LOGIN, true);
        client = new Cliente();
        client.setId(101);
        client.setCliente_id_db(101);
        client.setNombre("Tienda Don Pepe");
        client.setPorcentajeIVA(12);
        client.setFormaPago(1);
        client.setSincronizado(4);
        new ClientRules(globals).insertWebService(client);
    }

    /** Order lines (SaleDetailAdapter, Mode.Single): opening a line shows its trash, opening another closes it, trash deletes. */
    @Test
    public void orderLinesSwipeOpenOneAtATime() {
        Documento order = document(1, 1);
        Activity sale = openSale();
        RecyclerView lines = layout(sale.findViewById(R.id.recyclerview_order_detail));
        assertEquals(2, lines.getChildCount());
        SwipeLayout first = swipe(lines, 0);
        SwipeLayout second = swipe(lines, 1);

        first.open();
        assertEquals(SwipeLayout.Status.Open, first.getOpenStatus());
        assertTrue(first.findViewById(R.id.button_trash).isShown());
        second.open();
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        assertEquals(SwipeLayout.Status.Open, second.getOpenStatus());

        second.findViewById(R.id.button_trash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new DocumentDetailRules(globals).getListDocumentDetail(order.getId()).size());
        assertEquals(1, layout(lines).getChildCount());
    }

    /** The order's client discount is typed in the number picker; OK stores it and recomputes the total. */
    @Test
    public void discountTypedInPickerChangesTheOrderTotal() {
        Documento order = document(1, 1);
        Activity sale = openSale();
        TextView total = sale.findViewById(R.id.textview_total);
        assertEquals("$40.42", total.getText().toString());

        sale.findViewById(R.id.button_sale_discount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(picker.getWindow().getDecorView()).setText("2");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 3 x 10.00 less 2% and 5%, plus 12% IVA: 31.2816; 2 x 4.25 less 2%: 8.33.
        assertEquals("$39.61", total.getText().toString());
        assertEquals(2.0, new DocumentRules(globals).getDocumento(order.getId()).getPorcDesc(), 0.001);
    }

    /** The documents list (DocumentsFragment) has a divider under each row but none over a group header. */
    @Test
    public void documentListHasNoDividerAboveGroupHeaders() {
        document(1, 3);
        document(3, 3);
        Activity main = AppDriver.launch();
        ListView drawer = main.findViewById(R.id.listview_drawer);
        drawer.performItemClick(null, 1, 1);
        AppDriver.waitFor(() -> main.findViewById(R.id.recyclerview_documents) != null);
        RecyclerView list = layout(main.findViewById(R.id.recyclerview_documents));

        assertEquals(4, list.getChildCount());
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        assertTrue(rows.getBottomDecorationHeight(list.getChildAt(0)) > 0);
        assertEquals(0, rows.getBottomDecorationHeight(list.getChildAt(1)));
        assertTrue(rows.getBottomDecorationHeight(list.getChildAt(2)) > 0);
        assertTrue(rows.getBottomDecorationHeight(list.getChildAt(3)) > 0);
    }

    /** A document of the client with two lines: 3 x 10.00 (5% discount, IVA) and 2 x 4.25 (no IVA). */
    private Documento document(int type, int state) {
        DocumentRules rules = new DocumentRules(globals);
        Documento doc = new Documento();
        doc.setTipoDocId(type);
        doc.setClienteId(client.getId());
        doc.setAgenteId(1);
        doc.setDistribuidorId(1);
        doc.setEstado(state);
        doc.setFormaPago(1);
        doc.setPorcIva(12);
        doc.setObs("");
        doc.setFecha("2024-03-15 09:30:00");
        doc = rules.insert(doc);
        rules.insertDetail(line(doc.getId(), 1, 3, 10.00, 5, true));
        rules.insertDetail(line(doc.getId(), 2, 2, 4.25, 0, false));
        return doc;
    }

    private static DocumentoDetalle line(int docId, int productId, int qty, double price, double discount, boolean iva) {
        DocumentoDetalle d = new DocumentoDetalle();
        d.setDocumentoId(docId);
        d.setProductoId(productId);
        d.setNombre("P" + productId);
        d.setCantidad(qty);
        d.setPrecio(price);
        d.setPrecioPvp(price * 1.25);
        d.setPorcDesc(discount);
        d.setAplicaIva(iva);
        return d;
    }

    private Activity openSale() {
        Intent intent = new Intent(globals, SaleActivity.class).putExtra("client", client);
        Activity sale = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return sale;
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static SwipeLayout swipe(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.swipe_product);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
