/*
 * Robolectric tests of the wind meter's current-value and history screens, using the local
 * sensor-cloud stub's data for the demo wind sender. open() starts the stub and the tab host with
 * the km/h speed unit stored, finds the sensor's index in the scanned list, and opens the
 * requested screen with the dashboard's extras. Expected values are computed from the stub's
 * stored measurements, converted from m/s to km/h by multiplying by 3.6. assertMaxima checks that
 * the history ranges split the stored measurements in order and carry their maxima.
 */
package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.StartApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
public class RMWindmeterStartViewControllerTest {

    /**
     * The demo sender that the app lists on its own, so no sensor has to be added.
     */
    private static final String WIND = RMGlobalData.DEMO_SENDER_ID_0B;
    private SensorCloudStub cloud;

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        cloud.stop();
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /** Starts the app on the stand-in, then the screen with the extras the dashboard gives it. */
    private <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        app().defaultsWrite("1", "setting_Units_speed_mode"); // km/h
        Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup();
        StartApp.runFor(5000);
        int index = 0;
        while (!app().arrayScannedSensorIDs.get(index).sensorID.equals(WIND)) index++;
        Intent intent = new Intent(app(), screen);
        // Index, record and update time are the three extras the dashboard passes to a sensor
        // screen.
        intent.putExtra("sensorDashboardIndex", index);
        intent.putExtra("sensorRec", (RMScannedSensorRecord) app().arrayScannedSensorIDs.get(index));
        intent.putExtra("xmlSensorDataUpdateTimeDevice", 0L);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.runFor(2000);
        return activity;
    }

    @Test
    public void showsTheNewestWindInTheChosenUnit() throws Exception {
        RMWindmeterStartViewController screen = open(RMWindmeterStartViewController.class);

        List<JSONObject> stored = cloud.measurements.get(WIND);
        JSONObject newest = stored.get(stored.size() - 1);
        String texts = StartApp.texts(screen.getWindow().getDecorView());
        // Speeds are stored in m/s and shown in km/h: 5.0 m/s becomes 5.0 × 3.6 = 18.0 km/h.
        assertTrue(texts, texts.contains(String.format(Locale.ENGLISH, "Wind direction\n%d\nWind speed\n%.1f km/h\nGust\n%.1f km/h\n",
                newest.getInt("wd"), newest.getDouble("ws") * 3.6, newest.getDouble("wg") * 3.6)));
        // Exactly 24 × 6 = 144 measurements are kept for this screen.
        assertEquals(24 * 6, app().arrayWindmeterMeasurements.size());
    }

    @Test
    public void historyRangesHoldTheMaximaOfTheirHoursAndDays() throws Exception {
        RMWindmeterHistoryViewController screen = open(RMWindmeterHistoryViewController.class);

        assertMaxima(screen);
        // The newest range is the last record, yet it is shown first in the list below.
        RMWindmeterRangeRecord newest = screen.getWindmeterRangeRecord(screen.getNrOfMeasurementRecords() - 1);
        // An hourly range covers 3600 seconds with an inclusive stop, so tsStop is tsStart + 3599.
        assertEquals(3600 - 1, newest.tsStop - newest.tsStart);
        // the newest hour shows first, in km/h
        ListView list = screen.findViewById(R.id.RMWindmeterHistory_list);
        String texts = StartApp.texts(list.getAdapter().getView(0, null, list));
        // The list shows each maximum in km/h, wind speed first, then gust.
        assertTrue(texts, texts.contains(String.format(Locale.ENGLISH, "%.1f\nkm/h\n%.1f\nkm/h", newest.wsMax * 3.6, newest.wgMax * 3.6)));

        screen.findViewById(R.id.RMWindmeterHistory_segment_Day).performClick();
        // The Day segment is index 2.
        assertEquals(2, screen.selectedSegmentIndex);
        assertMaxima(screen);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(screen.getWindmeterRangeRecord(0).tsStart * 1000);
        // Day ranges start at local midnight, so hour plus minute is 0.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE));

        // opened again, it adds the dashboard's newer measurement to the stored history without asking the cloud
        List<JSONObject> stored = cloud.measurements.get(WIND);
        // A copy of the oldest measurement, stamped with the current time in seconds, becomes the
        // newest stored one.
        stored.add(new JSONObject(stored.get(0).toString()).put("ts", System.currentTimeMillis() / 1000));
        // Setting the flag makes the dashboard fetch again, so the app holds the new measurement
        // before the screen reopens.
        app().updateDashBoard = true;
        StartApp.runFor(3000);
        int[] asked = {0};
        SensorCloudStub.PathHandler measurements = cloud.paths.get("/api/v1/device/measurements");
        // The measurements handler is wrapped to count requests, so any call to the cloud raises
        // asked[0].
        cloud.paths.put("/api/v1/device/measurements", p -> { asked[0]++; return measurements.answer(p); });
        // Reopened with the previous intent, so it gets the same sensor extras.
        screen = Robolectric.buildActivity(RMWindmeterHistoryViewController.class, screen.getIntent()).setup().get();
        StartApp.runFor(2000);
        assertEquals(0, asked[0]);
        assertMaxima(screen);
    }

    /** Each range holds the stand-in's measurements from its start to its stop, and their maxima. */
    private void assertMaxima(RMWindmeterHistoryViewController screen) throws Exception {
        List<JSONObject> stored = cloud.measurements.get(WIND);
        int row = 0;
        // Walks the stored measurements and the range rows together; the inner loop advances i,
        // and each row takes the measurements up to its tsStop, which assumes they are stored in
        // time order.
        for (int i = 0; i < stored.size(); row++) {
            RMWindmeterRangeRecord range = screen.getWindmeterRangeRecord(row);
            float ws = 0, wg = 0;
            // A range must not start after its first measurement.
            assertTrue(stored.get(i).getLong("ts") >= range.tsStart);
            for (; i < stored.size() && stored.get(i).getLong("ts") <= range.tsStop; i++) {
                ws = Math.max(ws, (float) stored.get(i).getDouble("ws"));
                wg = Math.max(wg, (float) stored.get(i).getDouble("wg"));
            }
            assertEquals(ws, range.wsMax, 0);
            assertEquals(wg, range.wgMax, 0);
        }
        // Every row is used, so the screen has no ranges beyond the stored measurements.
        assertEquals(row, screen.getNrOfMeasurementRecords());
    }
}
