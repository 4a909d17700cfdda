/*
 * Feeds push messages through the Firebase messaging service's onMessageReceived and then builds
 * and shows the favorites screen, which lists favorite events and stored messages. After each step
 * the tests wait with StartApp.runFor before reading row texts, the header or the adapter. They
 * cover a message stored before the main screen ever ran, the header counts, and deletion through
 * edit mode and a confirm dialog that must also reach the persisted store. A further case is a
 * favorite removed through the shared application object while the screen is open. It checks that
 * a destroyed screen no longer clears the favoritesChanged flag.
 */
package com.milavia.mobilealerts1.pushmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.googlecloudmessaging.RMFirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CIFavoritesViewControllerTest {

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Joins a row's description and date texts with " | ". position indexes the list's child
     * views, which exist only after layout, so the screens are built with visible().
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.HKFavoritesCellDescription)).getText() + " | "
                + ((TextView) list.getChildAt(position).findViewById(R.id.HKFavoritesCellDate)).getText();
    }

    @Test
    public void startedFirstByAndroidItListsTheStoredMessage() throws Exception {
        Bundle data = new Bundle();
        data.putString("message", "Rain started");
        // Only a "message" key is set, and no tab host is built in this test, so the screen must
        // find a message stored before the main screen has run.
        Robolectric.setupService(RMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        CIFavoritesViewController favorites = Robolectric.buildActivity(CIFavoritesViewController.class).setup().visible().get();
        StartApp.runFor(300);
        // A message row shows its text, and its date column holds a fixed label rather than a
        // time.
        assertEquals("Rain started | Mobile Alerts Nachricht", row(favorites.findViewById(R.id.HKFavoritesListView), 0));
    }

    @Test
    public void listsStoredMessagesAndDeletesOneFromTheStore() throws Exception {
        // Building the tab host sets up the application object; its RMGlobalData is kept to read
        // the store back at the end.
        RMGlobalData globalData = (RMGlobalData) Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get().getApplicationContext();
        RMFirebaseMessagingService service = Robolectric.setupService(RMFirebaseMessagingService.class);
        for (String message : new String[] {"Rain started", "Battery low"}) {
            Bundle data = new Bundle();
            data.putString("message", message);
            service.onMessageReceived(new RemoteMessage(data));
        }

        CIFavoritesViewController favorites = Robolectric.buildActivity(CIFavoritesViewController.class).setup().visible().get();
        StartApp.runFor(300);
        ListView list = favorites.findViewById(R.id.HKFavoritesListView);
        // The header counts events and messages separately; here there are 0 events and 2
        // messages.
        assertEquals("Meine Favoriten: 0 Event(s), 2 Nachricht(en)", ((TextView) favorites.findViewById(R.id.HKFavoritesTextSection)).getText().toString());
        assertEquals("Rain started | Mobile Alerts Nachricht", row(list, 0));
        assertEquals("Battery low | Mobile Alerts Nachricht", row(list, 1));

        Button edit = favorites.findViewById(R.id.HKFavoritesButtonDelete);
        // The edit button is clicked before the item click, so tapping row 0 asks for
        // confirmation; the dialog is read back through ShadowAlertDialog.
        edit.performClick();
        StartApp.runFor(100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wollen Sie diesen Eintrag l\u00f6schen?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.runFor(300);
        // After the positive button, the first message is gone and "Battery low" moves up to row
        // 0.
        assertEquals("Battery low | Mobile Alerts Nachricht", row(list, 0));
        edit.performClick();

        // Reloading from user defaults shows that the deletion was written to the store, not only
        // dropped from the screen's list.
        globalData.loadMessagesFromUserDefaults();
        assertEquals(Arrays.asList("Battery low"), globalData.arrayPushMessages);
    }

    @Test
    public void lastFavoriteRemovedElsewhereEmptiesTheListAndAClosedListNoLongerPolls() throws Exception {
        RMGlobalData globalData = (RMGlobalData) Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get().getApplicationContext();
        EventRecord event = new EventRecord();
        event.eventId = 7;
        event.eventDescription = "Window open";
        // The favorite with id 7 exists before the screen opens, so the adapter starts with
        // exactly one entry.
        globalData.addToFavorites(event, true);
        ActivityController<CIFavoritesViewController> controller = Robolectric.buildActivity(CIFavoritesViewController.class).setup().visible();
        CIFavoritesViewController favorites = controller.get();
        StartApp.runFor(300);
        ListView list = favorites.findViewById(R.id.HKFavoritesListView);
        assertEquals(1, list.getAdapter().getCount());

        // The removal happens outside the screen. Within 300 ms the header must switch to the
        // choose-favorites prompt and the adapter must be empty.
        globalData.removeFromFavorites(7, true);
        StartApp.runFor(300);
        assertEquals("Bitte w\u00e4hlen Sie Ihre Favoriten!", ((TextView) favorites.findViewById(R.id.HKFavoritesTextSection)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        controller.pause().stop().destroy();
        StartApp.runFor(100);
        // After destroy the flag is set by hand. It is still true 300 ms later, which shows that
        // no closed screen is left reading and clearing it.
        globalData.favoritesChanged = true;
        StartApp.runFor(300);
        assertTrue(globalData.favoritesChanged);
    }
}
