package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.rules.RouteRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The application is cast to Globals to read the download time and status preferences.
     */
    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();

    @Test
    public void fullDownloadStoresTheAgentsDataAndShowsTheTime() throws Exception {
        Activity main = AppDriver.loginAndSync();

        TextView date = main.findViewById(R.id.textview_sync_date);
        assertEquals(main.getString(R.string.label_last_download), ((TextView) main.findViewById(R.id.textview_sync)).getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());
        // The text must end with a four-digit year, a comma, a time and a second time in brackets.
        assertTrue(date.getText().toString().matches(".*\\d{4}, \\d\\d:\\d\\d \\[\\d\\d:\\d\\d]"));
        assertEquals(ContextCompat.getColor(main, R.color.distrilogic_sky), date.getCurrentTextColor());
        // A successful download leaves the status preference empty; the second test shows it
        // filled with step flags after a failure.
        assertEquals("", globals.getPreferencesString(Globals.PREFERENCE_STATUS_LAST_DOWNLOAD));

        List<Cliente> clients = new ClientRules(main).getClients("");
        assertEquals(Set.of(101, 102, 103, 104, 105, 106, 107), clients.stream().map(Cliente::getId).collect(Collectors.toSet()));
        Cliente c103 = new ClientRules(main).getCliente(103);
        assertEquals(11, c103.getRutaId());
        assertEquals(0.0, c103.getLatitud(), 0);
        assertEquals(4, c103.getSincronizado());

        List<Ruta> routes = new RouteRules(main).getRoutes();
        assertEquals(List.of(11, 12, 13), routes.stream().map(Ruta::getId).collect(Collectors.toList()));
        assertEquals(List.of(11), routes.stream().filter(Ruta::EsRutaDiaria).map(Ruta::getId).collect(Collectors.toList()));

        // group 2 (retail) prices of the 11 sellable products of portfolio 1
        assertEquals(11, new ProductoRules(main).getProductosByCriterio("", 2).size());
        assertEquals(0.95, new ProductoRules(main).getProductosByCriterio("Gaseosa", 2).get(0).getPrecioBase(), 1e-9);
        assertEquals(15.0, new ParamsRules(main).getMaxDiscountProduct(), 0);

        // daily route 11: invoices of 101, 102, 103 (5001 is older than 31 days but still open); suggestions of 101, 102
        DocumentRules documents = new DocumentRules(main);
        // Ids go into a TreeSet so the check ignores the order the rules return them in.
        assertEquals(new TreeSet<>(List.of(5001, 5002, 5003, 5004, 5007)), documents.getListDocumentosbyDocumentType(2, 4)
                .stream().map(d -> d.getDocumentoId()).collect(Collectors.toCollection(TreeSet::new)));
        assertEquals(2, documents.getListDocumentosbyDocumentType(11, 4).size());
        assertEquals(1, new ClienteExhibidorRules(main).getListClientExhibitorByClient(101).size());
        assertEquals(7, new DashboardAgentRules(main).getCustomerUniverse());

        // An edited client is unsent: one long press on the footer is refused with one message.
        new ClientRules(main).update(new ClientRules(main).getCliente(102), true);
        View footer = ((ViewGroup) main.findViewById(R.id.layout_drawer_footer)).getChildAt(0);
        // Dialogs are counted before the press so the check can require exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        long down = SystemClock.uptimeMillis();
        // A long press is simulated: a down event, the paused looper advanced 100 ms past the
        // long-press timeout, then an up event sharing the down time.
        footer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        footer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void stepsFailingWhenTheServiceStopsAreListedAndTheNextTapRepeatsOnlyThem() throws Exception {
        AppDriver.startStandIn();
        Activity main = AppDriver.login("1001", "1234");
        View footer = ((ViewGroup) main.findViewById(R.id.layout_drawer_footer)).getChildAt(0);
        TextView date = main.findViewById(R.id.textview_sync_date);
        // The fourth request (after the agent check, the clock and step 0) waits until the stand-in is stopped.
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch stopped = new CountDownLatch(1);
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    if (requests.incrementAndGet() == 4) stopped.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        footer.performLongClick();
        AppDriver.waitFor(() -> requests.get() == 4);
        // The service is stopped before the latch opens, so the held request and all later ones
        // fail.
        AppDriver.stopStandIn();
        stopped.countDown();
        // The footer is enabled again once the download run has ended.
        AppDriver.waitFor(footer::isEnabled);
        // Restoring the saved selector keeps the blocking selector out of later tests.
        ProxySelector.setDefault(direct);

        String status = globals.getPreferencesString(Globals.PREFERENCE_STATUS_LAST_DOWNLOAD);
        // Status holds colon-separated flags: 1, then further 1s for steps done before the stop,
        // then one or more 0s for failed steps.
        assertTrue(status, status.matches("1:(1:)*(0:)+"));
        assertEquals("[" + main.getString(R.string.message_download_failed) + "]", date.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.distrilogic_red), date.getCurrentTextColor());
        String listed = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The agent goals step failed and is listed; the identification type step finished before
        // the stop and is not.
        assertTrue(listed, listed.contains(main.getString(R.string.label_process_downloading_agent_goals)));
        assertFalse(listed, listed.contains(main.getString(R.string.label_process_downloading_tipo_identificacion)));

        AppDriver.startStandIn();
        AppDriver.sync(main, false);
        assertEquals("", globals.getPreferencesString(Globals.PREFERENCE_STATUS_LAST_DOWNLOAD));
        assertEquals(globals.getPreferencesString(Globals.PREFERENCE_LAST_DOWNLOAD), date.getText().toString());
        assertEquals(7, new ClientRules(main).getClients("").size());
        // the fresh stand-in saw the agent check, the clock and one call per repeated step (two for step 14)
        String[] flags = status.split(":");
        // Example: "1:1:0:0" splits into four flags, and zeros at indexes 2 and 3 add one call
        // each, giving 4; a zero at index 14 would add 2.
        int calls = 2;
        for (int i = 1; i < flags.length; i++) {
            calls += flags[i].equals("0") ? (i == 14 ? 2 : 1) : 0;
        }
        assertEquals(calls, Files.readAllLines(Paths.get("target/soap-stand-in.log")).stream().filter(l -> l.contains("POST")).count());
    }
}
