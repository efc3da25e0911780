/*
 * Checks the report, dashboard and logout paths of the main screen after AppDriver.loginAndSync,
 * using data from the SOAP service and orders written straight to the local database by saveOrder.
 * Figures are read from TextViews, and amounts are parsed with the default NumberFormat after the
 * dollar sign is dropped. waitForTabs waits until the report pager has an adapter different from a
 * given old one, so a refresh can be told apart from the first load. Some tests swap fragments
 * into the drawer content with commitNow, and one holds AsyncTask work in a PausedExecutorService
 * so that it runs while the screen is stopped and again after it resumes.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.rules.DashboardRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.services.ServicioSoap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Pattern for document dates; Locale.US keeps the digits ASCII.
     */
    private static final String NOW = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void reportTabsShowDashboardPlusTodaysOrdersAndDownloadRefreshesThem() throws Exception {
        Activity main = AppDriver.loginAndSync();
        main.findViewById(R.id.layout_drawer_header).performClick();
        // Clicking the drawer header opens the report tabs; passing no old adapter makes the wait
        // accept the first one.
        ViewPager pager = waitForTabs(main, null);
        assertEquals(2, pager.getAdapter().getCount());
        double before = amount(main, R.id.textview_real_orders_amount);
        assertEquals("Universo de clientes: 7", text(main, R.id.text_view_report_day_month_customer_universe));

        RecyclerView brands = main.findViewById(R.id.recyclerview_items_numerical_distribution);
        assertEquals(3, brands.getAdapter().getItemCount());
        assertEquals("Andina", ((TextView) brands.getChildAt(0).findViewById(R.id.text_view_product_brand)).getText().toString());

        // Another device's order reaches the service (net 10.00), and one is saved here, unsent (net 7.50).
        String now = new SimpleDateFormat(NOW, Locale.US).format(new Date());
        String reply = new ServicioSoap(main).sendDocumentosPorTipo(1, 1, "PD:77EP:1DI:1AG:1CL:103DS:0FP:1TP:1FE:" + now
                + "DC:0LA:0LG:0ND:OB:FV:PR:1CT:40DS:0PV:0.25P*:0PP:0", 1);
        // The service's reply must not be empty before the download is requested.
        assertFalse(reply.trim().isEmpty());
        saveOrder(102, 7.5);

        shadowOf(main).clickMenuItem(R.id.menu_action_download);
        // Passing the old adapter makes the wait last until the download has replaced the tabs.
        waitForTabs(main, pager.getAdapter());
        // The real amount grows by the service order's 10.00 plus the local 7.50, 17.5 in all.
        assertEquals(before + 17.5, amount(main, R.id.textview_real_orders_amount), 0.001);

        // The tabs belong to the report screen: none stays in the activity once another screen replaces it.
        ((AppCompatActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, new DocumentsFragment()).commitNow();
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof ReportDayMonthFragment || f instanceof ReportNumericalDistributionFragment));
    }

    @Test
    public void logoutIsRefusedWhileADocumentIsUnsentThenReturnsToLogin() throws Exception {
        Activity main = AppDriver.loginAndSync();
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        // An order with sincronizado 0 is what makes logout ask first.
        Documento order = saveOrder(101, 3.0);

        shadowOf(main).clickMenuItem(R.id.menu_action_logout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_logout_is_documents_synchronize), dialog.getContentView().getText().toString());
        // Accepting the warning does not log out: the flag stays set and the screen stays.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(globals.getPreferenceBoolean(Globals.PREFERENCE_STATUS_LOGIN));
        assertFalse(main.isFinishing());

        // Once the order is marked synced, the same logout clears the flag, finishes the screen
        // and opens login, and a fresh launch opens login too.
        order.setSincronizado(1);
        new DocumentRules(globals).updateDocumento(order);
        shadowOf(main).clickMenuItem(R.id.menu_action_logout);
        assertFalse(globals.getPreferenceBoolean(Globals.PREFERENCE_STATUS_LOGIN));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, AppDriver.next(main).getClass());
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void userDashboardScreensShowTheirFiguresAndTheMonthPickerAsksForThatMonth() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppDriver.loginAndSync();
        Activity reports = Robolectric.buildActivity(UserDashboardActivity.class).setup().get();
        // UserDashboardActivity shows the same two report tabs as the main screen.
        assertEquals(2, ((ViewPager) reports.findViewById(R.id.view_pager_report)).getAdapter().getCount());
        assertEquals("Universo de clientes: 7", text(reports, R.id.text_view_report_day_month_customer_universe));

        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, new UserDashboardFragment()).commitNow();
        AppDriver.waitFor(() -> main.findViewById(R.id.scrollview_user_dashboard).isShown());
        assertEquals("3", text(main, R.id.textview_number_customers));
        assertEquals("$300.0", text(main, R.id.textview_goal_orders_amount));

        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, new UserFragment()).commitNow();
        AppDriver.waitFor(() -> main.findViewById(R.id.scrollview_dashboard).isShown());
        // The month is shown in Spanish, uppercased, and starts at the current one.
        assertEquals(month(Calendar.getInstance()), text(main, R.id.textview_sales_month));
        assertEquals("$6,000.00", text(main, R.id.textview_sales_budget));
        double thisMonth = amount(main, R.id.textview_orders_month);

        Calendar earlier = Calendar.getInstance();
        // 40 days back always lands in an earlier month, because no month has more than 31 days;
        // the picker is set to day 1 of that month.
        earlier.add(Calendar.DAY_OF_MONTH, -40);
        main.findViewById(R.id.layout_sales_date).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        datePicker(picker.getWindow().getDecorView()).updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> main.findViewById(R.id.scrollview_dashboard).isShown()
                && text(main, R.id.textview_sales_month).equals(month(earlier)));
        // The expected figure comes from the service for the chosen month; Calendar months start
        // at 0, hence the + 1.
        double expected = new DashboardRules().getDashboard(new ServicioSoap(main).getDashboard(1, 1,
                earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1)).getOrders().month;
        // The two months must differ, so that an unchanged screen could not pass.
        assertNotEquals(thisMonth, expected, 0.001);
        assertEquals(expected, amount(main, R.id.textview_orders_month), 0.001);
    }

    @Test
    public void userDashboardTellsOfAFailedDownloadAndStopsLoading() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppDriver.loginAndSync();
        // Without stored summaries the fragment must download, and with the service stopped that
        // download fails.
        new DashboardAgentRules(main).deleteAllSummaryAgent();
        AppDriver.stopStandIn();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, new UserDashboardFragment()).commitNow();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getContentView().getText().toString().equals(main.getString(R.string.message_download_failed)));
        // After the failure, the content stays hidden and the loading text becomes the no-items
        // message.
        assertFalse(main.findViewById(R.id.scrollview_user_dashboard).isShown());
        assertEquals(main.getString(R.string.message_no_items), text(main, R.id.textview_loading));
    }

    @Test
    public void userDashboardScreensFinishADownloadInterruptedByLeavingTheApp() throws Exception {
        AppDriver.loginAndSync();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        new DashboardAgentRules(screen.get()).deleteAllSummaryAgent();
        ((Globals) RuntimeEnvironment.getApplication()).setPreferences("preferenceDashboard", "");
        // Queues AsyncTask work until runAll, so each fragment's download can be run while the
        // screen is stopped.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Fragment[] fragments = {new UserDashboardFragment(), new UserFragment()};
        int[] contents = {R.id.scrollview_user_dashboard, R.id.scrollview_dashboard};
        for (int i = 0; i < fragments.length; i++) {
            screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, fragments[i]).commitNow();
            screen.pause().stop();
            // Runs the queued work while stopped, then again after resume, and the content must
            // still end up shown.
            executor.runAll();
            screen.restart().resume();
            executor.runAll();
            View content = screen.get().findViewById(contents[i]);
            AppDriver.waitFor(content::isShown);
        }
    }

    private static String month(Calendar date) {
        return new SimpleDateFormat("MMMM", new Locale("es", "ES")).format(date.getTime()).toUpperCase();
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null if there is none.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ViewPager waitForTabs(Activity main, PagerAdapter old) {
        AppDriver.waitFor(() -> {
            ViewPager pager = main.findViewById(R.id.view_pager_report);
            return pager != null && pager.isShown() && pager.getAdapter() != null && pager.getAdapter() != old
                    && main.findViewById(R.id.textview_real_orders_amount) != null
                    && main.findViewById(R.id.recyclerview_items_numerical_distribution) != null;
        });
        return main.findViewById(R.id.view_pager_report);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static double amount(Activity activity, int id) throws Exception {
        // Drops the dollar sign and parses with the default locale, so $6,000.00 gives 6000.0
        // where the comma groups thousands.
        return NumberFormat.getInstance().parse(text(activity, id).replace("$", "")).doubleValue();
    }

    /**
     * Writes a type-1 order in state 3 with sincronizado 0, dated now, for agent 1 and distributor
     * 1, with the given net subtotal.
     */
    private static Documento saveOrder(int client, double net) {
        Documento doc = new Documento();
        doc.setDistribuidorId(1);
        doc.setAgenteId(1);
        doc.setClienteId(client);
        doc.setTipoDocId(1);
        doc.setEstado(3);
        doc.setSincronizado(0);
        doc.setSubtotalNeto(net);
        doc.setFecha(new SimpleDateFormat(NOW, Locale.US).format(new Date()));
        return new DocumentRules(RuntimeEnvironment.getApplication()).insert(doc);
    }
}
