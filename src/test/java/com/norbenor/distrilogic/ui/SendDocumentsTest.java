package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.SwipeLayout;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The very tall screen qualifier matters because rows() and items() walk only getChildCount(), and
 * a RecyclerView holds child views only for rows it has laid out; the 15 rows checked below all
 * have to fit on screen at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SendDocumentsTest {

    /**
     * The application cast to Globals is what every rules class here is built with, so they all
     * read and write the same app database.
     */
    private final Globals app = (Globals) RuntimeEnvironment.getApplication();

    /** What these tests send stays in the stand-in's memory: the next test starts a fresh one. */
    @After
    public void freshStandIn() throws Exception {
        AppDriver.stopStandIn();
    }

    /**
     * Builds one pending item of each kind the list groups, checks the grouping and which editor
     * each row opens, and swipes one order away. It then sends everything, checks that each row
     * and stored flag says sent, and runs a full sync to see the sent data served back.
     */
    @Test
    public void sendShipsEveryWaitingItemAndALaterSyncServesItBack() throws Exception {
        Activity main = AppDriver.loginAndSync();
        ClientRules clients = new ClientRules(app);
        DocumentRules documents = new DocumentRules(app);
        // The identification is the nanosecond clock modulo ten digits, e.g. 123456789012345 gives
        // "6789012345" (fewer digits when it starts with zeros), so it should match no existing
        // client; the fixed one in the failed-send test is reported as a duplicate.
        Cliente created = newClient("Tienda Nueva", String.valueOf(System.nanoTime() % 10000000000L));
        // Client 101 is shown as "Tienda Don Pepe" and opens ClientActivity; client 107 ("Despensa
        // Santa Ana") is to be deactivated, opens nothing on tap, and is gone after the final
        // sync.
        editClient(101, 101);
        editClient(107, 0);
        // The new client's order with product 2 is the one kept under "# Pedidos" after the swipe
        // and later served back as an invoice.
        Documento order = saveDoc(1, created.getId(), 2, 12, 0);
        // Two breakfast combos (P011), added as the order screen adds them: the app sends the combo line alone.
        Producto combo = new ProductoRules(app).getListProducts("P011", 1, order.getId(), "p.nombre", 2).get(0);
        combo.setCant(2);
        new DocumentDetailRules(app, order.getId()).addItem(combo);
        // Totals are recomputed after the combo line so order.getTotal() includes it; the invoiced
        // total from the sync is compared with this value.
        documents.ActualizarTotales(order);
        // A second order, for client 103, is the fourth document row (index 3 in items) and is
        // swiped away below.
        Documento extra = saveDoc(1, 103, 3, 1, 0);
        // Type 3 is listed under "# Devoluciones"; its line carries reason 1.
        saveDoc(3, 104, 7, 2, 1);
        // Type 4 is a closed visit; saveDoc gives it the "Local cerrado" observation that its
        // dialog button shows below.
        saveDoc(4, 103, 0, 0, 0);
        // Type 8 is a collection paying 5.0 against document 5001, so that document's balance must
        // fall by exactly 5.0 after the sync.
        saveDoc(8, 101, 0, 0, 0);
        ClienteExhibidorRules exhibitors = new ClienteExhibidorRules(app);
        ClienteExhibidor fridge = exhibitors.getListClientExhibitorByClient(101).get(0);
        fridge.setCantidad(3);
        // Setting sincronizado to 0 is what puts the exhibitor under "# Exhibidores" as waiting to
        // be sent.
        fridge.setSincronizado(0);
        exhibitors.update(fridge);
        // The balance is read before anything is sent so the final sync can be checked against it.
        double debtBefore = documents.getDocumentoEnBaseDatosCentreal(5001).getSaldo();

        RecyclerView list = openDocuments(main);
        assertEquals(Arrays.asList("# Clientes", "Tienda Don Pepe", "Despensa Santa Ana", "Tienda Nueva",
                "# Pedidos", "Bodega El Sol", "Tienda Nueva", "# Devoluciones", "Abarrotes Maria", "# Cobros", "Tienda Don Pepe",
                "# Visitas cerradas", "Bodega El Sol", "# Exhibidores", "Tienda Don Pepe"), rows(list, false));
        // A row tap reopens its editor; a client to be deactivated opens nothing, a closed visit its dialog.
        Class<?>[] editors = {ClientActivity.class, null, ClientActivity.class, SaleActivity.class, SaleActivity.class,
                ReturnActivity.class, CollectDebtActivity.class, null, ExhibitorsActivity.class};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // items() skips heading rows, so the nine document rows line up one to one with the nine
        // entries of editors.
        List<View> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            ((SwipeLayout) items.get(i).findViewById(R.id.swipe_document)).getSurfaceView().performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass sees only what
            // its own tap started, and null means the tap started no activity.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(editors[i] == null ? null : editors[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
        // The closed visit is the only row whose tap opens a dialog, so the latest dialog here is
        // that one.
        MaterialDialog closed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Local cerrado", ((Button) closed.getCustomView().findViewById(R.id.button)).getText().toString());
        closed.dismiss();
        SwipeLayout swipe = items.get(3).findViewById(R.id.swipe_document);
        swipe.open();
        swipe.findViewById(R.id.button_trash).performClick();
        // Deleting runs asynchronously, so the list is polled until it has lost one row: 15 rows
        // become 14.
        AppDriver.waitFor(() -> rows(list, false).size() == 14);
        assertEquals(Arrays.asList("# Pedidos", "Tienda Nueva"), rows(list, false).subList(4, 6));
        // The new client's row shows the fixed modFecha set in newClient, reformatted as the
        // screen shows dates.
        assertEquals("vie, 15 mar 2024, 09:30", ((TextView) items(list).get(2).findViewById(R.id.textview_date)).getText().toString());
        // The swipe also deleted the stored document, not only its row.
        assertNull(documents.getDocumento(extra.getId()));

        RoboMenuItem send = send(main);
        AppDriver.waitFor(send::isEnabled);
        // Every document row must end with the sent mark; a failed or still-sending row fails with
        // its own text as the message.
        for (String row : rows(list, true)) {
            assertTrue(row, row.startsWith("#") || row.endsWith(" sent"));
        }
        Cliente sent = clients.getCliente(created.getId());
        assertEquals(1, sent.getSincronizado());
        // newClient set cliente_id_db to the local id; after the send it holds the id the server
        // gave back, which is expected above 1000.
        assertTrue(sent.getCliente_id_db() > 1000);
        for (Documento doc : documents.getListDocumentos(3)) {
            assertEquals(1, doc.getSincronizado());
        }
        assertEquals(1, exhibitors.getListClientExhibitorByClient(101).get(0).getSincronizado());

        AppDriver.sync(main, true);
        // The new client now comes back under its server id, no longer under its local one.
        assertEquals("Tienda Nueva", clients.getCliente(sent.getCliente_id_db()).getNombre());
        assertEquals("022999111", clients.getCliente(101).getTelefono());
        assertNull(clients.getCliente(107));
        Documento invoiced = documents.getListDocumentosFacturasCliente(sent.getCliente_id_db()).get(0);
        assertEquals(order.getTotal(), invoiced.getTotal(), 0.001);
        // Only the 5.0 collection may have changed the balance of document 5001.
        assertEquals(debtBefore - 5.0, documents.getDocumentoEnBaseDatosCentreal(5001).getSaldo(), 0.001);
        assertEquals(3, exhibitors.getListClientExhibitorByClient(101).get(0).getCantidad());
    }

    @Test
    public void failedSendKeepsTheItemsAndADuplicateClientIsReported() throws Exception {
        Activity main = AppDriver.loginAndSync();
        newClient("Tienda Repetida", "1708451230");
        saveDoc(4, 103, 0, 0, 0);
        RecyclerView list = openDocuments(main);

        AppDriver.stopStandIn();
        AppDriver.waitFor(send(main)::isEnabled);
        // The agent check failing shows the agent status message, and rows stay without marks
        // because no item was tried.
        assertEquals(main.getString(R.string.message_agent_status), dialogText());
        assertEquals(Arrays.asList("# Clientes", "Tienda Repetida", "# Visitas cerradas", "Bodega El Sol"), rows(list, true));

        AppDriver.startStandIn();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RoboMenuItem send = send(main);
        // The agent is checked in the background too, before the stand-in stops.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.stopStandIn();
        executor.runAll();
        AppDriver.waitFor(send::isEnabled);
        assertEquals(Arrays.asList("# Clientes", "Tienda Repetida failed", "# Visitas cerradas", "Bodega El Sol failed"), rows(list, true));
        // A failed send leaves the stored document with sincronizado 3, so it stays waiting.
        assertEquals(3, new DocumentRules(app).getListDocumentos(3).get(0).getSincronizado());

        AppDriver.startStandIn();
        // Reopening the list drops the failed marks while both items are still listed as waiting.
        list = openDocuments(main);
        assertEquals(Arrays.asList("# Clientes", "Tienda Repetida", "# Visitas cerradas", "Bodega El Sol"), rows(list, true));
        send = send(main);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        AppDriver.waitFor(send::isEnabled);
        // The duplicate message names the new client's razón social and then its name, as
        // newClient built them.
        assertEquals(main.getString(R.string.message_client_duplicate, "Tienda Repetida Cia", "Tienda Repetida"), dialogText());
        assertEquals(Arrays.asList("# Clientes", "Tienda Repetida failed", "# Visitas cerradas", "Bodega El Sol sent"), rows(list, true));
    }

    @Test
    public void aClientNoOperationCoversIsMarkedFailedAndTheRestIsSent() throws Exception {
        Activity main = AppDriver.loginAndSync();
        Cliente odd = newClient("Tienda Rara", "1799999999001");
        odd.setEstado(1);
        new ClientRules(app).update(odd, false);
        saveDoc(4, 103, 0, 0, 0);
        RecyclerView list = openDocuments(main);
        AppDriver.waitFor(send(main)::isEnabled);
        assertEquals(Arrays.asList("# Clientes", "Tienda Rara failed", "# Visitas cerradas", "Bodega El Sol sent"), rows(list, true));
    }

    @Test
    public void aDocumentSwipedAwayWhileASendRunsIsKeptAndSent() throws Exception {
        Activity main = AppDriver.loginAndSync();
        saveDoc(4, 103, 0, 0, 0);
        Documento visit = saveDoc(4, 104, 0, 0, 0);
        RecyclerView list = openDocuments(main);
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RoboMenuItem send = send(main);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeLayout swipe = items(list).get(0).findViewById(R.id.swipe_document);
        swipe.open();
        swipe.findViewById(R.id.button_trash).performClick();
        executor.runAll();
        AppDriver.waitFor(send::isEnabled);
        assertEquals(1, new DocumentRules(app).getDocumento(visit.getId()).getSincronizado());
        AppDriver.waitFor(() -> rows(list, true).equals(Arrays.asList("# Visitas cerradas", "Abarrotes Maria sent", "Bodega El Sol sent")));
    }

    @Test
    public void aTappedRowGoneElsewhereLeavesOnceAndLaterResumesKeepTheRest() throws Exception {
        AppDriver.loginAndSync();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        saveDoc(1, 103, 3, 1, 0);
        Documento first = saveDoc(1, 104, 3, 1, 0);
        RecyclerView list = openDocuments(screen.get());
        ((SwipeLayout) items(list).get(0).findViewById(R.id.swipe_document)).getSurfaceView().performClick();
        new DocumentRules(app).deleteDocumento(first);
        screen.pause().stop().restart().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        screen.pause().stop().restart().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        AppDriver.waitFor(() -> rows(list, false).equals(Arrays.asList("# Pedidos", "Bodega El Sol")));
    }

    /** A new client as ClientActivity stores it (estado 100, sincronizado 0), on today's route 11. */
    private Cliente newClient(String name, String ruc) {
        // The id from getNewID is also stored as codigo and cliente_id_db, which keeps the local
        // id until a send returns the server's.
        ClientRules rules = new ClientRules(app);
        int id = rules.getNewID();
        Cliente c = new Cliente();
        c.setId(id);
        c.setCodigo(String.valueOf(id));
        c.setCliente_id_db(id);
        c.setNombre(name);
        c.setRazonSocial(name + " Cia");
        c.setIdentificacion(ruc);
        c.setTipoIdentificacion(1);
        c.setDireccion("Av. Amazonas 100");
        c.setReferencia("");
        c.setTelefono("022000111");
        c.setCelular("");
        c.setEmail("");
        c.setCanalId(1);
        c.setRutaId(11);
        c.setOrden(4);
        c.setBarrioId(1);
        c.setFrecuencia(1);
        c.setFormaPago(1);
        c.setPorcentajeIVA(15);
        c.setAplicaIVA(true);
        c.setValIdentificacion(true);
        // The next-visit date is today's date at midnight, written in the pattern the client
        // records use.
        c.setFechaSiguienteVisita(new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(new Date()));
        // This fixed modification stamp is the date the documents list shows on the new client's
        // row.
        c.setModFecha("2024-03-15 09:30:00");
        c.setEstado(100);
        c.setSincronizado(0);
        rules.insert(c);
        return c;
    }

    /** A saved document (estado 3) of the given type, with one line when a product is given. */
    private Documento saveDoc(int tipo, int clientId, int productId, int qty, int reason) {
        // Documents are made for agent 1, the agent the login stored, with its distributor id.
        Agente agent = new AgentRules(app).getAgent(1);
        DocumentRules rules = new DocumentRules(app);
        // getDocumentoPendiente supplies the pending document of this type for the client, so a
        // line and totals can be attached to its id.
        Documento doc = rules.getDocumentoPendiente(tipo, new ClientRules(app).getCliente(clientId), agent.getIdDis(), agent.getId());
        if (productId > 0) {
            DocumentoDetalle line = new DocumentoDetalle();
            line.setDocumentoId(doc.getId());
            line.setProductoId(productId);
            line.setCantidad(qty);
            // Every line uses the same price with VAT, so totals differ only by quantity.
            line.setPrecio(0.8);
            line.setAplicaIva(true);
            line.setMotivoId(reason);
            new DocumentDetailRules(app).addDocumentDetail(line);
            rules.ActualizarTotales(doc);
        }
        if (tipo == 4) {
            doc.setMotivoIdNVE(4);
            doc.setObs("Local cerrado");
        }
        if (tipo == 8) {
            ReciboDetalle pay = new ReciboDetalle();
            pay.setDocumentoId(doc.getId());
            pay.setDocumentoVentaId(5001);
            pay.setTipoPagoId(1);
            pay.setMonto(5.0);
            new ReciboDetalleRules(app, doc.getId()).addItemCobro(pay);
            doc.setCodigo("4711");
            doc.setTotal(5.0);
        }
        // The setters above only change the object in memory; updateDocumento writes them together
        // with estado 3, the saved state the send picks up.
        doc.setEstado(3);
        rules.updateDocumento(doc);
        return doc;
    }

    /** A downloaded client saved by ClientActivity as edited (101) or to be deactivated (0). */
    private void editClient(int id, int estado) {
        ClientRules rules = new ClientRules(app);
        Cliente c = rules.getCliente(id);
        c.setTelefono("022999111");
        c.setModFecha(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.setEstado(estado);
        // The modification stamp is set to now, so the edit is newer than the downloaded record.
        rules.update(c, true);
    }

    private RecyclerView openDocuments(Activity main) {
        ListView drawer = main.findViewById(R.id.listview_drawer);
        // Drawer position 1 opens the documents screen; the click is made with the view the
        // adapter gives for that position.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // The screen is swapped in after the click, so the list is polled for until it exists.
        AppDriver.waitFor(() -> main.findViewById(R.id.recyclerview_documents) != null);
        return main.findViewById(R.id.recyclerview_documents);
    }

    /** Taps the documents screen's send action; the returned item is enabled again when the run ends. */
    private RoboMenuItem send(Activity main) {
        RoboMenuItem send = new RoboMenuItem(R.id.menu_action_send);
        // Menu items reach the activity through onMenuItemSelected with the options-panel feature,
        // as a real menu tap does; idling the looper then runs what the tap posted.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, send);
        shadowOf(Looper.getMainLooper()).idle();
        return send;
    }

    private String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = dialog.getContentView().getText().toString();
        // Pressing the positive button closes the dialog, so a later call reads the next dialog
        // and not this one.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return text;
    }

    private List<View> items(RecyclerView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Heading rows hide their swipe layout, so only document rows are kept and indexes
            // into this list skip headings.
            if (list.getChildAt(i).findViewById(R.id.swipe_document).getVisibility() == View.VISIBLE) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** What the list shows, row by row: "# heading" or the name, with its mark when asked. */
    private List<String> rows(RecyclerView list, boolean marks) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.layout_title).getVisibility() == View.VISIBLE) {
                out.add("# " + ((TextView) row.findViewById(R.id.textview_title)).getText());
                continue;
            }
            String name = ((TextView) row.findViewById(R.id.textview_name)).getText().toString();
            ImageView mark = row.findViewById(R.id.imageview_process);
            // A row is marked only when asked and its process image is visible; ic_check reads as
            // sent, ic_fail as failed, and any other drawable as sending.
            if (marks && mark.getVisibility() == View.VISIBLE) {
                int res = shadowOf(mark.getDrawable()).getCreatedFromResId();
                name += res == R.mipmap.ic_check ? " sent" : res == R.mipmap.ic_fail ? " failed" : " sending";
            }
            out.add(name);
        }
        return out;
    }
}
