/*
 * Checks, under Robolectric and without any server, how the order and documents screens behave
 * with the swipe layout, the number picker and the list divider they use. Before each test, one
 * agent and client 101 are written straight to the local database, and the login preferences are
 * set so that screens open as they would for a logged-in agent. Each test inserts documents with
 * two fixed lines through document, opens the screen, and lays its RecyclerView out at 480 by 800
 * pixels so that child views and decorations exist to inspect.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.*;
import com.norbenor.distrilogic.rules.*;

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
    /**
     * The client is shared by the setup, which stores it, and by openSale, which passes it to the
     * order screen.
     */
    private final Cliente client = new Cliente();

    @Before
    public void agentAndClient() {
        Agente agent = new Agente();
        agent.setId(1);
        new AgentRules(globals).insert(agent);
        globals.setPreferences(Globals.PREFERENCE_USER, 1);
        // Agent 1 as the current user, plus the login flag, so the screens act as if logged in.
        globals.setPreferences(Globals.PREFERENCE_STATUS_LOGIN, true);
        client.setId(101);
        client.setNombre("Tienda Don Pepe");
        client.setPorcentajeIVA(12);
        client.setSincronizado(4);
        new ClientRules(globals).insertWebService(client);
    }

    /** Order lines (SaleDetailAdapter, Mode.Single): an open line shows its trash; opening another closes it. */
    @Test
    public void orderLinesSwipeOpenOneAtATime() {
        // A type-1 order in state 1 for the client, which SaleActivity shows with its two lines.
        document(1, 1);
        RecyclerView lines = layout(openSale().findViewById(R.id.recyclerview_order_detail));
        SwipeLayout first = lines.getChildAt(0).findViewById(R.id.swipe_product);
        SwipeLayout second = lines.getChildAt(1).findViewById(R.id.swipe_product);

        first.open();
        assertTrue(first.findViewById(R.id.button_trash).isShown());
        second.open();
        // Opening the second line must close the first.
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        assertEquals(SwipeLayout.Status.Open, second.getOpenStatus());
    }

    /** The client discount typed in the number picker is stored and the order total recomputed. */
    @Test
    public void discountTypedInPickerChangesTheOrderTotal() {
        Documento order = document(1, 1);
        Activity sale = openSale();
        TextView total = sale.findViewById(R.id.textview_total);
        // 3 x 10.00 less 5% is 28.50, which is 31.92 with 12% IVA; adding 2 x 4.25 = 8.50 gives
        // 40.42.
        assertEquals("$40.42", total.getText().toString());

        sale.findViewById(R.id.button_sale_discount).performClick();
        // Runs queued main-thread work so the picker dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.find(picker.getWindow().getDecorView(), EditText.class).setText("2");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 3 x 10.00 less 2% and 5%, plus 12% IVA: 31.2816; 2 x 4.25 less 2%: 8.33.
        assertEquals("$39.61", total.getText().toString());
        // The 2% is stored on the document itself as well as shown.
        assertEquals(2.0, new DocumentRules(globals).getDocumento(order.getId()).getPorcDesc(), 0.001);
    }

    /** The documents list (DocumentsFragment): a divider under each row but none over a group header. */
    @Test
    public void documentListHasNoDividerAboveGroupHeaders() {
        document(1, 3);
        // Two documents in state 3, of types 1 and 3, which go into two groups.
        document(3, 3);
        Activity main = AppDriver.launch();
        ((ListView) main.findViewById(R.id.listview_drawer)).performItemClick(null, 1, 1);
        AppDriver.waitFor(() -> main.findViewById(R.id.recyclerview_documents) != null);
        RecyclerView list = layout(main.findViewById(R.id.recyclerview_documents));

        // Four children, where index 1 is the row directly above the second group's header, so
        // only its bottom decoration is zero.
        assertEquals(4, list.getChildCount());
        int[] heights = new int[4];
        for (int i = 0; i < 4; i++) heights[i] = list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(i));
        assertTrue(heights[0] > 0 && heights[2] > 0 && heights[3] > 0);
        assertEquals(0, heights[1]);
    }

    /** Lines 3 x 10.00 (5% discount, IVA) and 2 x 4.25 (no IVA). */
    private Documento document(int type, int state) {
        DocumentRules rules = new DocumentRules(globals);
        Documento doc = new Documento();
        doc.setTipoDocId(type);
        doc.setClienteId(client.getId());
        doc.setEstado(state);
        doc.setPorcIva(12);
        doc.setFecha("2024-03-15 09:30:00");
        // Insert returns the saved document; its id is what the detail lines refer to.
        doc = rules.insert(doc);
        for (int i = 0; i < 2; i++) {
            DocumentoDetalle d = new DocumentoDetalle();
            d.setDocumentoId(doc.getId());
            // Products 1 and 2 with quantities 3 and 2.
            d.setProductoId(i + 1);
            d.setCantidad(3 - i);
            d.setPrecio(i == 0 ? 10.00 : 4.25);
            d.setPrecioPvp(12.00);
            d.setPorcDesc(i == 0 ? 5 : 0);
            d.setAplicaIva(i == 0);
            rules.insertDetail(d);
        }
        return doc;
    }

    private Activity openSale() {
        Intent intent = new Intent(globals, SaleActivity.class).putExtra("client", client);
        return Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
    }

    private static RecyclerView layout(RecyclerView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact measure and layout make the RecyclerView create its children and decorations,
        // which getChildAt and getBottomDecorationHeight then read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
