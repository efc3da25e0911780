/*
 * Drives the login screen under Robolectric against the SOAP service that AppDriver.startStandIn
 * runs, checking one successful login and two refusals. The first test logs in online, reads back
 * the agent stored locally, logs out, stops the service and logs in again with the same
 * credentials, so that second login can only pass on what the first one stored. The second test
 * counts the POST lines in the service log before and after a click on an empty form, to show that
 * no request was sent. It then checks that a wrong password shows the denial message and stores
 * neither an agent nor the login flag.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application object cast to Globals; both tests read the login preferences through it.
     */
    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();

    @Test
    public void onlineLoginStoresTheAgentAndLaterLogsInOfflineWithTheServiceStopped() throws Exception {
        AppDriver.startStandIn();
        Activity main = AppDriver.login("1001", "1234");
        assertEquals(MainActivity.class, main.getClass());
        // The user preference holds the agent id that the login wrote, so reading that agent
        // through AgentRules proves the online login stored the row.
        Agente agent = new AgentRules(main).getAgent(globals.getPreferenceInt(Globals.PREFERENCE_USER));
        assertEquals(1, agent.getId());
        assertEquals("Carlos Mena", agent.getNombre());
        assertEquals(1, agent.getIdDis());
        assertEquals(1, agent.getPortafolioId());

        // Logout is clicked only once the report pager exists, that is, once the main screen has
        // built its content.
        AppDriver.waitFor(() -> main.findViewById(R.id.view_pager_report) != null);
        shadowOf(main).clickMenuItem(R.id.menu_action_logout);
        assertEquals(LoginActivity.class, AppDriver.next(main).getClass());

        // With the service stopped, the repeated login with the same credentials has to succeed
        // from the locally stored agent.
        AppDriver.stopStandIn();
        assertEquals(MainActivity.class, AppDriver.login("1001", "1234").getClass());
    }

    @Test
    public void emptyFieldsDoNothingAndWrongCredentialsAreDenied() throws Exception {
        AppDriver.startStandIn();
        Activity login = AppDriver.launch();
        // The count is taken before the click so that the later equality shows the empty form sent
        // nothing.
        long requests = requests();
        login.findViewById(R.id.button_login).performClick();
        AppDriver.waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.layout_validate).getVisibility());
        assertEquals(requests, requests());

        login = AppDriver.login("1001", "4321");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_validate).getVisibility());
        assertEquals(login.getString(R.string.message_access_denied), ((TextView) login.findViewById(R.id.textview_validate)).getText().toString());
        // A denied login must leave no agent with id 1 and the login flag false.
        assertNull(new AgentRules(login).getAgent(1));
        assertFalse(globals.getPreferenceBoolean(Globals.PREFERENCE_STATUS_LOGIN));
    }

    private static long requests() throws Exception {
        // Counts each line of the service log that contains POST as one request; the path is
        // relative to the directory the tests run in.
        return Files.readAllLines(Paths.get("target/soap-stand-in.log")).stream().filter(l -> l.contains("POST")).count();
    }
}
