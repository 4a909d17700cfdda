/*
 * Drives the app's tab host activity under Robolectric against a SensorCloudStub server on port
 * 8080 and checks what the dashboard fragment shows and requests: the sample sensors' rows with
 * their newest values, the weather station row built from other sensors' readings, a single
 * reload, error dialogs, a reordering kept across a restart, the tick counter pausing on another
 * tab, and a one-sensor load. Each test except the stopped-server one starts the stub, calls
 * launch, then reads static fields of RMDashBoardViewControllerFrag and fields of the RMGlobalData
 * application. After each test the Firebase instances are cleared and the stub is stopped, so the
 * next test can set both up again on the same port.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.settings.RMSettingsPickerViewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
public class RMDashBoardViewControllerFragTest {

    private SensorCloudStub cloud;

    /**
     * Runs after every test; the null check covers the stopped-server test, which never starts a
     * stub.
     */
    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        if (cloud != null) cloud.stop();
    }

    /**
     * Plain HTTP is switched on before the activity is built so the app's first requests can reach
     * the local stub; the activity is taken through setup, and StartApp.runFor(6000) lets the
     * queued loading work and its callbacks run before any assertion.
     */
    private ActivityController<RMTabhostViewControllerFrag> launch() throws Exception {
        StartApp.useHttp();
        ActivityController<RMTabhostViewControllerFrag> controller = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup();
        StartApp.runFor(6000);
        return controller;
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /**
     * Scanned sensor IDs in the app's current order; the tests use a sensor's index in this list
     * as its dashboard row position and as its index in arrayDashBoard.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (RMScannedSensorRecord rec : app().arrayScannedSensorIDs) ids.add(rec.sensorID);
        return ids;
    }

    @Test
    public void showsTheCloudsSampleSensorsWithTheirNewestValues() throws Exception {
        cloud = SensorCloudStub.start(8080);
        launch();
        // the rows as the list shows them when scrolled through
        DragSortListView list = RMDashBoardViewControllerFrag.tableEvents;
        String rows = "";
        // Each row view is built through the adapter with no view to reuse, as scrolling would, so
        // rows below the visible area are included in the concatenated texts.
        for (int i = 0; i < list.getCount(); i++) rows += StartApp.texts(list.getAdapter().getView(i, null, list));

        for (String name : new String[] {"Sample Wind Sensor", "Sample Contact Sensor", "Sample Sensor Hannover",
                "Sample Rain Sensor", "Sample Sensor Berlin", "Sample Sensor Humidity Guard"}) {
            assertTrue(rows, rows.contains(name));
        }
        // The stub appends measurements, so the last one kept for DEMO_SENDER_ID_03 is the newest
        // and the one the row must show.
        List<JSONObject> berlin = cloud.measurements.get(RMGlobalData.DEMO_SENDER_ID_03);
        JSONObject newest = berlin.get(berlin.size() - 1);
        assertTrue(rows.contains("Sample Sensor Berlin\nLast seen: "));
        // Both values show one decimal, e.g. t1 21.34 and h 55.0 give "21.3 °C" and "55.0 %";
        // Locale.ENGLISH keeps the decimal point whatever the default locale is.
        assertTrue(rows, rows.contains(String.format(Locale.ENGLISH, "Temperature\n%.1f °C\nHumidity\n%.1f %%\n",
                newest.getDouble("t1"), newest.getDouble("h"))));

        // Classic chosen in Settings' theme list: a row's texts read on its panel
        Intent themes = new Intent().putExtra("itemList", new ArrayList<>(List.of("Classic"))).putExtra("listType", 1);
        // The theme picker opens with a single "Classic" item and listType 1; clicking position 0
        // applies that theme before a fresh row is built.
        Robolectric.buildActivity(RMSettingsPickerViewController.class, themes).setup().get().listItems.performItemClick(null, 0, 0);
        View row = list.getAdapter().getView(0, null, list);
        // Under Classic the name label's text colour must differ from the content panel's
        // background colour.
        assertNotEquals(((ColorDrawable) row.findViewById(R.id.RMDashboardCell_layout_Content).getBackground()).getColor(),
                ((TextView) row.findViewById(R.id.RMDashboardCell_Label_Name)).getCurrentTextColor());
    }

    @Test
    public void weatherStationRowShowsItsMembersValues() throws Exception {
        cloud = SensorCloudStub.start(8080);
        launch();
        DragSortListView list = RMDashBoardViewControllerFrag.tableEvents;
        // The station's row position is its index among the scanned IDs.
        int station = ids().indexOf(RMGlobalData.DEMO_SENDER_ID_FF);
        String row = StartApp.texts(list.getAdapter().getView(station, null, list));

        JSONObject tht = newest(RMGlobalData.DEMO_SENDER_ID_03), wind = newest(RMGlobalData.DEMO_SENDER_ID_0B);
        // The station's "Last seen" is the latest ts among its three members' newest measurements,
        // e.g. 100, 160 and 130 give 160, formatted by the app's own date-time setting.
        long lastseen = Math.max(Math.max(tht.getLong("ts"), wind.getLong("ts")), newest(RMGlobalData.DEMO_SENDER_ID_08).getLong("ts"));
        assertTrue(row, row.startsWith("Sample Weather Station\nLast seen: " + app().RMgetTimeDateStringFromGlobalSettings(lastseen) + "\n"));
        // Unlike the Berlin row, the station shows humidity without decimals (%.0f).
        assertTrue(row, row.contains(String.format(Locale.ENGLISH, "Temperature\n%.1f °C\nHumidity\n%.0f %%\n", tht.getDouble("t1"), tht.getDouble("h"))));
        assertTrue(row, row.contains(String.format(Locale.ENGLISH, "Wind direction\n%d\nWind speed\n%.1f m/s\n", wind.getInt("wd"), wind.getDouble("ws"))));
        // no member gives the indoor values
        assertTrue(row, row.endsWith("Indoor humidity\n-- %\n"));
    }

    private JSONObject newest(String id) {
        List<JSONObject> stored = cloud.measurements.get(id);
        // Needs at least one stored measurement for the ID; an empty list makes get(-1) throw.
        return stored.get(stored.size() - 1);
    }

    @Test
    public void tapOnTheReloadIconLoadsTheDashboardOnce() throws Exception {
        cloud = SensorCloudStub.start(8080);
        launch();
        int[] loads = {0};
        List<String> asked = new ArrayList<>();
        SensorCloudStub.PathHandler dashboard = cloud.paths.get("/api/v1/dashboard");
        // The stub's dashboard handler is wrapped so each request is counted and its deviceids and
        // measurementfroms parameters are recorded, then passed on unchanged to the original
        // handler.
        cloud.paths.put("/api/v1/dashboard", p -> {
            loads[0]++;
            asked.addAll(List.of(p.get("deviceids"), p.get("measurementfroms")));
            return dashboard.answer(p);
        });
        // a sensor of a type the app doesn't know, first: the others keep their measurement entries
        RMScannedSensorRecord unknown = new RMScannedSensorRecord();
        unknown.sensorID = "130012345678";
        app().arrayScannedSensorIDs.add(0, unknown);

        // The status bar's right button is the reload icon tapped by the user.
        RMDashBoardViewControllerFrag.statusBar.rightButton.performClick();
        StartApp.runFor(1500);
        assertEquals(1, loads[0]);
        // Every device ID must have its own measurementfroms entry; the -1 limit keeps trailing
        // empty entries, so "1," counts as 2 entries, matching "a,b", where a plain split would
        // count 1.
        assertEquals(asked.get(0).split(",").length, asked.get(1).split(",", -1).length);
    }

    @Test
    public void refusedRequestShowsTheErrorPage() throws Exception {
        cloud = SensorCloudStub.start(8080);
        // With a different salt the stub refuses the app's request token, and the dialog must name
        // "invalid requesttoken".
        cloud.requestTokenSalt = "another salt";
        launch();

        assertErrorPage("invalid requesttoken");
    }

    @Test
    public void stoppedServerShowsTheErrorPage() throws Exception {
        // No stub is started, so connecting to port 8080 is refused.
        launch();

        assertErrorPage("Connection refused");
    }

    /**
     * Besides the shown dialog with the cause, the failure must leave markerDashboardLoaded at 3
     * and connectTimeoutTime at 30.
     */
    private static void assertErrorPage(String cause) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String texts = StartApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, dialog.isShowing() && texts.contains("An error occurred:") && texts.contains(cause));
        assertEquals(3, app().markerDashboardLoaded);
        assertEquals(30, app().connectTimeoutTime);
    }

    @Test
    public void reorderedSensorsKeepTheirOrderAfterARestart() throws Exception {
        cloud = SensorCloudStub.start(8080);
        ActivityController<RMTabhostViewControllerFrag> controller = launch();
        List<String> order = ids();

        // The left status-bar button is clicked before and after the drag, bracketing moveItem.
        RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
        RMDashBoardViewControllerFrag.tableEvents.moveItem(0, 2);
        RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
        // The expected list is moved the same way: [A, B, C, D] becomes [B, C, D] and then [B, C,
        // A, D].
        order.add(2, order.remove(0));
        // The activity is destroyed so the second launch builds a fresh one that must read the
        // stored order.
        controller.pause().stop().destroy();

        launch();
        assertEquals(order, ids());
        assertEquals(order.get(0), RMDashBoardViewControllerFrag.arrayDashBoard.get(0).deviceid);
        // The second record must hold measurements, showing the dashboard was loaded again after
        // the restart.
        assertTrue(RMDashBoardViewControllerFrag.arrayDashBoard.get(1).measurements.size() > 0);
    }

    @Test
    public void anotherTabStopsTheDashboardsTicksUntilItIsBack() throws Exception {
        cloud = SensorCloudStub.start(8080);
        RMTabhostViewControllerFrag main = launch().get();
        RMDashBoardViewControllerFrag dashboard = (RMDashBoardViewControllerFrag) main.getSupportFragmentManager().findFragmentById(R.id.RMTabHost_Frame_Layout);

        main.tab_layout.getTabAt(1).select();
        // After 300 the tab switch has settled, so the count read next must stay the same for the
        // following 1000 while tab 1 is shown.
        StartApp.runFor(300);
        int ticks = dashboard.ticks;
        StartApp.runFor(1000);
        assertEquals(ticks, dashboard.ticks);

        main.tab_layout.getTabAt(0).select();
        StartApp.runFor(1000);
        assertTrue(dashboard.ticks > ticks);
    }

    @Test
    public void oneSensorLoadTakesTheAskedNumberOfMeasurements() throws Exception {
        cloud = SensorCloudStub.start(8080);
        RMTabhostViewControllerFrag activity = launch().get();
        // One-element array, because the handler lambda cannot assign a local variable.
        final String[] message = {null};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            message[0] = msg.getData().getString("message");
            return true;
        });

        // The call must report that the load started; its result arrives later as a "message" on
        // the main-looper handler.
        assertTrue(app().loadDashboardForOneSensor(false, new TextView(activity), handler, RMGlobalData.DEMO_SENDER_ID_12, activity));
        StartApp.runFor(1500);

        assertEquals("done", message[0]);
        RMSensorDeviceRecord guard = app().arrayDashBoard.get(ids().indexOf(RMGlobalData.DEMO_SENDER_ID_12));
        // The humidity monitor record must hold exactly 50 measurements and keep the sensor's own
        // scanned record.
        assertEquals(50, guard.measurementsHumidityMonitor.size());
        assertEquals(RMGlobalData.DEMO_SENDER_ID_12, guard.scannedAndUserData.sensorID);
    }
}
