/*
 * Tests the history screen, reached either through openHistory, which builds its intent directly,
 * or through openSensorScreen, which adds a single sensor, launches the app and taps its dashboard
 * row so a detail screen's History control can start it. A date is picked in the DatePickerDialog
 * with pick, and the listed rows are compared with strings built from the SensorCloudStub's
 * measurements of that local day using the app's own time format. Other tests turn the screen to
 * landscape and read chart pixels, check the file kept for a past day, and check the error dialog
 * for a refused request. The fixed 360×800 dp screen keeps the layout stable, and native graphics
 * mode makes the chart draw real pixels.
 */
package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RMHistoryViewControllerTest {

    /**
     * Sensor IDs the tests add as the user's only sensor: the first is read as a temperature and
     * humidity sensor, the second as a rain sensor with its rf counter.
     */
    static final String GARDEN = "0300F1A2B3C4";
    static final String GARDEN_RAIN = "0800F1A2B3C4";

    private SensorCloudStub cloud;

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        // Clears Firebase instances and stops the stub so the next test can start both again on
        // port 8080.
        if (cloud != null) cloud.stop();
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /** Starts the app on the dashboard, then the history of the sensor as its detail screen's History does. */
    private ActivityController<RMHistoryViewController> openHistory(String sensorID) throws Exception {
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup();
        StartApp.runFor(6000);
        int index = index(sensorID);
        // The intent carries the row index, that row's scanned record and showDataLast24Hours
        // false, so the screen lists a picked day; the landscape path sets the flag true.
        Intent intent = new Intent(app(), RMHistoryViewController.class)
                .putExtra("sensorDashboardIndex", index)
                .putExtra("sensorRec", app().arrayDashBoard.get(index).scannedAndUserData)
                .putExtra("showDataLast24Hours", false);
        return Robolectric.buildActivity(RMHistoryViewController.class, intent).setup();
    }

    private static int index(String sensorID) {
        int index = 0;
        while (!app().arrayDashBoard.get(index).deviceid.equals(sensorID)) index++;
        return index;
    }

    /** Starts the app with the sensor added by the user and taps its dashboard row: the sensor's screen. */
    private Activity openSensorScreen(String sensorID) throws Exception {
        RMScannedSensorRecord rec = new RMScannedSensorRecord();
        rec.sensorID = sensorID;
        // The single sensor is stored before the activity is built, so the launched app loads
        // exactly this list.
        app().arrayScannedSensorIDs = new ArrayList<>(Collections.singletonList(rec));
        app().storeSensorIDsInUserDefaults();
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        Activity main = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(6000);
        // Millimetres are chosen before the tap, so the rain rows end in "mm".
        app().setting_Units_use_mm = true;
        ((ListView) main.findViewById(R.id.RMDashboard_ListView)).performItemClick(null, index(sensorID), index(sensorID));
        return StartApp.startNext(main);
    }

    /** Picks the day in the shown date picker as a user does, and waits for the history. */
    private static void pick(Calendar day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set and confirmed as a user would, then 2000 is allowed for the history
        // request.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.runFor(2000);
    }

    /** The rows' texts, as the list shows them when scrolled through. */
    private static List<String> rows(RMHistoryViewController activity) {
        ListView list = activity.findViewById(R.id.RMHistory_ListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(StartApp.texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** The stand-in's measurements of the day, from local midnight on. */
    private List<JSONObject> measurementsOf(String sensorID, Calendar day) throws Exception {
        // Cloned so the caller's Calendar is unchanged; leftover milliseconds vanish in the
        // division by 1000, giving midnight in whole seconds.
        Calendar midnight = (Calendar) day.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long from = midnight.getTimeInMillis() / 1000;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : cloud.measurements.get(sensorID)) {
            // Both ends are inclusive, so the window is [from, from + 86400] and a measurement
            // exactly at the next midnight is counted too.
            if (m.getLong("ts") >= from && m.getLong("ts") <= from + 24 * 60 * 60) list.add(m);
        }
        return list;
    }

    /** The stand-in's measurements of the day of a temperature and humidity sensor, each as its row shows it. */
    private List<String> expectedRows(String sensorID, Calendar day) throws Exception {
        List<String> rows = new ArrayList<>();
        for (JSONObject m : measurementsOf(sensorID, day)) {
            // Time, temperature with one decimal and "°C" without a space, humidity without
            // decimals, e.g. t1 18.26 and h 64.6 give "18.3°C\n65%\n".
            rows.add(String.format(Locale.ENGLISH, "%s\n%.1f°C\n%.0f%%\n", app().RMgetTimeStringFromGlobalSettings(m.getLong("ts")), m.getDouble("t1"), m.getDouble("h")));
        }
        return rows;
    }

    @Test
    public void historyButtonListsTheChosenDayAndAnotherDateReplacesIt() throws Exception {
        Activity detail = openSensorScreen(GARDEN);
        detail.findViewById(R.id.RMSensorDetail_Button_History).performClick();
        RMHistoryViewController activity = (RMHistoryViewController) StartApp.startNext(detail);
        Calendar today = Calendar.getInstance();
        pick(today);
        assertEquals(expectedRows(GARDEN, today), rows(activity));
        StartApp.show(activity, "target/history-screen.png");

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Tapping the date label opens the picker again, and the new day's rows replace the old
        // ones.
        activity.findViewById(R.id.RMHistory_Label_ChooseDate).performClick();
        pick(yesterday);

        assertEquals(expectedRows(GARDEN, yesterday), rows(activity));
        // a past day's reply is kept under the name the screen gives
        String file = String.format(Locale.ENGLISH, "RMHistory_%s_%02d_%02d_%02d.json", GARDEN,
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // A missing file has length 0, so the check needs a file with content.
        assertTrue(new File(app().getFilesDir(), file).length() > 0);
    }

    @Test
    public void detailScreenTurnedToLandscapeShowsTheLast24HoursChart() throws Exception {
        Activity detail = openSensorScreen(GARDEN);
        // The landscape qualifier is set, then the change is delivered directly; the detail screen
        // must start the history with the last-24-hours flag and a chart.
        RuntimeEnvironment.setQualifiers("+land");
        detail.onConfigurationChanged(app().getResources().getConfiguration());
        RMHistoryViewController history = (RMHistoryViewController) StartApp.startNext(detail);

        assertTrue(history.getIntent().getBooleanExtra("showDataLast24Hours", false));
        assertTrue(find(history.getWindow().getDecorView()) != null);
        StartApp.show(history, "target/history-last-24-hours.png");
    }

    @Test
    public void rainSensorsHistoryListsTheRainOfEachMeasurementOfTheDay() throws Exception {
        Activity rain = openSensorScreen(GARDEN_RAIN);
        rain.findViewById(R.id.RMRainSensorToolbar_Layout_History).performClick();
        RMHistoryViewController activity = (RMHistoryViewController) StartApp.startNext(rain);
        Calendar today = Calendar.getInstance();
        pick(today);

        List<JSONObject> served = cloud.measurements.get(GARDEN_RAIN);
        List<String> expected = new ArrayList<>();
        for (JSONObject m : measurementsOf(GARDEN_RAIN, today)) {
            // Each row's rain is the rise of the rf counter since the previous served measurement,
            // e.g. 57 then 60 gives 3 clicks times RAIN_SENSOR_CLICK_IN_MM; indexOf finds the same
            // object because measurementsOf returns elements of this list, and each of the day's
            // measurements needs one served before it.
            int rise = m.getInt("rf") - served.get(served.indexOf(m) - 1).getInt("rf");
            expected.add(String.format(Locale.ENGLISH, "%s\n%.1fmm\n", app().RMgetTimeStringFromGlobalSettings(m.getLong("ts")), rise * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM));
        }
        // Non-empty, so the list comparison cannot pass on two empty lists.
        assertTrue(expected.size() > 0);
        assertEquals(expected, rows(activity));
    }

    @Test
    public void landscapeDrawsTheChartWithTheValuesInTheGraphsColour() throws Exception {
        ActivityController<RMHistoryViewController> controller = openHistory(RMGlobalData.DEMO_SENDER_ID_09);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(yesterday);

        // as Android tells the screen, which handles orientation changes itself
        RuntimeEnvironment.setQualifiers("+land");
        controller.get().onConfigurationChanged(app().getResources().getConfiguration());
        // Time for the chart to be laid out and drawn after the turn.
        StartApp.runFor(1000);

        RMMultiDrawView chart = find(controller.get().getWindow().getDecorView());
        RMRemoteDrawView temperature = chart.arrayGraphs.get(0);
        // The first graph's bitmap is read from its ImageView to check pixels.
        Bitmap bitmap = ((BitmapDrawable) temperature.imageView.getDrawable()).getBitmap();
        StartApp.show(controller.get(), "target/history-chart.png");
        List<JSONObject> day = measurementsOf(RMGlobalData.DEMO_SENDER_ID_09, yesterday);
        assertTrue(day.size() > 0);
        for (JSONObject m : day) {
            // Each of the day's measurements is converted to its chart position, and the graph
            // colour must be drawn there.
            Point p = temperature.convertValueToPixel(m.getLong("ts"), m.getDouble("t1"));
            assertTrue(p + " " + m, hasColour(bitmap, p, app().globalBlueColor));
        }
    }

    @Test
    public void aServerErrorShowsTheErrorPage() throws Exception {
        openHistory(RMGlobalData.DEMO_SENDER_ID_03);
        // The salt is changed only after the app has loaded, so the dashboard load succeeds and
        // only the history request is refused, leaving markerUpdateHistory at 3.
        cloud.requestTokenSalt = "another salt";
        pick(Calendar.getInstance());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String texts = StartApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, dialog.isShowing() && texts.contains("An error occurred:") && texts.contains("invalid requesttoken"));
        assertEquals(3, app().markerUpdateHistory);
    }

    @Test
    public void theHumidityGuardsRowsShowItsSixValues() throws Exception {
        RMHistoryViewController activity = openHistory(RMGlobalData.DEMO_SENDER_ID_12).get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(yesterday);

        List<String> expected = new ArrayList<>();
        for (JSONObject m : measurementsOf(RMGlobalData.DEMO_SENDER_ID_12, yesterday)) {
            // Temperature shows one decimal, while humidity and its four averages are whole
            // numbers read with getInt.
            expected.add(String.format(Locale.ENGLISH, "%s\n%.1f°C\n%d%%\n%d%%\n%d%%\n%d%%\n%d%%\n", app().RMgetTimeStringFromGlobalSettings(m.getLong("ts")),
                    m.getDouble("t1"), m.getInt("h"), m.getInt("h3havg"), m.getInt("h24havg"), m.getInt("h7davg"), m.getInt("h30davg")));
        }
        assertEquals(expected, rows(activity));
    }

    /**
     * Whether the pixel at p or one next to it has the colour (each channel within 8: the graphs
     * after the first lay a nearly clear grey over the plot).
     */
    private static boolean hasColour(Bitmap bitmap, Point p, int colour) {
        // The 3×3 block around p is searched, and a match needs every channel within 8, e.g. red
        // 36 against 30 passes; p must be at least one pixel inside the bitmap, or getPixel
        // throws.
        for (int x = p.x - 1; x <= p.x + 1; x++) {
            for (int y = p.y - 1; y <= p.y + 1; y++) {
                int c = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(colour)) <= 8 && Math.abs(Color.green(c) - Color.green(colour)) <= 8
                        && Math.abs(Color.blue(c) - Color.blue(colour)) <= 8) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search returning the first RMMultiDrawView found, or null if the tree holds
     * none.
     */
    private static RMMultiDrawView find(View view) {
        if (view instanceof RMMultiDrawView) return (RMMultiDrawView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RMMultiDrawView chart = find(((ViewGroup) view).getChildAt(i));
                if (chart != null) return chart;
            }
        }
        return null;
    }
}
