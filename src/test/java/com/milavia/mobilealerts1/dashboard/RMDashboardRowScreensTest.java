/*
 * Exercises the dashboard rows placed after the sensor rows and the screens that dashboard rows
 * open: typing or scanning a sensor ID, the terms screen that must be accepted first, a sample
 * sensor's page, and moving devices to another phone ID. Each test launches the tab host against a
 * SensorCloudStub on port 8080, started inside launch, taps a row with tapRow, takes the next
 * started intent of the wanted screen with started and builds that screen with open. Position
 * arrayDashBoard.size() is the first row after the sensors and size() + 1 the next one. Results
 * are read from RMGlobalData fields, the stub's recorded state and the latest alert dialog.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.ScannerStub;
import stubs.SensorCloudStub;

/**
 * The dashboard's rows after the sensors: add a sensor (keyboard, scanner, terms first), the
 * sample sensors' pages and the transfer to another phone ID, against the sensor cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RMDashboardRowScreensTest {

    private SensorCloudStub cloud;

    @After
    public void resetFirebase() {
        // Clears Firebase instances for the next setup and stops the stub so port 8080 is free
        // again.
        FirebaseApp.clearInstancesForTest();
        if (cloud != null) cloud.stop();
    }

    private ActivityController<RMTabhostViewControllerFrag> launch() throws Exception {
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        ActivityController<RMTabhostViewControllerFrag> controller = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup();
        StartApp.runFor(6000);
        return controller;
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (RMScannedSensorRecord rec : app().arrayScannedSensorIDs) ids.add(rec.sensorID);
        return ids;
    }

    /** Taps a dashboard row as the user does; the scanner row follows the sensors. */
    private static void tapRow(int position) {
        DragSortListView list = RMDashBoardViewControllerFrag.tableEvents;
        // The row view is freshly built, and its position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The next started screen of this class, passing over others (the terms the start opens). */
    private static Intent started(Class<?> screen) {
        // Each call drains Robolectric's started-activity queue up to the first match, so intents
        // of other screens are consumed and a later call cannot see them; it returns null once the
        // queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static String rows() {
        DragSortListView list = RMDashBoardViewControllerFrag.tableEvents;
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) rows += StartApp.texts(list.getAdapter().getView(i, null, list));
        return rows;
    }

    private static String dialogTexts() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string stands for "no dialog showing", so contains checks on it fail for any
        // non-empty text.
        return dialog.isShowing() ? StartApp.texts(dialog.getWindow().getDecorView()) : "";
    }

    private static String loadedUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.RMWebViewButton_webView)).getLastLoadedUrl();
    }

    /** The URL template filled in as the app does, up to the time it adds at the end. */
    private static String urlUpToTime(String template, String... strings) {
        // The arguments are "en", the given strings, the theme number and 0L; since 0L formats as
        // the single character "0", cutting the last character removes only the time, e.g. a
        // template ending in "t=%d" yields a prefix ending in "t=" that the app's URL must start
        // with.
        List<Object> args = new ArrayList<>();
        args.add("en");
        for (String s : strings) args.add(s);
        args.add(app().globalTheme.themeNr);
        args.add(0L);
        String url = String.format(Locale.ENGLISH, template, args.toArray());
        return url.substring(0, url.length() - 1);
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.RMInput_edit_Text)).setText(text);
        screen.findViewById(R.id.RMInput_button_OK).performClick();
    }

    @Test
    public void typedIdOfAnotherCloudSensorBecomesADashboardRowWithItsValues() throws Exception {
        launch();
        // With the terms accepted, tapping the add row starts the keyboard screen instead of the
        // terms.
        app().setting_accept_tac = true;
        tapRow(app().arrayDashBoard.size());
        RMKeyboardViewController keyboard = open(RMKeyboardViewController.class);
        // Typed in lower case; the stub and the stored ID list must both hold it in upper case.
        type(keyboard, "02000a1b2c3d");
        assertTrue(keyboard.isFinishing());
        StartApp.runFor(3000);

        List<JSONObject> stored = cloud.measurements.get("02000A1B2C3D");
        String rows = rows();
        assertTrue(rows, rows.contains("Temperature Sensor\nLast seen: "));
        assertTrue(rows, rows.contains(String.format(Locale.ENGLISH, "%.1f °C", stored.get(stored.size() - 1).getDouble("t1"))));
        // The in-memory dashboard is emptied and the saved IDs reloaded, so the last ID proves the
        // new sensor was stored and appended at the end.
        app().arrayDashBoard = new ArrayList<RMSensorDeviceRecord>();
        app().loadSensorIDsFromUserDefaults();
        assertEquals("02000A1B2C3D", ids().get(ids().size() - 1));
    }

    @Test
    public void emptyMalformedUnknownOrListedIdIsRefusedWithItsMessage() throws Exception {
        launch();
        app().setting_accept_tac = true;
        List<String> before = ids();
        tapRow(before.size());
        RMKeyboardViewController keyboard = open(RMKeyboardViewController.class);

        // Each pair holds an input and the text its dialog must contain: a blank, a character
        // outside 0–9 and A–F, an unsupported type, and an ID already listed.
        String[][] refused = {{" ", "Please enter the sensor ID."},
                {"0B002FA7C3G3", "A sensor ID has 12 characters, digits 0–9 and letters A–F."},
                {"0C0000000000", "This type of sensor is not supported."},
                {RMGlobalData.DEMO_SENDER_ID_0B, "This sensor is already on the dashboard."}};
        for (String[] id : refused) {
            type(keyboard, id[0]);
            assertTrue(id[0] + ": " + dialogTexts(), dialogTexts().contains(id[1]));
        }
        // After every refusal the keyboard stays open and the ID list is unchanged.
        assertFalse(keyboard.isFinishing());
        assertEquals(before, ids());
    }

    @Test
    public void scannedCodeIsAddedAsATypedOne() throws Exception {
        // Registers camera 0 so the scanner screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        launch();
        app().setting_accept_tac = true;
        tapRow(app().arrayDashBoard.size());
        RMScannerViewController scanner = open(RMScannerViewController.class);

        ScannerStub.show(scanner, "11000A1B2C3D");
        assertTrue(scanner.isFinishing());
        assertEquals("11000A1B2C3D", app().strLastScannedSensorID);
        assertTrue(ids().contains("11000A1B2C3D"));
    }

    @Test
    public void acceptedTermsAreStoredAndOpenTheWayToAddASensor() throws Exception {
        ActivityController<RMTabhostViewControllerFrag> dashboard = launch();
        tapRow(app().arrayDashBoard.size());
        // Without accepted terms the tap must not start the keyboard; this call also drains the
        // queued terms intent, so the row is tapped again to open the terms screen.
        assertEquals(null, started(RMKeyboardViewController.class));

        tapRow(app().arrayDashBoard.size());
        RMTermsAndConditionsViewController terms = open(RMTermsAndConditionsViewController.class);
        assertTrue(loadedUrl(terms), loadedUrl(terms).startsWith(urlUpToTime(app().URL_AGB)));
        terms.findViewById(R.id.RMWebViewButton_button).performClick();
        assertTrue(terms.isFinishing());
        // Accepting closes the screen and stores setting_accept_tac as "1".
        assertEquals("1", app().defaultsRead("setting_accept_tac"));

        // Pausing and resuming the dashboard must start the keyboard by itself, and a later tap
        // must start it again.
        dashboard.pause().resume();
        assertTrue(started(RMKeyboardViewController.class) != null);
        tapRow(app().arrayDashBoard.size());
        assertTrue(started(RMKeyboardViewController.class) != null);
    }

    @Test
    public void sampleSensorRowShowsItsPageAndGoesOnToTheSensorsScreen() throws Exception {
        launch();
        int row = ids().indexOf(RMGlobalData.DEMO_SENDER_ID_0B);
        tapRow(row);
        RMDashboardWebViewController page = open(RMDashboardWebViewController.class);
        // The page URL must carry the sensor's ID in the URL_SAMPLE_SENSOR_INFO template.
        assertTrue(loadedUrl(page), loadedUrl(page).startsWith(urlUpToTime(app().URL_SAMPLE_SENSOR_INFO, RMGlobalData.DEMO_SENDER_ID_0B)));

        page.findViewById(R.id.RMWebViewButton_button).performClick();
        Intent next = started(RMWindmeterStartViewController.class);
        // The next screen receives the row index and the scanned record of the tapped sensor.
        assertEquals(row, next.getIntExtra("sensorDashboardIndex", -1));
        assertEquals(RMGlobalData.DEMO_SENDER_ID_0B, ((RMScannedSensorRecord) next.getSerializableExtra("sensorRec")).sensorID);
    }

    @Test
    public void cloneMovesTheDevicesToTheGivenPhoneIdAndTheDashboardTakesThemOverWhenDone() throws Exception {
        launch();
        // The stub's cloneMillis is set to 2000, and the test expects the transfer still running
        // at 1500 and done by 3000 after typing.
        cloud.cloneMillis = 2000;
        tapRow(app().arrayDashBoard.size() + 1);
        RMDashboardCloneViewController clone = open(RMDashboardCloneViewController.class);
        type(clone, "501234567891");
        StartApp.runFor(1000);
        // Within 1000 the screen closes, and both the stub and the app hold the new phone ID.
        assertTrue(clone.isFinishing());
        assertEquals("501234567891", cloud.phoneid);
        assertEquals("501234567891", app().phoneID);

        StartApp.runFor(500);
        assertTrue(dialogTexts(), dialogTexts().contains("still being transferred"));
        StartApp.runFor(1500);
        // Confirming the finished-transfer dialog lets the dashboard take over the stub's devices,
        // clear cloningProcessStarted and show their rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.runFor(1500);
        assertTrue(ids().containsAll(cloud.devices.keySet()));
        assertFalse(app().cloningProcessStarted);
        assertTrue(rows().contains("Smoke Detector\nLast seen: "));
    }
}
