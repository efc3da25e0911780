/*
 * Drives the client screen's toolbar under Robolectric. Each test logs in and syncs through
 * AppDriver, finds one client through the all-routes search and opens it. It then taps a toolbar
 * item by index: 1 opens the return screen, 2 the closed-visit dialog and 3 the exhibitors screen.
 * Follow-on screens are built from the intent the previous activity tried to start. Results are
 * checked both on screen and by reading rows back through the rules classes, with the document for
 * client 101 looked up by type 3 for returns and type 4 for closed visits. The main looper is
 * idled after most interactions so posted work and dialogs settle before assertions.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.ToolBar;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientToolBarJobsTest {

    /**
     * Each product row in the picker holds one sub-row per reason. The test relies on a second
     * reason row at index 1 being present once the first one is filled.
     */
    @Test
    public void returnWithReasonsIsSavedFromTheClientToolbar() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        toolbarItem(clientScreen.get(), 1);
        // A controller rather than a plain activity is kept, because the return screen is paused
        // and resumed later.
        ActivityController<?> returnScreen = nextController(clientScreen.get());
        Activity ret = returnScreen.get();
        assertEquals(ReturnActivity.class, ret.getClass());

        ret.findViewById(R.id.layout_add_product).performClick();
        Activity products = AppDriver.next(ret);
        RecyclerView list = products.findViewById(R.id.recyclerview_products);
        // Products load asynchronously, so the test waits until the list has bound rows.
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        reasonRow(list, "P001", 0).findViewById(R.id.button_product_quantity).performClick();
        // The first reason row gets quantity 3 and then a 10 percent discount.
        pick("3");
        reasonRow(list, "P001", 0).findViewById(R.id.button_product_discount).performClick();
        pick("10");
        reasonRow(list, "P001", 0).findViewById(R.id.button_product_reason).performClick();
        // Row 0 gets the reason at list position 1. Row 1 keeps the reason it already shows, as
        // the two assertions below confirm.
        chooseFromList(1);
        reasonRow(list, "P001", 1).findViewById(R.id.button_product_quantity).performClick();
        pick("2");
        assertEquals("Error en pedido", text(reasonRow(list, "P001", 0), R.id.button_product_reason));
        assertEquals("Producto caducado", text(reasonRow(list, "P001", 1), R.id.button_product_reason));
        // Leaving the picker returns to the return screen.
        products.onBackPressed();

        // The pause and resume cycle is how the test refreshes the detail list before reading it.
        // Idling lets the rows bind.
        returnScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = ret.findViewById(R.id.recyclerview_detail);
        assertEquals(2, lines.getChildCount());
        assertEquals("$0.93", text(rowWith(lines, "Error en pedido"), R.id.textview_product_total));
        assertEquals("$0.09", text(rowWith(lines, "Error en pedido"), R.id.textview_product_discount));
        assertEquals("$0.69", text(rowWith(lines, "Producto caducado"), R.id.textview_product_total));
        // The header total is the sum of the two lines: 0.93 + 0.69 = 1.62.
        assertEquals("$1.62", text(ret.getWindow().getDecorView(), R.id.textview_total));
        // The trash button sits behind the swipe surface, so the SwipeLayout is opened before it
        // is clicked.
        View expired = rowWith(lines, "Producto caducado");
        ((com.daimajia.swipe.SwipeLayout) expired.findViewById(R.id.swipe_product)).open();
        expired.findViewById(R.id.button_trash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 \u00edtem", text(ret.getWindow().getDecorView(), R.id.textview_product_items));

        // Saving with one line left finishes the screen.
        shadowOf(ret).clickMenuItem(R.id.menu_action_save);
        assertTrue(ret.isFinishing());
        // A total of 0.93 matches the one remaining line, so the deleted line was not stored.
        Documento saved = new DocumentRules(ret).getDocumentoPorClienteYTipoDocumento(101, 3);
        assertEquals(3, saved.getEstado());
        assertEquals(0.93, saved.getTotal(), 0.001);
        List<DocumentoDetalle> saveLines = new DocumentDetailRules(ret).getListDocumentDetail(saved.getId());
        assertEquals(1, saveLines.size());
        // Motive 3 is the line with quantity 3 and 10 percent discount; the other branch, quantity
        // 2 with no discount, would only apply to the deleted line.
        for (DocumentoDetalle line : saveLines) {
            assertEquals(1, line.getProductoId());
            assertEquals(line.getMotivoId() == 3 ? 3 : 2, line.getCantidad());
            assertEquals(line.getMotivoId() == 3 ? 10.0 : 0.0, line.getPorcDesc(), 0.001);
        }
        // Resuming the client screen refreshes the toolbar, and the badge on item 1 then shows one
        // return.
        clientScreen.pause().resume();
        assertEquals("1", toolbar(clientScreen.get()).getItems().get(1).getTextBadge().getText());
    }

    /**
     * The product search is held back while the screen is stopped; after restart and resume the
     * list must still fill.
     */
    @Test
    public void productSearchStoppedWithTheScreenStartsAgainWhenItReturns() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        toolbarItem(clientScreen.get(), 1);
        Activity ret = AppDriver.next(clientScreen.get());
        ret.findViewById(R.id.layout_add_product).performClick();
        // A no-op executor swallows the AsyncTask queued when the picker is created, so the search
        // never runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<?> products = nextController(ret);
        products.pause().stop();
        // Passing null restores Robolectric's default executor before the restart.
        ShadowPausedAsyncTask.overrideExecutor(null);
        products.restart().resume();
        RecyclerView list = products.get().findViewById(R.id.recyclerview_products);
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        assertTrue(products.get().findViewById(R.id.edittext_search).isShown());
    }

    /**
     * Saving an empty return keeps the screen open with the document at estado 1. Back then
     * finishes the screen and removes the document, so the lookup returns null.
     */
    @Test
    public void returnWithoutLinesIsNotSavedAndBackLeavesNoDocument() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        toolbarItem(clientScreen.get(), 1);
        Activity ret = AppDriver.next(clientScreen.get());
        shadowOf(ret).clickMenuItem(R.id.menu_action_save);
        assertFalse(ret.isFinishing());
        assertEquals(1, new DocumentRules(ret).getDocumentoPorClienteYTipoDocumento(101, 3).getEstado());
        ret.onBackPressed();
        assertTrue(ret.isFinishing());
        assertNull(new DocumentRules(ret).getDocumentoPorClienteYTipoDocumento(101, 3));
    }

    /**
     * Cancelling the dialog stores nothing; confirming it stores the document with the chosen
     * reason and text.
     */
    @Test
    public void closedVisitStoresReasonAndObservationOnlyOnOk() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        Activity client = clientScreen.get();
        toolbarItem(client, 2);
        MaterialDialog closed = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves no type-4 document for the client.
        closed.getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(new DocumentRules(client).getDocumentoPorClienteYTipoDocumento(101, 4));

        toolbarItem(client, 2);
        closed = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The looper is idled before the dialog's custom view is touched, so its contents are
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        // The button opens the reason list, and position 2 shows "Sin dinero".
        closed.getCustomView().findViewById(R.id.button).performClick();
        chooseFromList(2);
        assertEquals("Sin dinero", text(closed.getCustomView(), R.id.button));
        ((EditText) closed.getCustomView().findViewById(R.id.edittext)).setText("Vuelve el lunes");
        // The positive button stores estado 3. List position 2 is stored as motive id 6, so list
        // positions are not motive ids.
        closed.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Documento visit = new DocumentRules(client).getDocumentoPorClienteYTipoDocumento(101, 4);
        assertEquals(3, visit.getEstado());
        assertEquals(6, visit.getMotivoIdNVE());
        assertEquals("Vuelve el lunes", visit.getObs());
        // The badge on toolbar item 2 counts the closed visit.
        assertEquals("1", toolbar(client).getItems().get(2).getTextBadge().getText());
    }

    /**
     * One exhibitor is assigned at first. Another is added, given a quantity and a comment, and
     * the first one is retired.
     */
    @Test
    public void exhibitorsAreAddedEditedAndRetired() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        toolbarItem(clientScreen.get(), 3);
        Activity exhibitors = AppDriver.next(clientScreen.get());
        assertEquals(ExhibitorsActivity.class, exhibitors.getClass());
        RecyclerView list = exhibitors.findViewById(R.id.recyclerview_client_exhibitor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertTrue(hasText(list.getChildAt(0), "Junto a la caja"));

        RecyclerView unassigned = chooseExhibitor(exhibitors);
        // Three exhibitors are still unassigned, the same three the last test adds to reach four.
        assertEquals(3, unassigned.getChildCount());
        // Clicking an offered row assigns that exhibitor, and it appears in the main list.
        rowWith(unassigned, "Percha metalica").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        rowWith(list, "Percha metalica").findViewById(R.id.button_exhibitor_quantity).performClick();
        pick("3");
        rowWith(list, "Percha metalica").findViewById(R.id.button_exhibitor_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment button opens a MaterialDialog with an EditText in its custom view.
        MaterialDialog comment = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.getCustomView().findViewById(R.id.edittext)).setText("En la vitrina");
        comment.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rowWith(list, "Refrigerador Andina").findViewById(R.id.button_trash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retired exhibitor leaves the list, and only the new one is shown.
        assertEquals(1, list.getChildCount());
        assertEquals("3", text(list.getChildAt(0), R.id.button_exhibitor_quantity));
        assertEquals("En la vitrina", text(list.getChildAt(0), R.id.textview_exhibitor_observation));

        // Both touched rows stay pending with sincronizado 0, even though one has left the list.
        // Exhibitor 2 has status 1, quantity 3 and the comment; the retired one has status 12,
        // quantity 0 and an empty observation.
        List<ClienteExhibidor> pending = new ClienteExhibidorRules(exhibitors).getListClienteExhibidorPorSincronizarByClient(101);
        assertEquals(2, pending.size());
        for (ClienteExhibidor row : pending) {
            assertEquals(0, row.getSincronizado());
            assertEquals(row.getExhibidor() == 2 ? 1 : 12, row.getStatus());
            assertEquals(row.getExhibidor() == 2 ? 3 : 0, row.getCantidad());
            assertEquals(row.getExhibidor() == 2 ? "En la vitrina" : "", row.getObservacion());
        }
    }

    /**
     * Uses a second client whose downloaded exhibitor has no observation; its row must still show
     * a name and a quantity.
     */
    @Test
    public void exhibitorDownloadedWithoutObservationIsListed() throws Exception {
        ActivityController<?> clientScreen = openClient("Abarrotes Maria");
        toolbarItem(clientScreen.get(), 3);
        Activity exhibitors = AppDriver.next(clientScreen.get());
        RecyclerView list = exhibitors.findViewById(R.id.recyclerview_client_exhibitor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exhibidor de galletas", text(list.getChildAt(0), R.id.textview_exhibitor_name));
        assertEquals("2", text(list.getChildAt(0), R.id.button_exhibitor_quantity));
    }

    @Test
    public void noExhibitorIsOfferedOnceAllAreAssigned() throws Exception {
        ActivityController<?> clientScreen = openClient("Tienda Don Pepe");
        toolbarItem(clientScreen.get(), 3);
        Activity exhibitors = AppDriver.next(clientScreen.get());
        // Each pass assigns the first offered exhibitor: 1 + 3 = 4 rows, after which the chooser
        // offers none.
        for (int added = 0; added < 3; added++) {
            chooseExhibitor(exhibitors).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, ((RecyclerView) exhibitors.findViewById(R.id.recyclerview_client_exhibitor)).getChildCount());
        assertEquals(0, chooseExhibitor(exhibitors).getChildCount());
    }

    // region helpers

    private static ActivityController<?> openClient(String name) throws Exception {
        // Drawer position 0 shows the route's clients. Switching to all routes and searching by
        // name narrows the list to one row, whose surface is then tapped.
        Activity main = AppDriver.loginAndSync();
        ListView drawer = main.findViewById(R.id.listview_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        // Idling for 50 ms lets the drawer selection's posted work run before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView clients = main.findViewById(R.id.recyclerview_clients);
        AppDriver.waitFor(() -> clients != null && clients.getChildCount() > 0);
        shadowOf(main).clickMenuItem(R.id.menu_action_all_routes);
        ((EditText) main.findViewById(R.id.edittext_search)).setText(name);
        AppDriver.waitFor(() -> clients.getChildCount() == 1);
        View row = rowWith(clients, name);
        ((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.swipe_client)).getSurfaceView().performClick();
        // setup runs the client screen's create, start and resume, so the toolbar is ready.
        return nextController(main);
    }

    private static ToolBar toolbar(Activity client) {
        // The custom ToolBar is the first child of layout_toolbar.
        return (ToolBar) ((ViewGroup) client.findViewById(R.id.layout_toolbar)).getChildAt(0);
    }

    /**
     * position is an index into ToolBar.getItems(). The looper is idled so that the item's action
     * runs.
     */
    private static void toolbarItem(Activity client, int position) {
        toolbar(client).getItems().get(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the intent the activity tried to start and builds that activity class with it through
     * setup. The controller is returned so tests can drive the lifecycle later.
     */
    private static ActivityController<?> nextController(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Within the product row showing code, index picks the reason sub-row inside
     * layout_product_add.
     */
    private static View reasonRow(RecyclerView products, String code, int index) {
        return ((ViewGroup) rowWith(products, code).findViewById(R.id.layout_product_add)).getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first bound child whose subtree contains the text, matched as a substring. Only
     * children that are currently laid out are searched.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches depth first and stops at the first TextView whose text contains the given string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types a number into the open number picker and presses OK. */
    private static void pick(String number) {
        // Idling first makes the number picker the latest dialog; the first EditText in its window
        // gets the number.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the list of exhibitors to add. */
    private static RecyclerView chooseExhibitor(Activity exhibitors) {
        // The returned RecyclerView's child count is the number of exhibitors still offered.
        shadowOf(exhibitors).clickMenuItem(R.id.menu_action_add);
        shadowOf(Looper.getMainLooper()).idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
    }

    /** Picks a row of the list in the open list dialog. */
    private static void chooseFromList(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.list);
        // The position is passed both as the item position and as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
    // endregion
}
