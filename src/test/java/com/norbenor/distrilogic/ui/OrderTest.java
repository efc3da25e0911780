/*
 * Exercises the order screens end to end under Robolectric with native graphics. It logs in and
 * syncs, opens the first client's order, adds products with quantities, discounts, gifts and
 * combos, copies lines from past and suggested orders, and saves. Each test checks both the views
 * and the order's lines in the database; the lines helper renders the lines as a compact string,
 * where 2x12-10.0 is product 2, quantity 12, discount 10.0. The helpers keep each screen's
 * ActivityController so that a test can pause and stop the order screen while a child screen is on
 * top, then restart it on return. Dialogs are reached through ShadowDialog.getLatestDialog, so
 * every step waits for its dialog before typing into it.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.SwipeLayout;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.NumberPickerRoot;
import com.norbenor.distrilogic.custom.ToolBar;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

    @Test
    public void takeAnOrder() throws Exception {
        ActivityController<?> saleC = openSaleOfFirstClient();
        Activity sale = saleC.get();
        // The order screen created a type-1 document for client 101 on opening; the test expects
        // state 1 while it is open and state 3 after saving.
        int draft = draftId(sale);
        assertEquals(1, new DocumentRules(sale).getDocumento(draft).getEstado());

        ActivityController<?> productsC = openProducts(saleC);
        Activity products = productsC.get();
        ListView list = products.findViewById(R.id.listview_products);
        // All 11 products are listed with P006 first; after the name filter is chosen, P008 comes
        // first instead.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("P006 - S006", text(list.getChildAt(0), R.id.textview_product_code));
        shadowOf(products).clickMenuItem(R.id.submenu_filter_name);
        // Re-sorting hides the list until the new order is ready, so the check waits for it to be
        // visible again.
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("P008 - S008", text(list.getChildAt(0), R.id.textview_product_code));

        View row = search(products, "P002");
        assertEquals("PVD: $1.09", text(row, R.id.textview_product_pvd));
        setQuantity(row, "12");
        row.findViewById(R.id.button_product_discount).performClick();
        // A discount of 20 exceeds the maximum of 15, so the picker stays open with that message
        // and the lines stay unchanged: 12 of product 2 plus its gift of 1 of product 1.
        AlertDialog picker = enter("20");
        assertTrue(picker.isShowing());
        assertTrue(shownTexts(picker.getWindow().getDecorView()).contains("El máximo es 15"));
        assertEquals("2x12-0.0 1x1*-0.0", lines(products, draft));
        // The same picker is still showing, so entering 10 there applies the discount.
        enter("10");
        View combo = search(products, "P011");
        setQuantity(combo, "2");
        assertFalse(combo.findViewById(R.id.layout_product_promotion).isShown());
        // A row that showed P002's discount and is bound again to the combo shows no discount.
        ((EditText) products.findViewById(R.id.edittext_search)).setText("");
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 11);
        // A fresh view bound to P002 shows the discount layout; passing that same view back as the
        // convertView for P011 checks that the adapter hides it again on reuse.
        View reused = list.getAdapter().getView(position(list, "P002"), null, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.layout_product_discount).getVisibility());
        list.getAdapter().getView(position(list, "P011"), reused, list);
        assertEquals(View.GONE, reused.findViewById(R.id.layout_product_discount).getVisibility());
        // Two of combo P011 add its components, products 3 and 4 marked c, and gift 12 marked both
        // * and c; P002 now carries the 10.0 discount.
        assertEquals("2x12-10.0 1x1*-0.0 11x2-0.0 3x2c-10.0 4x4c-10.0 12x2*c-0.0", lines(products, draft));

        RecyclerView detail = backToSale(productsC, saleC);
        assertEquals(6, detail.getAdapter().getItemCount());
        // P002's 12 units at $1.09 less 10% come to about 11.77; the row shows $11.80.
        assertEquals("$11.80", text(detail.getChildAt(0), R.id.textview_product_total));
        // Subtotal, discount, taxable I, taxable II, IVA and total, in that order: 15.83 less 1.58
        // leaves 14.25, which is split 0.01 + 14.24 between the bases; 2.14 matches 15% of 14.24,
        // and 14.25 + 2.14 = 16.39.
        assertEquals("$15.83 $1.58 $0.01 $14.24 $2.14 $16.39", totals(sale));

        SwipeLayout first = (SwipeLayout) detail.getChildAt(0);
        first.open();
        // The trash button is clicked twice; afterwards the test expects both P002 and its gift
        // line gone, which leaves four lines.
        first.findViewById(R.id.button_trash).performClick();
        first.findViewById(R.id.button_trash).performClick();
        AppDriver.waitFor(() -> detail.getAdapter().getItemCount() == 4);
        assertEquals("11x2-0.0 3x2c-10.0 4x4c-10.0 12x2*c-0.0", lines(sale, draft));
        // With only the combo left, 4.42 less 0.44 gives 3.98, all in taxable II; 0.60 of IVA
        // brings the total to 4.58.
        assertEquals("$4.42 $0.44 $0.00 $3.98 $0.60 $4.58", totals(sale));

        shadowOf(sale).clickMenuItem(R.id.menu_action_save);
        // Saving finishes the order screen and moves the document to state 3.
        assertTrue(sale.isFinishing());
        assertEquals(3, new DocumentRules(sale).getDocumento(draft).getEstado());
    }

    @Test
    public void lastAndSuggestedOrdersAddCheckedLines() throws Exception {
        ActivityController<?> saleC = openSaleOfFirstClient();
        Activity sale = saleC.get();
        int draft = draftId(sale);

        // Past orders open with the newest one, 001-001-0005007, selected.
        ActivityController<?> pastC = openHistory(saleC, R.id.submenu_last_orders, "001-001-0005007");
        ListView past = pastC.get().findViewById(R.id.listViewItemsPedido);
        assertEquals("P002|Gaseosa cola 1 L|CANTIDAD: 12 items|IVA: $1.71|TOTAL: $13.11||", shownTexts(past.getChildAt(0)));
        // Clicking the row toggles it: the first click adds 12 of P002 to the order, and the
        // second click removes it again.
        past.getChildAt(0).performClick();
        assertEquals("2x12-0.0", lines(sale, draft));
        past.getChildAt(0).performClick();
        assertEquals("", lines(sale, draft));
        ((Spinner) pastC.get().findViewById(R.id.spinnerPedidos)).setSelection(2);
        AppDriver.waitFor(() -> past.getChildCount() == 3);
        assertFalse(((CheckBox) past.getChildAt(0).findViewById(R.id.cboCheckVenta)).isChecked());
        past.getChildAt(0).performClick();
        assertEquals("2x24-0.0", lines(sale, draft));
        backToSale(pastC, saleC);

        // Suggested orders open on SUG-6001, where P002 starts checked while the order already
        // holds it.
        ActivityController<?> suggestedC = openHistory(saleC, R.id.submenu_suggested_orders, "SUG-6001");
        ListView suggested = suggestedC.get().findViewById(R.id.listViewItemsPedido);
        CheckBox p002 = suggested.getChildAt(0).findViewById(R.id.cboCheckVenta);
        assertTrue(p002.isChecked());
        assertEquals("P004|Galletas de vainilla|CANTIDAD: 24 items|IVA: $0.00|TOTAL: $0.00||", shownTexts(suggested.getChildAt(1)));
        // Checking P004 adds 24 of it and unchecking P002 removes that line, leaving only 4x24.
        suggested.getChildAt(1).findViewById(R.id.cboCheckVenta).performClick();
        p002.performClick();
        assertEquals("4x24-0.0", lines(sale, draft));
        RecyclerView detail = backToSale(suggestedC, saleC);
        assertEquals(1, detail.getAdapter().getItemCount());
        assertEquals("P004", text(detail.getChildAt(0), R.id.textview_product_code));
    }

    @Test
    public void quantityChangesKeepLinesGiftsAndDiscountOffersInStep() throws Exception {
        ActivityController<?> saleC = openSaleOfFirstClient();
        int draft = draftId(saleC.get());
        Activity products = openProducts(saleC).get();

        View row = search(products, "P002");
        setQuantity(row, "24");
        // A quantity of 24 of P002 gives a gift of 2 of product 1, 12 gives 1, and 5 gives none; a
        // quantity of 0 removes the line altogether.
        assertEquals("2x24-0.0 1x2*-0.0", lines(products, draft));
        setQuantity(row, "5");
        assertEquals("2x5-0.0", lines(products, draft));
        setQuantity(row, "0");
        assertEquals("", lines(products, draft));
        setQuantity(row, "12");
        assertEquals("2x12-0.0 1x1*-0.0", lines(products, draft));
        // P001's row shows 0 even while its gift line exists, so gift lines do not count toward a
        // product row's quantity.
        assertEquals("0", text(search(products, "P001"), R.id.button_product_quantity));

        row = search(products, "P006");
        setQuantity(row, "3");
        // A quantity of 3 for P006 pops an offer dialog; accepting it applies the 5.0 discount to
        // that line.
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(offer.getWindow().getDecorView()).contains("Este producto tiene un descuento de 5.0%"));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("5.0%", text(row, R.id.button_product_discount));
        assertEquals("2x12-0.0 1x1*-0.0 6x3-5.0", lines(products, draft));
    }

    @Test
    public void aSearchStoppedWithTheScreenStartsAgainWhenItReturns() throws Exception {
        ActivityController<?> productsC = openProducts(openSaleOfFirstClient());
        ListView list = productsC.get().findViewById(R.id.listview_products);
        // An executor that drops every task, so the search started by typing never runs before the
        // screen stops.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ((EditText) productsC.get().findViewById(R.id.edittext_search)).setText("P002");
        productsC.pause().stop();
        // Restoring the normal executor before the restart lets the search the screen starts again
        // on return actually run, leaving one row.
        ShadowPausedAsyncTask.overrideExecutor(null);
        productsC.restart().resume();
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    @Test
    public void creditForAClientWithoutCreditDaysAsksTheDaysInThePicker() throws Exception {
        Activity main = AppDriver.loginAndSync();
        Cliente client = new ClientRules(main).getCliente(107);
        // Client 107 has no credit days, so turning on credit has to ask for them.
        assertEquals(0, client.getDiasCredito());
        Activity sale = Robolectric.buildActivity(SaleActivity.class,
                new Intent(main, SaleActivity.class).putExtra("client", client)).setup().get();

        ((Switch) sale.findViewById(R.id.switch_payment_method)).setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberpicker_option_0);
        assertTrue(picker instanceof NumberPickerRoot);
        // Picker value 7 ends up stored as 8 credit days, with payment form 2.
        picker.setValue(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> !dialog.isShowing());

        Documento order = new DocumentRules(sale).getDocumentoPorClienteYTipoDocumento(107, 1);
        assertEquals(2, order.getFormaPago());
        assertEquals(8, order.getDias_credito());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickerTextSizeIsTheDimensionInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText text = AppDriver.find(new NumberPickerRoot(activity, null), EditText.class);
        assertEquals(activity.getResources().getDimension(R.dimen.distrilogic_size_text_medium), text.getTextSize(), 0.01);
    }

    private static int draftId(Activity sale) {
        // The order document of type 1 for client 101, the client that openSaleOfFirstClient
        // opens.
        return new DocumentRules(sale).getDocumentoPorClienteYTipoDocumento(101, 1).getId();
    }

    private static ActivityController<?> openProducts(ActivityController<?> saleC) {
        // Clicking add product starts the products screen; the order screen is then paused and
        // stopped, as it would be when covered.
        saleC.get().findViewById(R.id.layout_add_product).performClick();
        saleC.pause().stop();
        ActivityController<?> products = open(saleC.get());
        ListView list = products.get().findViewById(R.id.listview_products);
        // The products load off the main thread, so the wait lasts until the list is visible and
        // has rows.
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return products;
    }

    /** Opens a history menu of the order screen and checks the order it shows first. */
    private static ActivityController<?> openHistory(ActivityController<?> saleC, int menu, String newest) {
        shadowOf(saleC.get()).clickMenuItem(menu);
        // Stopped for the same reason as in openProducts, so that a later restart reloads its
        // lines.
        saleC.pause().stop();
        ActivityController<?> history = open(saleC.get());
        ListView items = history.get().findViewById(R.id.listViewItemsPedido);
        AppDriver.waitFor(() -> items.getChildCount() > 0);
        Spinner orders = history.get().findViewById(R.id.spinnerPedidos);
        // The spinner's selected view names the order that is listed first.
        assertEquals(newest, text(orders.getSelectedView(), R.id.textViewTitulo));
        return history;
    }

    /** Leaves the screen on top of the order, as back does, and returns the order's line list. */
    private static RecyclerView backToSale(ActivityController<?> top, ActivityController<?> saleC) {
        // Destroying the top screen and then restarting the order screen makes it reload its lines
        // from the database.
        top.pause().stop().destroy();
        saleC.restart().resume();
        RecyclerView detail = saleC.get().findViewById(R.id.recyclerview_order_detail);
        AppDriver.waitFor(() -> detail.getChildCount() > 0);
        return detail;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the six total fields with single spaces, always in the same order: subtotal, discount,
     * taxable I, taxable II, IVA, total.
     */
    private static String totals(Activity sale) {
        String all = "";
        for (int id : new int[]{R.id.textview_subtotal, R.id.textview_discount, R.id.textview_taxablei,
                R.id.textview_taxableii, R.id.textview_iva, R.id.textview_total}) {
            all += (all.isEmpty() ? "" : " ") + ((TextView) sale.findViewById(id)).getText();
        }
        return all;
    }

    /** The order's lines as product x quantity, * for a gift, c for a combo component, then the discount. */
    private static String lines(Activity activity, int documentId) {
        String all = "";
        // Lines appear in the order that DocumentDetailRules returns them.
        for (DocumentoDetalle line : new DocumentDetailRules(activity).getListDocumentDetail(documentId)) {
            all += (all.isEmpty() ? "" : " ") + line.getProductoId() + "x" + line.getCantidad()
                    + (line.EsPromo() ? "*" : "") + (line.InCombo() ? "c" : "") + "-" + line.getPorcDesc();
        }
        return all;
    }

    /** Types the key in the search box and returns the only product row it leaves. */
    private static View search(Activity products, String key) {
        ((EditText) products.findViewById(R.id.edittext_search)).setText(key);
        ListView list = products.findViewById(R.id.listview_products);
        // Waits for exactly one adapter item and one child view, so that getChildAt(0) is the
        // matching row.
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static int position(ListView list, String code) {
        // Walks the adapter until it finds the product with that code and returns its position.
        int i = 0;
        while (!((Producto) list.getAdapter().getItem(i)).getCodigo().equals(code)) i++;
        return i;
    }

    private static void setQuantity(View row, String quantity) {
        row.findViewById(R.id.button_product_quantity).performClick();
        enter(quantity);
    }

    /** Types the number into the open number picker and presses OK; returns the picker. */
    private static AlertDialog enter(String number) {
        // The dialog opens only after the click has been processed, so the wait lasts until the
        // latest dialog is an AlertDialog that is showing.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types into the first EditText found in the dialog.
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> true);
        return dialog;
    }

    private static String shownTexts(View view) {
        // A shown TextView contributes its text plus a separator, and a ViewGroup contributes its
        // children depth first; hidden views add nothing, so an empty shown text still adds a lone
        // separator, as in the doubled one at the end.
        if (view instanceof TextView && view.isShown()) return ((TextView) view).getText() + "|";
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += shownTexts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /** Logs in, syncs, opens the first client of today's route and taps the order button of its toolbar. */
    private static ActivityController<?> openSaleOfFirstClient() throws Exception {
        Activity main = AppDriver.loginAndSync();
        // Opens today's route from the drawer, then waits for the client list to have rows.
        shadowOf((ListView) main.findViewById(R.id.listview_drawer)).performItemClick(MainActivity.MENU_OPTION_ROUTE);
        AppDriver.waitFor(() -> main.findViewById(R.id.recyclerview_clients) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerview_clients)).getChildCount() > 0);
        RecyclerView clients = main.findViewById(R.id.recyclerview_clients);
        ((SwipeLayout) clients.getChildAt(0).findViewById(R.id.swipe_client)).getSurfaceView().performClick();
        Activity client = AppDriver.next(main);
        ViewGroup bar = client.findViewById(R.id.layout_toolbar);
        ((ToolBar) bar.getChildAt(0)).getItems().get(0).performClick();
        return open(client);
    }

    /** Builds the activity the given one started last, keeping its controller to drive its lifecycle. */
    private static ActivityController<?> open(Activity from) {
        // Takes the intent of the activity that the given one started last and builds that class
        // with it; a class that cannot be found fails the test as an AssertionError.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
