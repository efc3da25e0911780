/*
 * Checks where app launch leads. With no stored agent it opens LoginActivity. With agent 1 stored,
 * the user preference set to 1 and the login status flag true, it opens MainActivity. That
 * screen's report pager appears after launch, so it is polled for, and it must be shown with two
 * pages.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupRoutingTest {

    @Test
    public void newInstallOpensLogin() {
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void storedAgentWithLoginFlagOpensMainWithReportTabs() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        Agente agent = new Agente();
        agent.setId(1);
        agent.setNombre("Vendedor Uno");
        agent.setLogin("1001");
        agent.setPassword("1234");
        new AgentRules(globals).insert(agent);
        globals.setPreferences(Globals.PREFERENCE_USER, 1);
        globals.setPreferences(Globals.PREFERENCE_STATUS_LOGIN, true);

        Activity main = AppDriver.launch();
        assertEquals(MainActivity.class, main.getClass());
        // The report pager is added after the activity starts, so it is polled for rather than
        // looked up at once.
        AppDriver.waitFor(() -> main.findViewById(R.id.view_pager_report) != null);
        ViewPager pager = main.findViewById(R.id.view_pager_report);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.isShown());
    }
}
