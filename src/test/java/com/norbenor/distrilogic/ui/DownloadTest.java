package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.rules.ClientRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void fullDownloadStoresTheAgentsData() throws Exception {
        Activity main = AppDriver.loginAndSync();
        assertEquals(MainActivity.class, main.getClass());
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        System.out.println("STATUS=" + globals.getPreferencesString(Globals.PREFERENCE_STATUS_LAST_DOWNLOAD)
                + " LAST=" + globals.getPreferencesString(Globals.PREFERENCE_LAST_DOWNLOAD));
        assertFalse(globals.getPreferencesString(Globals.PREFERENCE_LAST_DOWNLOAD).isEmpty());
    }
}
