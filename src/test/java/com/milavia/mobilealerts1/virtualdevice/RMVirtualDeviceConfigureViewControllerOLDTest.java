/*
 * Robolectric test of building a virtual device from three of the user's sensors, against a local
 * sensor-cloud stub on port 8080. It starts the tab host, adds the three sensors to the shared
 * scanned list and dashboard, runs the configure screen with the Add button, and checks the stored
 * station record, the dashboard rows and the station's own screen. The expected numbers come from
 * the stub's devices and measurements maps, so the test follows whatever data the stub serves.
 */
package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
public class RMVirtualDeviceConfigureViewControllerOLDTest {

    /**
     * Used in this order: the first is read as the temperature and humidity member, the second for
     * rain and the third for wind.
     */
    private static final String[] MEMBERS = {"0300F1A2B3C4", "0800F1A2B3C4", "0B00F1A2B3C4"};
    private SensorCloudStub cloud;

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        cloud.stop();
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    @Test
    public void configuredStationShowsOnTheDashboardWithItsMembersValues() throws Exception {
        cloud = SensorCloudStub.start(8080);
        StartApp.useHttp();
        RMTabhostViewControllerFrag main = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(4000);
        // the user's own sensors, as the scanner adds them
        assertFalse(app().isNewVirtualDeviceAvailable());
        // Each ID gets a scanned record named after the stub's device, and a dashboard record that
        // shares that same scanned record object.
        for (String id : MEMBERS) {
            RMScannedSensorRecord rec = new RMScannedSensorRecord();
            rec.sensorID = id;
            rec.sensorUserDescription = cloud.devices.get(id).getString("name");
            app().arrayScannedSensorIDs.add(rec);
            RMSensorDeviceRecord device = new RMSensorDeviceRecord();
            device.deviceid = id;
            device.scannedAndUserData = rec;
            app().arrayDashBoard.add(device);
        }
        assertTrue(app().isNewVirtualDeviceAvailable());

        // Settings' button
        Intent intent = new Intent(app(), RMVirtualDeviceConfigureViewControllerOLD.class);
        // This extra opens the configure screen in add mode, as the Settings button does.
        intent.putExtra("markerAddButton", true);
        RMVirtualDeviceConfigureViewControllerOLD configure = Robolectric.buildActivity(RMVirtualDeviceConfigureViewControllerOLD.class, intent).setup().get();
        ((CheckBox) configure.findViewById(R.id.RMVirtualDeviceConfigure_check_Hidden)).setChecked(true);
        configure.findViewById(R.id.RMVirtualDeviceConfigure_button_Add).performClick();
        // Pressing Add finishes the screen; the results are checked after StartApp.runFor.
        assertTrue(configure.isFinishing());
        StartApp.runFor(3000);

        // the dashboard reloaded with the station; its members are hidden
        int station = app().arrayScannedSensorIDs.size() - 1;
        RMScannedSensorRecord stationRec = app().arrayScannedSensorIDs.get(station);
        // The new station is appended last to the scanned list.
        assertEquals("FF0000000002", stationRec.sensorID);
        // The member IDs in order, separated by ";", then ";1":
        // "0300F1A2B3C4;0800F1A2B3C4;0B00F1A2B3C4;1".
        assertEquals(String.join(";", MEMBERS) + ";1", stationRec.sensorMore);
        // Once the members form a station, no new virtual device is offered.
        assertFalse(app().isNewVirtualDeviceAvailable());
        DragSortListView list = main.findViewById(R.id.RMDashboard_ListView);
        // The dashboard fragment's static list holds the station at the same index as the scanned
        // list.
        assertEquals("FF0000000002", RMDashBoardViewControllerFrag.arrayDashBoard.get(station).deviceid);
        assertTrue(StartApp.texts(list.getAdapter().getView(station, null, list)).startsWith("Virtual device\n"));
        // (the list wraps each row in its drag item view)
        assertEquals(0f, ((ViewGroup) list.getAdapter().getView(station - 1, null, list)).getChildAt(0).getAlpha(), 0);
        // The row just above the station, the last member, has alpha 0, while the station row is
        // fully visible.
        assertEquals(1f, ((ViewGroup) list.getAdapter().getView(station, null, list)).getChildAt(0).getAlpha(), 0);

        // the station's screen, as the dashboard opens it
        intent = new Intent(app(), RMVirtualDeviceStartViewController.class);
        // The same three extras the dashboard passes when it opens a sensor's screen.
        intent.putExtra("sensorDashboardIndex", station);
        intent.putExtra("sensorRec", stationRec);
        intent.putExtra("xmlSensorDataUpdateTimeDevice", 0L);
        RMVirtualDeviceStartViewController screen = Robolectric.buildActivity(RMVirtualDeviceStartViewController.class, intent).setup().get();
        StartApp.runFor(3000);

        JSONObject tht = newest(MEMBERS[0]), wind = newest(MEMBERS[2]);
        List<JSONObject> rain = cloud.measurements.get(MEMBERS[1]);
        // the rain of the member's 50 newest measurements, 0.258 mm a tick
        long ticks = rain.get(rain.size() - 1).getLong("rf") - rain.get(rain.size() - 50).getLong("rf");
        // Rain is the rf counter's rise across the 50 newest measurements times
        // RAIN_SENSOR_CLICK_IN_MM; for example rf 1210 newest and 1200 fifty back gives 10 ticks,
        // 2.58 mm, shown as "2.6 mm".
        String texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains(String.format(Locale.ENGLISH,
                "Virtual device\nTemperature\n%.1f °C\nHumidity\n%.0f %%\nRain\n%.1f mm\nWind direction\n%d\nWind speed\n%.1f m/s\nGust\n%.1f m/s\n",
                tht.getDouble("t1"), tht.getDouble("h"), ticks * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM,
                wind.getInt("wd"), wind.getDouble("ws"), wind.getDouble("wg"))));
    }

    /**
     * Takes the last stored entry, which the tests treat as the newest measurement.
     */
    private JSONObject newest(String id) {
        List<JSONObject> stored = cloud.measurements.get(id);
        return stored.get(stored.size() - 1);
    }
}
