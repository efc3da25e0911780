/*
 * Checks the dashboard rules: the agent's day figures built from a stored dashboard plus today's
 * unsent documents, the parsing of a sectioned string into a Dashboard, and that a Dashboard
 * survives a Parcel round trip. The first test writes through DashboardAgentRules and
 * DocumentRules to the app database, so it relies on save stamping each document with the current
 * time.
 */
package com.norbenor.distrilogic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.norbenor.distrilogic.entities.AgentDashboardEntity;
import com.norbenor.distrilogic.entities.Dashboard;
import com.norbenor.distrilogic.entities.Documento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    @Test
    public void todaysUnsentOrdersAndClosedVisitsAddToTheStoredDayByClient() {
        Context context = RuntimeEnvironment.getApplication();
        AgentDashboardEntity stored = new AgentDashboardEntity();
        stored.setAgentId(1);
        // Stored day: 1 visit and 1 order out of 4 clients to visit, 20.0 sold, effectiveness 2
        // out of a universe of 10.
        stored.setNumberCustomerUniverse((short) 10);
        stored.setNumberClientsToVisit((short) 4);
        stored.setRealNumberVisits((short) 1);
        stored.setRealNumberOrders((short) 1);
        stored.setRealSalesOrders(20.0);
        stored.setRealNumberEffectiveness((short) 2);
        DashboardAgentRules rules = new DashboardAgentRules(context);
        rules.insertDashboardAgent(stored);

        save(context, 101, 1, 0, 5.0);   // two orders from one client
        save(context, 101, 1, 0, 2.5);
        save(context, 102, 4, 0, 0.0);   // a closed visit
        save(context, 103, 1, 1, 100.0); // already sent: in the downloaded figures

        AgentDashboardEntity day = rules.getDashboardShowResult();
        // 1 stored visit plus clients 101 and 102, each counted once: 3 visits, and 3 of 4 is 75%;
        // client 103's sent order adds nothing.
        assertEquals(3, day.getRealNumberVisits());
        assertEquals(75.0, day.getRealPercentVisits(), 0.001);
        // Orders 1 stored + 1 for client 101 gives 2, 50% of 4; sales 20.0 + 5.0 + 2.5 = 27.5.
        assertEquals(2, day.getRealNumberOrders());
        assertEquals(50.0, day.getRealPercentOrders(), 0.001);
        assertEquals(27.5, day.getRealSalesOrders(), 0.001);
        // Effectiveness 2 stored + 1 = 3, measured against the universe of 10, so 30%.
        assertEquals(3, day.getRealNumberEffectiveness());
        assertEquals(30.0, day.getRealPercentEffectiveness(), 0.001);
    }

    @Test
    public void consultasStringIsReadSectionBySectionAndABrokenOneGivesNull() {
        // Four sections, each a two-letter tag and $ followed by key:value pairs; keys repeat
        // between sections, as SE in the second and fourth, so each is read within its own
        // section: 1 goes to sales, 3 to effectiveness.
        Dashboard d = new DashboardRules().getDashboard("PE$HO:12.50ME:340.00VE$PR:6000.00VE:427.00PO:7.12SE:1"
                + "RE$EF:1.00CH:2.00RT:3.00NC:4.00TR:5.00CU$CL:7PE:3CE:1CO:57.14EF:42.86SC:2SE:3");
        assertEquals(12.5, d.getOrders().today, 0);
        assertEquals(340.0, d.getOrders().month, 0);
        assertEquals(6000.0, d.getSales().budget, 0);
        assertEquals(427.0, d.getSales().sales, 0);
        assertEquals(7.12, d.getSales().percentage, 0);
        assertEquals(1, d.getSales().semaphore);
        Dashboard.Receipts r = d.getReceipts();
        assertEquals("1.0 2.0 3.0 4.0 5.0", r.money + " " + r.cheque + " " + r.retention + " " + r.credit_note + " " + r.transfer);
        Dashboard.Accomplishments a = d.getAccomplishments();
        assertEquals("7 4 3 1", a.clients + " " + a.visits + " " + a.orders + " " + a.closed);
        assertEquals(57.14, a.coverage, 0);
        assertEquals(2, a.semaphoreCoverage);
        assertEquals(42.86, a.effectiveness, 0);
        assertEquals(3, a.semaphoreEffectiveness);

        assertNull(new DashboardRules().getDashboard(null));
        // A non-numeric value such as x makes the whole result null, not a partly filled
        // Dashboard.
        assertNull(new DashboardRules().getDashboard("PE$HO:1.00ME:2.00VE$PR:x"));
    }

    @Test
    public void dashboardComesBackWholeFromAParcel() {
        Dashboard d = new DashboardRules().getDashboard("PE$HO:12.50ME:340.00VE$PR:6000.00VE:427.00PO:7.12SE:1"
                + "RE$EF:1.00CH:2.00RT:3.00NC:4.00TR:5.00CU$CL:7PE:3CE:1CO:57.14EF:42.86SC:2SE:3");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(d, 0);
        // Rewinds to the start; without it the read would begin past the written data.
        parcel.setDataPosition(0);
        Dashboard read = parcel.readParcelable(Dashboard.class.getClassLoader());
        assertEquals(340.0, read.getOrders().month, 0);
        assertEquals(7.12, read.getSales().percentage, 0);
        assertEquals(5.0, read.getReceipts().transfer, 0);
        assertEquals(3, read.getAccomplishments().semaphoreEffectiveness);
    }

    /**
     * Stores a document with estado 3 and the current date and time, so it falls in today's
     * figures; sent 1 marks one that counts only through the stored figures.
     */
    private static void save(Context context, int client, int type, int sent, double net) {
        Documento doc = new Documento();
        doc.setClienteId(client);
        doc.setTipoDocId(type);
        doc.setEstado(3);
        doc.setSincronizado(sent);
        doc.setSubtotalNeto(net);
        doc.setFecha(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        new DocumentRules(context).insert(doc);
    }
}
