/*
 * Drives the rain sensor screens against a SensorCloudStub on port 8080. launch starts the stub
 * and the tab host and waits for the dashboard load. open builds the rain screen the way a
 * dashboard row would and waits for its history. The tests then compare screen labels, started
 * intents and the serialized per-sensor cache files against the measurements the stub served. The
 * cases cover range totals, toolbar navigation, summary statistics, merging a coupled older
 * sensor's history into the cache, the configure screen without caches, and folding new dashboard
 * measurements into a cached history. Static state such as DEBUG_FAST_START and the summary
 * screen's record list is set directly, so @After resets the flag and stops the stub.
 */
package com.milavia.mobilealerts1.rainsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
public class RMRainSensorStartViewControllerTest {

    /**
     * RAIN is one of the app's demo sender ids, which the stub also serves measurements for.
     */
    static final String RAIN = RMGlobalData.DEMO_SENDER_ID_08;
    /**
     * A second rain sensor id with its own measurements in the stub; addOlderRainSensor puts it on
     * the dashboard.
     */
    static final String OLDER_RAIN = "08000A1B2C3D";

    private SensorCloudStub cloud;

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        // DEBUG_FAST_START is static, so it is reset here; otherwise it would carry over into
        // later tests.
        RMGlobalData.DEBUG_FAST_START = false;
        // cloud is null when launch never ran or when a test has already stopped it and cleared
        // the field.
        if (cloud != null) cloud.stop();
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    private RMTabhostViewControllerFrag launch() throws Exception {
        // The stub must be listening before the tab host is built, so the dashboard load made
        // during the 6000 ms run can reach it.
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        RMTabhostViewControllerFrag main = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(6000);
        // Set after launch so the screens format rain in millimetres, the form mm() produces.
        app().setting_Units_use_mm = true;
        return main;
    }

    private static int row(String id) {
        for (int i = 0; i < app().arrayDashBoard.size(); i++) {
            if (app().arrayDashBoard.get(i).deviceid.equals(id)) return i;
        }
        // -1 means the id is not on the dashboard; callers that pass it to arrayDashBoard.get then
        // fail with an index error.
        return -1;
    }

    /** The rain screen as the dashboard opens it, after its history has loaded. */
    private static ActivityController<RMRainSensorStartViewController> open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RMRainSensorStartViewController.class);
        // The intent carries the same extras a dashboard row sends: the row index, the row's
        // scanned record, and startFromHistoryForDay=false.
        intent.putExtra("sensorDashboardIndex", row(id));
        intent.putExtra("sensorRec", app().arrayDashBoard.get(row(id)).scannedAndUserData);
        intent.putExtra("startFromHistoryForDay", false);
        ActivityController<RMRainSensorStartViewController> controller = Robolectric.buildActivity(RMRainSensorStartViewController.class, intent).setup();
        // 2000 ms lets the screen load its history, which also writes the sensor's cache file.
        StartApp.runFor(2000);
        return controller;
    }

    /** The dashboard's list of sensors. */
    private static DragSortListView listIn(View view) {
        // A depth-first search of the view tree that returns the first DragSortListView found, or
        // null if the subtree holds none.
        if (view instanceof DragSortListView) return (DragSortListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DragSortListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static List<RMRainSensorMeasurementRecord> cache(String id) throws Exception {
        // The cache is a Java-serialized list in the app's files directory, named
        // RMMeasurementsCache_ plus the sensor id.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(app().getFilesDir() + "/RMMeasurementsCache_" + id + ".xml"))) {
            return (List<RMRainSensorMeasurementRecord>) in.readObject();
        }
    }

    private static String mm(float ticks) {
        // Converts ticks with the app's per-click factor and formats one decimal in the English
        // locale, so 10 ticks give the label text for 10 × RAIN_SENSOR_CLICK_IN_MM.
        return String.format(Locale.ENGLISH, "%.1f mm", ticks * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM);
    }

    @Test
    public void showsTheStandInsRainForAChosenRange() throws Exception {
        // The flag must be set before launch, because the start-up it affects happens while the
        // tab host is built.
        RMGlobalData.DEBUG_FAST_START = true;
        RMTabhostViewControllerFrag main = launch();
        // A null view is passed and the row serves as both position and id. Robolectric does not
        // start the requested activity, so the intent is taken from the shadow and built by hand.
        listIn(main.getWindow().getDecorView()).performItemClick(null, row(RAIN), row(RAIN));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RMRainSensorStartViewController.class.getName(), intent.getComponent().getClassName());
        RMRainSensorStartViewController rain = Robolectric.buildActivity(RMRainSensorStartViewController.class, intent).setup().get();
        StartApp.runFor(2000);

        // the user picks today as the start of the range
        rain.buttonStartDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker posts work to the main looper, which idle() runs before the label
        // is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Measurements at or after the bound dayBound returns for today, in seconds, count toward
        // the range.
        long midnight = RMRainSensorStartViewController.dayBound(today.getTime(), false).getTime() / 1000;
        List<JSONObject> served = cloud.measurements.get(RAIN);
        int ticks = 0;
        for (int i = 1; i < served.size(); i++) {
            // Each counted step adds the rf difference from its predecessor, so rf 12 then 15 adds
            // 3. The first step at or after the bound is measured against the last one before it.
            if (served.get(i).getLong("ts") >= midnight) ticks += served.get(i).getInt("rf") - served.get(i - 1).getInt("rf");
        }
        assertEquals(mm(ticks), rain.labelRainValue.getText().toString());
        // The cache holds every measurement the stub served, not only those in the picked range.
        assertEquals(served.size(), cache(RAIN).size());
    }

    @Test
    public void toolbarOpensAlertsHistoryAndTotal() throws Exception {
        launch();
        RMRainSensorStartViewController rain = open(RAIN).get();

        rain.toolbar.layoutAlerts.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // before the next click.
        Intent alerts = shadowOf(rain).getNextStartedActivity();
        rain.toolbar.layoutHistory.performClick();
        Intent history = shadowOf(rain).getNextStartedActivity();
        rain.toolbar.layoutTotal.performClick();
        Intent total = shadowOf(rain).getNextStartedActivity();

        assertEquals(RMAlertsViewController.class.getName(), alerts.getComponent().getClassName());
        assertEquals(RMHistoryViewController.class.getName(), history.getComponent().getClassName());
        assertEquals(row(RAIN), history.getIntExtra("sensorDashboardIndex", -1));
        assertEquals(RAIN, ((RMScannedSensorRecord) history.getSerializableExtra("sensorRec")).sensorID);
        // The default passed is true, so the assertion only passes when the history button puts
        // false explicitly.
        assertFalse(history.getBooleanExtra("showDataLast24Hours", true));
        assertEquals(RMRainSensorSummaryViewController.class.getName(), total.getComponent().getClassName());
        // The summary screen reads a static list, which must already hold every served measurement
        // when the total button starts it.
        assertEquals(served(RAIN), RMRainSensorSummaryViewController.arrayMeasurementRecords.size());

        rain.toolbar.layoutDash.performClick();
        // The dash button finishes the rain screen instead of starting another activity.
        assertTrue(rain.isFinishing());
    }

    private int served(String id) {
        return cloud.measurements.get(id).size();
    }

    @Test
    public void historyGoesBackWhenOpenedFromTheHistory() throws Exception {
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RMRainSensorStartViewController.class);
        intent.putExtra("sensorDashboardIndex", row(RAIN));
        intent.putExtra("sensorRec", app().arrayDashBoard.get(row(RAIN)).scannedAndUserData);
        intent.putExtra("startFromHistoryForDay", true);
        // The empty while loop below drains the intents started during setup, so the final check
        // only sees what the history button starts.
        RMRainSensorStartViewController rain = Robolectric.buildActivity(RMRainSensorStartViewController.class, intent).setup().get();
        while (shadowOf(rain).getNextStartedActivity() != null) ;

        rain.toolbar.layoutHistory.performClick();

        assertTrue(rain.isFinishing());
        // Opened from the history, the history button finishes the screen and starts nothing new.
        assertEquals(null, shadowOf(rain).getNextStartedActivity());
    }

    @Test
    public void summaryRowsComputeTotalsRainDaysAndLongestRain() throws Exception {
        launch();
        long day = 1700000000L;
        // Each pair is {seconds after day, cumulative rf}. The steps within the range are 4, 2, 0,
        // 0 and 4, which gives the 10 ticks expected in row 0. The last record at two days plus
        // 1800 s lies after utcRangeStop, so its 10 further ticks are left out.
        int[][] records = {{3600, 0}, {5400, 4}, {7200, 6}, {9000, 6}, {88200, 6}, {90000, 10}, {2 * 86400 + 1800, 20}};
        ArrayList<RMRainSensorMeasurementRecord> list = new ArrayList<>();
        for (int[] r : records) {
            RMRainSensorMeasurementRecord rec = new RMRainSensorMeasurementRecord();
            rec.ts = (int) (day + r[0]);
            rec.rf = rec.rfa = r[1];
            // Inserting at index 0 leaves the list newest first, the reverse of the order the
            // records are listed in.
            list.add(0, rec);
        }
        RMRainSensorSummaryViewController.arrayMeasurementRecords = list;
        RMRainSensorSummaryViewController.utcRangeStart = day;
        // The range spans exactly two days, from day to day + 172799.
        RMRainSensorSummaryViewController.utcRangeStop = day + 2 * 86400 - 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RMRainSensorSummaryViewController.class);
        intent.putExtra("sensorDashboardIndex", row(RAIN));
        intent.putExtra("sensorRec", app().arrayDashBoard.get(row(RAIN)).scannedAndUserData);
        RMRainSensorSummaryViewController summary = Robolectric.buildActivity(RMRainSensorSummaryViewController.class, intent).setup().get();

        ListView rows = summary.listView;
        String[] values = new String[6];
        for (int i = 0; i < 6; i++) {
            // Rows are built straight from the adapter with getView, so no layout is needed, and
            // only each row's value label is read.
            values[i] = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.RMRainSensorSummaryCell_Label_ValueUnit)).getText().toString();
        }
        assertEquals(mm(10), values[0]);
        // Rain falls on the first day (offsets 5400 and 7200) and on the second (90000), which
        // matches the 2 rain days expected.
        assertEquals("2", values[1]);
        assertEquals("1.29 mm", values[2]);
        // "1:00" matches the first day's rain, which runs from 3600 to 7200; row 3 is not checked.
        assertEquals("1:00", values[4]);
        assertEquals("2.06 mm/h", values[5]);
    }

    /** The user has added an older rain sensor, which the dashboard loads. */
    private static void addOlderRainSensor(RMTabhostViewControllerFrag main) throws Exception {
        RMScannedSensorRecord older = new RMScannedSensorRecord();
        older.sensorID = OLDER_RAIN;
        older.sensorUserDescription = "Rain Sensor";
        RMSensorDeviceRecord device = new RMSensorDeviceRecord();
        device.deviceid = OLDER_RAIN;
        device.scannedAndUserData = older;
        app().arrayScannedSensorIDs.add(older);
        app().arrayDashBoard.add(device);
        // The record is added to both lists before this call, so the dashboard load fills in the
        // new sensor's row; 1500 ms lets it finish.
        app().loadDashboardForOneSensor(false, new TextView(main), new Handler(Looper.getMainLooper()), OLDER_RAIN, main);
        StartApp.runFor(1500);
    }

    @Test
    public void couplingAnOlderRainSensorMergesItsHistoryIntoTheCache() throws Exception {
        RMTabhostViewControllerFrag main = launch();
        addOlderRainSensor(main);
        // Opening the older sensor's screen first gives it a cache for the merge to draw on.
        open(OLDER_RAIN);
        ActivityController<RMRainSensorStartViewController> controller = open(RAIN);
        RMRainSensorStartViewController rain = controller.get();
        // The rain sensor's own oldest timestamp decides where the older history stops.
        long ownOldest = app().arrayDashBoard.get(row(RAIN)).oldestmeasurementt;

        rain.buttonConfigure.performClick();
        Intent intent = shadowOf(rain).getNextStartedActivityForResult().intent;
        RMRainSensorConfigureViewController configure = Robolectric.buildActivity(RMRainSensorConfigureViewController.class, intent).setup().get();
        // The index is set on the field directly instead of through the picker.
        configure.pickerArrayIndex = configure.arrayRainSensorIDs.indexOf(OLDER_RAIN);
        configure.buttonMerge.performClick();

        // the older sensor's measurements before this one's oldest, then this one's own after it
        List<JSONObject> olderServed = cloud.measurements.get(OLDER_RAIN);
        int olderPart = 0;
        while (olderServed.get(olderPart).getLong("ts") < ownOldest) olderPart++;
        List<RMRainSensorMeasurementRecord> merged = cache(RAIN);
        // If 10 older measurements precede ownOldest and the stub served 60 for RAIN, the merged
        // cache holds 10 + 60 - 1 = 69.
        assertEquals(olderPart + served(RAIN) - 1, merged.size());
        assertEquals(olderServed.get(0).getLong("ts"), (long) merged.get(0).ts);
        // The scanned-sensor list is indexed with the dashboard row, so this relies on both lists
        // having the same order.
        assertEquals(OLDER_RAIN, app().arrayScannedSensorIDs.get(row(RAIN)).sensorMore);

        configure.onBackPressed();
        // Pausing and resuming makes the rain screen reload, after which it must hold the merged
        // count.
        controller.pause().resume();
        StartApp.runFor(2000);
        assertEquals(merged.size(), rain.arrayMeasurements.size());
    }

    @Test
    public void configureWithoutOwnCacheShowsTheCandidatesCachedStartAndRefusesAnEmptyMerge() throws Exception {
        RMTabhostViewControllerFrag main = launch();
        addOlderRainSensor(main);
        // neither sensor's screen was opened, so neither has a cache
        assertEquals(app().getString(R.string.RAIN_SENSOR_CFG_04), configure().get().labelSensorDataInfo.getText().toString());

        // Opening the older sensor's screen writes its cache; the test then prepends one record an
        // hour older than the cache's first and writes the list back.
        open(OLDER_RAIN);
        // the older sensor's cache reaches back before its cloud's oldest, from its own coupling
        List<RMRainSensorMeasurementRecord> olderCache = new ArrayList<>(cache(OLDER_RAIN));
        RMRainSensorMeasurementRecord earlier = new RMRainSensorMeasurementRecord();
        earlier.ts = olderCache.get(0).ts - 3600;
        olderCache.add(0, earlier);
        // Mode 0 is private mode; the file name matches the one cache() reads.
        try (ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("RMMeasurementsCache_" + OLDER_RAIN + ".xml", 0))) {
            out.writeObject(olderCache);
        }
        ActivityController<RMRainSensorConfigureViewController> controller = configure();
        RMRainSensorConfigureViewController configure = controller.get();
        int olderIndex = configure.arrayRainSensorIDs.indexOf(OLDER_RAIN);
        // The candidate's range starts at the prepended record, so it comes from the cache rather
        // than from the cloud.
        assertEquals((long) earlier.ts, configure.arrayRainRanges.get(olderIndex).tsStart);

        // the older sensor picked, then "none" again: with no coupling stored, nothing is merged
        pick(configure, olderIndex);
        // The last entry of arrayRainSensorIDs is the "none" choice named in the comment above.
        pick(configure, configure.arrayRainSensorIDs.size() - 1);
        configure.buttonMerge.performClick();
        // With no coupling stored, merging writes no cache file for RAIN.
        assertFalse(new File(app().getFilesDir(), "RMMeasurementsCache_" + RAIN + ".xml").exists());

        // paused after a few resumes, it keeps no timer running
        long timers = timerThreads();
        controller.pause().resume().pause().resume().pause();
        StartApp.runFor(200);
        // Threads of java.util.Timer are named "Timer-" by default, so fewer of them after the
        // final pause means the screen's timers were cancelled.
        assertTrue(timerThreads() < timers);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The rain screen's configure screen for RAIN, as its button opens it. */
    private static ActivityController<RMRainSensorConfigureViewController> configure() {
        Intent intent = new Intent(app(), RMRainSensorConfigureViewController.class);
        intent.putExtra("sensorDashboardIndex", row(RAIN));
        intent.putExtra("sensorRec", app().arrayDashBoard.get(row(RAIN)).scannedAndUserData);
        return Robolectric.buildActivity(RMRainSensorConfigureViewController.class, intent).setup();
    }

    private static void pick(RMRainSensorConfigureViewController configure, int position) {
        // A touch-down on the edit field comes first, and the looper is idled after it and again
        // after setSelection, so each step's posted work runs before the next.
        configure.editRainSensor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        configure.pickerRainSensor.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachedHistoryIsMergedWithTheDashboardsNewMeasurements() throws Exception {
        RMTabhostViewControllerFrag main = launch();
        open(RAIN);
        List<JSONObject> served = cloud.measurements.get(RAIN);
        JSONObject last = served.get(served.size() - 1);
        for (int k = 1; k <= 25; k++) {
            // Each appended point is 60 s later and one tick higher than the previous one, so k=25
            // lies 1500 s after the old newest.
            served.add(new JSONObject().put("ts", last.getLong("ts") + 60 * k).put("rf", last.getLong("rf") + k));
        }
        // The dashboard reload fetches the 25 new points while the stub still runs.
        app().loadDashboardForOneSensor(false, new TextView(main), new Handler(Looper.getMainLooper()), RAIN, main);
        StartApp.runFor(1500);
        // with the cloud gone, the new measurements can only come from the dashboard's
        cloud.stop();
        // Clearing the field keeps @After from stopping the stub a second time.
        cloud = null;

        RMRainSensorStartViewController rain = open(RAIN).get();

        // 85 counts the cached history plus the 25 appended points, so the newest, at index 84, is
        // the last appended one.
        assertEquals(85, rain.arrayMeasurements.size());
        assertEquals(last.getLong("ts") + 60 * 25, (long) rain.arrayMeasurements.get(84).ts);
        assertEquals(85, cache(RAIN).size());
    }

    @Test
    public void rainHistoryLoadFillsTheRainMeasurements() throws Exception {
        RMTabhostViewControllerFrag main = launch();
        String[] message = {null};
        // The callback keeps the "message" string of each Message and returns true to mark it
        // handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            message[0] = msg.getData().getString("message");
            return true;
        });
        // from is the timestamp of the 51st served measurement, so 50 measurements lie before it.
        long from = cloud.measurements.get(RAIN).get(50).getLong("ts");

        assertTrue(app().loadHistory(false, false, new TextView(main), handler, RAIN, from, 0, "", main));
        StartApp.runFor(1500);

        assertEquals("done", message[0]);
        // Only measurements from `from` onward are loaded, so the count is the number served minus
        // 50, with `from` at index 0.
        assertEquals(served(RAIN) - 50, app().arrayRainSensorMeasurements.size());
        assertEquals(from, (long) app().arrayRainSensorMeasurements.get(0).ts);
    }
}
