/*
 * Starts the tab host against a SensorCloudStub, with a chosen list of sensor ids stored as added
 * ones. tapRow then opens a dashboard row's screen through StartApp.startNext. The tests check the
 * detail, alerts, 3-plus-1 and humidity monitor screens against the stub's newest measurements,
 * and follow the intents the buttons start. Uploads are verified by reading the stub's stored
 * device JSON, and a later dashboard reload must bring the stored settings back. A changed token
 * salt on the stub must lead to the error dialog, with the device left unchanged.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.StartApp;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.history.RMHistoryViewController;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.SensorCloudStub;

@RunWith(RobolectricTestRunner.class)
public class RMSensorDetailViewControllerTest {

    /**
     * Sensor ids the stub cloud serves; the CO2 id is registered by its own test before launch.
     */
    static final String TEMPERATURE_SENSOR = "02000A1B2C3D";
    static final String SENSOR_3PLUS1 = "11000A1B2C3D";
    static final String CO2_SENSOR = "21000A1B2C3D";

    private SensorCloudStub cloud;
    /**
     * The tab host built by launch, whose dashboard list tapRow clicks.
     */
    private Activity main;

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        // Only stopped when a test started it, since launch creates the stub lazily.
        if (cloud != null) cloud.stop();
    }

    private static RMGlobalData app() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /** The app with the given sensors stored as added ones, showing the cloud's dashboard. */
    private void launch(String... sensorIds) throws Exception {
        // The stub is reused if the test has already started it, so devices added beforehand
        // survive.
        if (cloud == null) cloud = SensorCloudStub.start(8080);
        app().arrayScannedSensorIDs = new ArrayList<>();
        for (String id : sensorIds) {
            RMScannedSensorRecord rec = new RMScannedSensorRecord();
            rec.sensorID = id;
            app().arrayScannedSensorIDs.add(rec);
        }
        // The ids are stored before the tab host is built, so it loads them. With no ids the list
        // is empty, yet the demo sensors still appear on the dashboard.
        app().storeSensorIDsInUserDefaults();
        StartApp.useHttp();
        main = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        StartApp.runFor(6000);
    }

    private static int row(String sensorId) {
        for (int i = 0; i < app().arrayDashBoard.size(); i++) {
            if (app().arrayDashBoard.get(i).deviceid.equals(sensorId)) return i;
        }
        // Unlike a -1 return, a missing row fails the test right away with the sensor id in the
        // message.
        throw new AssertionError(sensorId + " not on the dashboard");
    }

    /** Taps the sensor's dashboard row and starts the screen it asks for, as Android would. */
    private Activity tapRow(String sensorId) throws Exception {
        int row = row(sensorId);
        ((ListView) main.findViewById(R.id.RMDashboard_ListView)).performItemClick(null, row, row);
        // Robolectric does not start activities itself, so startNext builds the intent the tap
        // requested.
        return StartApp.startNext(main);
    }

    private static JSONObject newest(SensorCloudStub cloud, String sensorId) {
        List<JSONObject> stored = cloud.measurements.get(sensorId);
        // The last element of the stub's list is treated as the newest measurement.
        return stored.get(stored.size() - 1);
    }

    @Test
    public void dashboardRowOpensTheDetailScreenWithTheCloudsValues() throws Exception {
        launch(TEMPERATURE_SENSOR);
        Activity detail = tapRow(TEMPERATURE_SENSOR);

        assertEquals(RMSensorDetailViewController.class, detail.getClass());
        String texts = StartApp.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Temperature Sensor\nLast seen: "));
        assertTrue(texts, texts.contains("ID: " + TEMPERATURE_SENSOR));
        // The temperature value is the newest measurement's t1, formatted with one decimal.
        assertTrue(texts, texts.contains(String.format(Locale.ENGLISH, "Temperature\n%.1f °C\n", newest(cloud, TEMPERATURE_SENSOR).getDouble("t1"))));

        detail.findViewById(R.id.RMSensorDetail_Button_History).performClick();
        Intent history = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(RMHistoryViewController.class.getName(), history.getComponent().getClassName());
        assertEquals(row(TEMPERATURE_SENSOR), history.getIntExtra("sensorDashboardIndex", -1));
        assertEquals(TEMPERATURE_SENSOR, ((RMScannedSensorRecord) history.getSerializableExtra("sensorRec")).sensorID);
        // The default passed is true, so the detail screen must put false explicitly.
        assertFalse(history.getBooleanExtra("showDataLast24Hours", true));
    }

    @Test
    public void alertsListShowsTheCloudsAlarmEventsNewestFirst() throws Exception {
        launch(TEMPERATURE_SENSOR);
        Activity detail = tapRow(TEMPERATURE_SENSOR);
        detail.findViewById(R.id.RMSensorDetail_Button_Alerts).performClick();
        Activity alerts = StartApp.startNext(detail);

        assertEquals(RMAlertsViewController.class, alerts.getClass());
        ListView list = (ListView) alerts.findViewById(R.id.RMAlerts_ListView);
        List<JSONObject> stored = cloud.measurements.get(TEMPERATURE_SENSOR);
        long events = stored.stream().filter(m -> m.optBoolean("t1lo")).count();
        // reduce((a, b) -> b) keeps the last flagged measurement in list order, which the first
        // row must show with its time.
        JSONObject newestEvent = stored.stream().filter(m -> m.optBoolean("t1lo")).reduce((a, b) -> b).get();
        assertEquals(events, list.getAdapter().getCount());
        String first = StartApp.texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.startsWith("Low temperature\nMeasured 5.0°C, below the alarm limit of 5.1°C.\n"
                + app().RMgetTimeDateStringFromGlobalSettings(newestEvent.getLong("ts"))));
    }

    @Test
    public void co2SensorsPpmAlertShowsThePpmIcon() throws Exception {
        cloud = SensorCloudStub.start(8080);
        cloud.devices.put(CO2_SENSOR, new JSONObject().put("deviceid", CO2_SENSOR).put("name", "CO2 Sensor"));
        // A single CO2 measurement from a minute ago with the ppmhi flag set, so the alerts list
        // has exactly one event to show.
        cloud.measurements.put(CO2_SENSOR, new ArrayList<>(List.of(new JSONObject().put("ts", System.currentTimeMillis() / 1000 - 60)
                .put("ppm", 1450).put("t1", 21.5).put("h", 45).put("ppmhi", true).put("ppmhis", 1400))));
        launch(CO2_SENSOR);
        Activity detail = tapRow(CO2_SENSOR);
        detail.findViewById(R.id.RMSensorDetail_Button_Alerts).performClick();
        Activity alerts = StartApp.startNext(detail);

        ListView list = (ListView) alerts.findViewById(R.id.RMAlerts_ListView);
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.RMAlertsCell_Image_Type);
        // The first image name for this sensor type is resolved to a drawable id and compared with
        // the id the icon was created from.
        String ppmImage = app().deviceGetImageArray(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H).get(0);
        assertEquals(alerts.getResources().getIdentifier(ppmImage, "drawable", alerts.getPackageName()),
                Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void the3Plus1ScreenShowsTheSelectedChannel() throws Exception {
        launch(SENSOR_3PLUS1);
        // The channel is set before the tap, and with channel 2 the screen is expected to show the
        // t3 and h3 fields.
        app().typ11SelectedChannel = 2;
        Activity detail = tapRow(SENSOR_3PLUS1);

        assertEquals(RM3Plus1SensorDetailViewController.class, detail.getClass());
        JSONObject newest = newest(cloud, SENSOR_3PLUS1);
        String values = StartApp.texts(detail.findViewById(R.id.RMDashboardCell_layout_Values));
        assertEquals(String.format(Locale.ENGLISH, "Temperature\n%.1f °C\nHumidity\n%.0f %%\n", newest.getDouble("t3"), newest.getDouble("h3")), values);
    }

    @Test
    public void humidityMonitorShowsTheAveragesOfItsHistory() throws Exception {
        launch();
        int row = row(RMGlobalData.DEMO_SENDER_ID_12);
        Intent intent = new Intent(main, RMHumidityMonitorStartViewController.class);
        intent.putExtra("sensorDashboardIndex", row);
        // The scanned-sensor list is indexed with the dashboard row, so this assumes both lists
        // share an order.
        intent.putExtra("sensorRec", app().arrayScannedSensorIDs.get(row));
        RMHumidityMonitorStartViewController monitor = Robolectric.buildActivity(RMHumidityMonitorStartViewController.class, intent).setup().get();
        StartApp.runFor(2000);

        // the cloud's measurements of the last 30 days
        long from = System.currentTimeMillis() / 1000 - 30 * 24 * 3600;
        // Only measurements with a ts no more than 30 days old are expected in the monitor's list.
        assertEquals(cloud.measurements.get(RMGlobalData.DEMO_SENDER_ID_12).stream().filter(m -> m.optLong("ts") >= from).count(),
                monitor.arrayMeasurements.size());
        JSONObject newest = newest(cloud, RMGlobalData.DEMO_SENDER_ID_12);
        String values = StartApp.texts(monitor.findViewById(R.id.RMDashboardCell_layout_Values));
        assertTrue(values, values.endsWith(String.format(Locale.ENGLISH, "3-hour average humidity\n%.0f %%\n24-hour average humidity\n%.0f %%\n"
                        + "7-day average humidity\n%.0f %%\n30-day average humidity\n%.0f %%\n",
                newest.getDouble("h3havg"), newest.getDouble("h24havg"), newest.getDouble("h7davg"), newest.getDouble("h30davg"))));
    }

    @Test
    public void renameUploadsTheNameAndAlarmSettingsWhichTheSensorThenCarries() throws Exception {
        launch(TEMPERATURE_SENSOR);
        RMSensorDetailViewController detail = (RMSensorDetailViewController) tapRow(TEMPERATURE_SENSOR);
        // The alarm settings are put on the screen's record before renaming, so the rename upload
        // must carry them in their insertion order.
        detail.sensorDeviceRec.alarmsettings.settings.put("t1lo", "true");
        detail.sensorDeviceRec.alarmsettings.settings.put("t1los", "5.1");

        // The ampersand must survive the upload's encoding and come back unchanged in the stored
        // name and the title.
        detail.editName.setText("Tom & Jerry");
        detail.findViewById(R.id.RMSensorDetail_Button_Rename).performClick();
        StartApp.runFor(1500);

        JSONObject device = cloud.devices.get(TEMPERATURE_SENSOR);
        assertEquals("Tom & Jerry", device.getString("name"));
        assertEquals("{\"t1lo\":\"true\",\"t1los\":\"5.1\"}", device.getJSONObject("alarmsettings").toString());
        assertEquals("Tom & Jerry", detail.statusBar.title.getText().toString());

        detail.sensorDeviceRec.alarmsettings.exportemail = "anna+garden@home.example";
        // The plus sign in the address must likewise reach the stub unchanged.
        assertTrue(app().startExportSettingsUpload(detail.infoTxt, detail.receiveHandler, detail.sensorDeviceRec, detail));
        StartApp.runFor(1000);
        assertEquals("anna+garden@home.example", cloud.devices.get(TEMPERATURE_SENSOR).getJSONObject("export").getString("email"));

        detail.statusBar.rightButton.performClick();
        StartApp.runFor(1500);
        // The right button reloads the dashboard, whose record then yields the stored settings as
        // the same post data.
        assertEquals("&t1lo=true&t1los=5.1", app().arrayDashBoard.get(row(TEMPERATURE_SENSOR)).alarmsettings.getPostDataForSettingsUpload());
    }

    @Test
    public void minMaxResetAndExportUploadsAreStoredByTheCloud() throws Exception {
        launch(TEMPERATURE_SENSOR);
        RMSensorDetailViewController detail = (RMSensorDetailViewController) tapRow(TEMPERATURE_SENSOR);
        RMSensorDeviceRecord hannover = app().arrayDashBoard.get(row(RMGlobalData.DEMO_SENDER_ID_09));

        // Reset argument 1 on another demo sensor is expected to store {"hreset":"true"} and set
        // loadingMinMaxResetDone.
        assertTrue(app().startMinMaxResetUpload(detail.infoTxt, detail.receiveHandler, hannover, detail, 1));
        StartApp.runFor(1000);
        assertEquals("{\"hreset\":\"true\"}", cloud.devices.get(RMGlobalData.DEMO_SENDER_ID_09).getJSONObject("minmaxreset").toString());
        assertTrue(app().loadingMinMaxResetDone);

        detail.sensorDeviceRec.alarmsettings.exportemail = "me@example.org";
        detail.sensorDeviceRec.alarmsettings.exportweeklyactive = true;
        assertTrue(app().startExportSettingsUpload(detail.infoTxt, detail.receiveHandler, detail.sensorDeviceRec, detail));
        StartApp.runFor(1000);
        // The stub keeps the email and the weekly flag as strings under "export".
        assertEquals("{\"email\":\"me@example.org\",\"weeklyexport\":\"true\"}", cloud.devices.get(TEMPERATURE_SENSOR).getJSONObject("export").toString());

        // a new load takes them from the cloud
        detail.statusBar.rightButton.performClick();
        // The reload must read the export settings back from the stub into the dashboard record.
        StartApp.runFor(1500);
        RMSensorDeviceRecord reloaded = app().arrayDashBoard.get(row(TEMPERATURE_SENSOR));
        assertTrue(reloaded.alarmsettings.exportweeklyactive);
        assertEquals("me@example.org", reloaded.alarmsettings.exportemail);
    }

    @Test
    public void refusedUploadShowsTheErrorPage() throws Exception {
        launch(TEMPERATURE_SENSOR);
        RMSensorDetailViewController detail = (RMSensorDetailViewController) tapRow(TEMPERATURE_SENSOR);
        // With a different salt on the stub, the app's request token no longer matches and the
        // upload is refused.
        cloud.requestTokenSalt = "another salt";

        detail.editName.setText("Cellar");
        detail.findViewById(R.id.RMSensorDetail_Button_Rename).performClick();
        StartApp.runFor(1500);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String texts = StartApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, dialog.isShowing() && texts.contains("An error occurred:") && texts.contains("invalid requesttoken"));
        // The refused rename leaves the stub's stored name at its original value.
        assertEquals("Temperature Sensor", cloud.devices.get(TEMPERATURE_SENSOR).getString("name"));
    }
}
