/*
 * Drives the debt collection screen under Robolectric through its UI, then checks what it stored
 * through the rules classes. The first test opens a client's debts from the main activity's drawer
 * and client list and records five payments on one invoice through the row toolbar and its
 * dialogs. It checks the totals shown and the receipt lines stored, then saves. Other tests cover
 * the checks made on save, a client without debts, and loading that resumes after the screen is
 * stopped. Every helper follows one pattern: click, idle the main looper so the dialog shows, then
 * take the latest dialog from ShadowDialog.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectDebtTest {

    @Test
    public void collectsAnInvoiceInEveryWayAndSavesTheReceipt() throws Exception {
        Activity main = AppDriver.loginAndSync();
        DocumentRules documents = new DocumentRules(RuntimeEnvironment.getApplication());
        // Precondition: no portfolio documents are stored for client 104 before its debt screen
        // opens.
        assertTrue(documents.getListDocumentosCartera(104).isEmpty());
        Activity debt = openDebt(main, "Abarrotes Maria");
        RecyclerView invoices = debt.findViewById(R.id.recyclerview_invoices);
        // Rows are bound asynchronously, so the test waits for at least one child before reading
        // the first row.
        AppDriver.waitFor(() -> invoices.getChildCount() > 0);
        assertEquals("1 ítem", text(debt, R.id.textview_invoice_items));
        View row = invoices.getChildAt(0);
        assertEquals("001-001-0005005", text(row, R.id.textview_debt_name));
        // The date is matched by pattern: a Spanish weekday abbreviation, the day, a month name
        // and a four-digit year.
        assertTrue(text(row, R.id.textview_debt_date).matches("(lun|mar|mié|jue|vie|sáb|dom), \\d+ \\p{L}+ \\d{4}"));

        // Receipt number 123 goes in first; it is checked at the end as the saved document's code.
        pick(debt.findViewById(R.id.formitem_receipt).findViewById(R.id.button_value), "123");
        // Items 0 and 1 open a plain number dialog filled by pickText; the map below shows them
        // stored as payment types 1 and 5. Items 2 to 4 open a MaterialDialog with a form page.
        payAction(row, 0);
        pickText("10");
        payAction(row, 1);
        pickText("5");

        MaterialDialog cheque = payAction(row, 2);
        View page = cheque.getCustomView();
        pick(page.findViewById(R.id.button_value), "4");
        pick(page.findViewById(R.id.button_number), "777");
        pick(page.findViewById(R.id.button_account), "1234567890123456789");
        page.findViewById(R.id.button_bank).performClick();
        // The bank button opens a second MaterialDialog; position 1 of its list is stored as bank
        // id 2, as asserted below.
        ListView banks = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.list);
        banks.performItemClick(null, 1, 1);
        // DatePicker months are zero-based, so month 0 is January and the stored date starts with
        // 2027-01-20.
        pickDate(page.findViewById(R.id.button_date), 2027, 0, 20);
        positive(cheque);

        MaterialDialog retention = payAction(row, 3);
        page = retention.getCustomView();
        pick(page.findViewById(R.id.button_value), "3");
        pick(page.findViewById(R.id.button_number), "888");
        pick(page.findViewById(R.id.button_authorization), "1234567890123456789");
        pickDate(page.findViewById(R.id.button_date), 2027, 1, 2);
        positive(retention);

        MaterialDialog creditNote = payAction(row, 4);
        page = creditNote.getCustomView();
        pick(page.findViewById(R.id.button_value), "2");
        pick(page.findViewById(R.id.button_credite_note), "1234567890123456789");
        pickDate(page.findViewById(R.id.button_date), 2027, 2, 3);
        positive(creditNote);

        // Sum of the five payments: 10 + 5 + 4 + 3 + 2 = 24.00, shown as the screen total and with
        // a dollar sign on the row.
        assertEquals("24.00", text(debt, R.id.textview_total_pay));
        assertEquals("$24.00", text(invoices.getChildAt(0), R.id.textview_debt_pay));

        // A document of type 8 exists for the client after paying; its id is used to read the
        // receipt lines.
        Documento receipt = documents.getDocumentoPorClienteYTipoDocumento(104, 8);
        Map<Integer, ReciboDetalle> lines = new HashMap<>();
        // Every line must belong to invoice 5005; keying by payment type and then checking a size
        // of 5 also catches two lines sharing one type.
        for (ReciboDetalle line : new ReciboDetalleRules(debt, receipt.getId()).getItemsCobros()) {
            assertEquals(5005, line.getDocumentoVentaId());
            lines.put(line.getTipoPagoId(), line);
        }
        assertEquals(5, lines.size());
        assertEquals(10.0, lines.get(1).getMonto(), 0.001);
        assertEquals(5.0, lines.get(5).getMonto(), 0.001);
        assertEquals(4.0, lines.get(2).getMonto(), 0.001);
        assertEquals("777", lines.get(2).getNumDocumento());
        assertEquals("1234567890123456789", lines.get(2).getNumCuenta());
        assertEquals(2, lines.get(2).getBancoId());
        assertTrue(lines.get(2).getFechaFin().startsWith("2027-01-20"));
        assertEquals(3.0, lines.get(3).getMonto(), 0.001);
        assertEquals("888", lines.get(3).getNumDocumento());
        // The retention's authorization number is stored in the account number field.
        assertEquals("1234567890123456789", lines.get(3).getNumCuenta());
        assertTrue(lines.get(3).getFechaFin().startsWith("2027-02-02"));
        assertEquals(2.0, lines.get(4).getMonto(), 0.001);
        // The credit note number is stored in the document number field.
        assertEquals("1234567890123456789", lines.get(4).getNumDocumento());
        assertTrue(lines.get(4).getFechaFin().startsWith("2027-03-03"));

        // With a receipt number and a positive total, saving finishes the activity and the same
        // document is found in state 3 with code 123 and total 24.
        shadowOf(debt).clickMenuItem(R.id.menu_action_save);
        assertTrue(debt.isFinishing());
        Documento saved = documents.getDocumento(receipt.getId());
        assertEquals(8, saved.getTipoDocId());
        assertEquals(3, saved.getEstado());
        assertEquals("123", saved.getCodigo());
        assertEquals(24.0, saved.getTotal(), 0.001);
    }

    @Test
    public void savingNeedsAReceiptNumberAndATotalAboveZero() throws Exception {
        // This client shows two invoices; its receipt is looked up below as client 101.
        Activity debt = openDebt(AppDriver.loginAndSync(), "Tienda Don Pepe");
        RecyclerView invoices = debt.findViewById(R.id.recyclerview_invoices);
        AppDriver.waitFor(() -> invoices.getChildCount() > 0);
        assertEquals("2 ítems", text(debt, R.id.textview_invoice_items));
        View receiptField = debt.findViewById(R.id.formitem_receipt);
        payAction(invoices.getChildAt(0), 0);
        pickText("5");
        assertEquals("5.00", text(debt, R.id.textview_total_pay));

        // Saving without a receipt number keeps the activity open and shows the error under the
        // receipt field.
        shadowOf(debt).clickMenuItem(R.id.menu_action_save);
        assertFalse(debt.isFinishing());
        assertTrue(receiptField.findViewById(R.id.textview_value_error).isShown());
        assertEquals("Ingresa numero de recibo", text(receiptField, R.id.textview_value_error));

        pick(receiptField.findViewById(R.id.button_value), "456");
        payAction(invoices.getChildAt(0), 0);
        // Entering 0 on the same item replaces the earlier 5 rather than adding to it, so the
        // total drops to 0.00.
        pickText("0");
        assertEquals("0.00", text(debt, R.id.textview_total_pay));
        shadowOf(debt).clickMenuItem(R.id.menu_action_save);
        assertFalse(debt.isFinishing());
        // The receipt keeps code 456 and state 1, and it has no lines, so a zero payment leaves
        // nothing stored.
        Documento receipt = new DocumentRules(debt).getDocumentoPorClienteYTipoDocumento(101, 8);
        assertEquals("456", receipt.getCodigo());
        assertEquals(1, receipt.getEstado());
        assertTrue(new ReciboDetalleRules(debt, receipt.getId()).getItemsCobros().isEmpty());
    }

    @Test
    public void aClientWithoutDebtsDownloadsOnceThenOffersTheDownloadButton() throws Exception {
        Activity main = AppDriver.loginAndSync();
        // The screen is built directly with the client in the "client" extra instead of going
        // through the drawer and client list.
        Activity debt = Robolectric.buildActivity(CollectDebtActivity.class, new Intent(main, CollectDebtActivity.class)
                .putExtra("client", new ClientRules(main).getCliente(102))).setup().get();
        AppDriver.waitFor(() -> debt.findViewById(R.id.button_download_debts).isEnabled()
                && debt.findViewById(R.id.layout_download_debts).isShown());
    }

    @Test
    public void aDownloadStoppedWithTheScreenStartsAgainWhenItReturns() throws Exception {
        Activity main = AppDriver.loginAndSync();
        // A no-op executor leaves any AsyncTask started during setup unrun while the activity is
        // paused and stopped; once the executor is reset, invoice rows only appear if restarting
        // and resuming starts the load again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<CollectDebtActivity> debt = Robolectric.buildActivity(CollectDebtActivity.class,
                new Intent(main, CollectDebtActivity.class).putExtra("client", new ClientRules(main).getCliente(104))).setup();
        debt.pause().stop();
        ShadowPausedAsyncTask.overrideExecutor(null);
        debt.restart().resume();
        RecyclerView invoices = debt.get().findViewById(R.id.recyclerview_invoices);
        AppDriver.waitFor(() -> invoices.getChildCount() > 0);
    }

    /**
     * Opens the first drawer entry, switches to all routes and filters by client name, then taps
     * that client's debt layout and returns what AppDriver.next gives for the activity it started.
     */
    private Activity openDebt(Activity main, String client) {
        ListView drawer = main.findViewById(R.id.listview_drawer);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        AppDriver.waitFor(() -> main.findViewById(R.id.recyclerview_clients) != null);
        shadowOf(main).clickMenuItem(R.id.menu_action_all_routes);
        ((EditText) main.findViewById(R.id.edittext_search)).setText(client);
        RecyclerView clients = main.findViewById(R.id.recyclerview_clients);
        AppDriver.waitFor(() -> find(clients, client) != null);
        find(clients, client).findViewById(R.id.layout_client_debt).performClick();
        return AppDriver.next(main);
    }

    /**
     * Returns the first laid-out row holding a view whose text contains the given text, ignoring
     * case, or null if none does; rows not yet bound are not searched.
     */
    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a payment item of the invoice row's toolbar; returns the payment dialog it opens, if any. */
    private static MaterialDialog payAction(View row, int item) {
        // The action items sit inside the toolbar layout's first child, so item indexes count
        // within that child.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) row.findViewById(R.id.layout_toolbar)).getChildAt(0);
        toolbar.getChildAt(item).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The plain number picker is an AlertDialog, not a MaterialDialog, so null is returned for
        // items 0 and 1.
        return dialog instanceof MaterialDialog ? (MaterialDialog) dialog : null;
    }

    private static void positive(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static void pick(View button, String number) {
        button.performClick();
        pickText(number);
    }

    /** Types a number into the number picker on screen and presses OK. */
    private static void pickText(String number) {
        idle();
        // The cast assumes the picker is the latest dialog; any other kind of dialog makes it
        // throw ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // updateDate takes a zero-based month, like the pickDate callers.
        AppDriver.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs every task queued on the paused main looper, so clicks, dialogs and their results take
     * effect before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
