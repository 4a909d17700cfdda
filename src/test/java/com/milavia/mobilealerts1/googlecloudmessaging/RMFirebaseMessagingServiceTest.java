/*
 * Checks RMFirebaseMessagingService under Robolectric with the tab host running: a data message
 * must post a notification on channel "RMAlertChannel" with the message text, the app icon and a
 * tap target of the tab host, show a "Message from Mobile Alerts" dialog and be stored among the
 * push messages, and a new token must replace the initial "empty" device token. The service is
 * created with Robolectric.setupService and its callbacks are called directly. No sensor cloud is
 * started, so the dashboard's own requests fail in the background.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RMFirebaseMessagingServiceTest {

    @After
    public void resetFirebase() {
        // Clears Firebase instances so the next activity setup can initialize Firebase again.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Depth first: a TextView gives its text plus a newline, a group joins its children's texts in
     * order, and any other view gives "", e.g. a title "A" above a message "B" gives "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    @Test
    public void dataMessageIsNotifiedStoredAndShownInTheDashboardDialog() throws Exception {
        // The activity runs first so the service has a running app and a screen to show its dialog
        // on.
        RMTabhostViewControllerFrag activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(1000);

        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("message", "Window open in the kitchen");
        // The "from" and "message" entries are wrapped in a RemoteMessage and handed straight to
        // onMessageReceived.
        Robolectric.setupService(RMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("RMAlertChannel", n.getChannelId());
        assertEquals("Window open in the kitchen", shadowOf(n).getContentText());
        assertEquals(R.drawable.technoline_icon_new_64, n.getSmallIcon().getResId());
        assertEquals(RMTabhostViewControllerFrag.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        StartApp.runFor(1500);
        // the dashboard's own error dialogs (no sensor cloud here) may come after it
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).matches("(?s)Message from Mobile Alerts\\s+Window open in the kitchen.*")));

        RMGlobalData globalData = (RMGlobalData) activity.getApplicationContext();
        // Reloading from the stored defaults shows the message was saved, not only held in memory.
        globalData.loadMessagesFromUserDefaults();
        assertEquals("Window open in the kitchen", globalData.arrayPushMessages.get(0));
    }

    @Test
    public void newTokenReplacesTheEmptyDeviceToken() throws Exception {
        RMTabhostViewControllerFrag activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(500);
        RMGlobalData globalData = (RMGlobalData) activity.getApplicationContext();
        // Before any token arrives the device token is the string "empty".
        assertEquals("empty", globalData.stringDeviceToken);

        Robolectric.setupService(RMFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", globalData.stringDeviceToken);
    }
}
