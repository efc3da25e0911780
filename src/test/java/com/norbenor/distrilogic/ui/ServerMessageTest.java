/*
 * Checks the server message raised by a full sync, as a notification and in the main screen
 * header. The notification must have id 10, the app name as title, a registered channel and an
 * immutable PendingIntent. Tapping the header badge, or starting MainActivity with the intent the
 * notification would deliver, must show the message in a snackbar at the top. assertTopSnackbarOn
 * waits for the single current snackbar to belong to the given activity before reading its text
 * and gravity.
 */
package com.norbenor.distrilogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.TextBadge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerMessageTest {

    /** Parameter 7's text in the stand-in's data set. */
    private static final String MESSAGE = "Recuerde registrar los cobros del dia antes de las 18:00";

    @Test
    public void fullSyncRaisesTheNotificationAndTheHeaderBadgeShowsTheMessage() throws Exception {
        Activity main = AppDriver.loginAndSync();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        // Android 8+ drops a notification whose channel is not registered; Android 12+ refuses a PendingIntent without mutability
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        TextBadge badge = main.findViewById(R.id.textbadge_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText());
        badge.performClick();
        assertTopSnackbarOn(main);

        // opening the app from the notification shows the message too
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one the top activity receives when the notification is
        // opened.
        Activity fromNotification = Robolectric.buildActivity(MainActivity.class, stack[stack.length - 1]).setup().get();
        assertTopSnackbarOn(fromNotification);
    }

    private static void assertTopSnackbarOn(Activity activity) {
        // SnackbarManager keeps one current snackbar for the whole app, so the wait ties it to
        // this activity; without that, the snackbar from the badge tap would pass for the
        // notification's.
        AppDriver.waitFor(() -> SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().getContext() == activity);
        Snackbar bar = SnackbarManager.getCurrentSnackbar();
        assertEquals(MESSAGE, bar.getText().toString());
        // Masking keeps only the vertical gravity bits, so any horizontal gravity does not affect
        // the top check.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
    }
}
