/*
 * Shows the alarm list of one sensor, picked by a dashboard index and a scanned-sensor record from
 * the intent extras. onCreate resolves the device record and sensor type and stores that type's
 * image and unit tables in static fields. It wires the status bar's right button to reload and
 * starts GlobalData.loadAlerts, which reports back through receiveHandler. On "done" the handler
 * takes GlobalData.arrayAlerts as the list and sets a fresh adapter, and the cells then read
 * everything through the static getters. Because the fields are static, a newer instance of this
 * screen replaces what an older one set.
 */
package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import java.util.ArrayList;

/**
 * Alerts list of one sensor: its alarm events from the cloud, newest first, one RMAlertsType1Cell
 * row each. The state is static so that RMAlertsType1Cell can read it.
 */
public class RMAlertsViewController extends Activity
{
    public static ENUM_SENSOR_TYPE sensorType;
    public static RMSensorDeviceRecord sensorDeviceRec;

    /**
     * The alarm events of the sensor; the element type follows the sensor type.
     */
    public static ArrayList<?> arrayMeasurements = new ArrayList<Object>();

    /**
     * Null until the first onCreate sets them from sensorType.
     */
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    TextView infoTxt;
    ListView tableAlerts;

    /**
     * Must index an entry of GlobalData.arrayDashBoard, or the lookup in onCreate throws.
     */
    public int sensorDashboardIndex = 0;
    public RMScannedSensorRecord sensorRec;

    /**
     * Told by the alerts load: "done" lists GlobalData.arrayAlerts, anything else shows the error
     * page.
     */
    public Handler receiveHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_alerts_viewcontroller);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing key, so an absent index quietly selects the first
        // dashboard entry; a missing sensorRec instead fails at the type lookup below.
        sensorDashboardIndex = extras.getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) extras.getSerializable("sensorRec");
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        // Cleared before the load so that the getters cannot hand out a previous screen's alerts
        // while this one waits.
        arrayMeasurements = new ArrayList<Object>();

        View mainLayout = findViewById(R.id.RMAlerts_Main_Layout);
        mainLayout.setBackgroundColor(GlobalData.globalFrameColor);
        statusBar = new RMStatusBar(this, mainLayout, 1);
        statusBar.title.setText(getString(R.string.ALERTS_01));
        statusBar.rightButton.setOnClickListener(v -> loadAlerts());

        infoTxt = (TextView) findViewById(R.id.RMAlerts_TextInfo);
        if (!GlobalData.setting_GUI_show_header)
            infoTxt.setVisibility(View.GONE);
        tableAlerts = (ListView) findViewById(R.id.RMAlerts_ListView);

        // Built on the thread running onCreate, so the load's answer is handled there and may
        // touch the views.
        receiveHandler = new Handler(msg -> {
            String message = msg.getData().getString("message");
            if ("done".equals(message)) {
                // The static field now refers to the same list as GlobalData.arrayAlerts, not to a
                // copy of it.
                arrayMeasurements = GlobalData.arrayAlerts;
                // the cell takes 1-based row numbers
                String[] ids = new String[arrayMeasurements.size()];
                for (int i = 0; i < ids.length; i++)
                    ids[i] = String.valueOf(i + 1);
                // A new adapter is made for each answer; for three alerts the ids are "1", "2",
                // "3", and positions 0 to 2 match the list's indexes.
                tableAlerts.setAdapter(new RMAlertsType1Cell(this, R.layout.rm_alerts_cell, ids));
            } else {
                // Any other text, including a missing message, goes to the error page behind a
                // line break; a null message shows as the text "null".
                GlobalData.showErrorPage(false, "<BR>" + message, this);
            }
            return true;
        });

        loadAlerts();
    }

    void loadAlerts()
    {
        // The reload button calls this too, so each answer replaces both the list and the adapter.
        GlobalData.loadAlerts(true, infoTxt, receiveHandler, sensorRec.sensorID, "RMAlerts.xml", this);
    }

    public static ENUM_SENSOR_TYPE getSensorType()
    {
        return sensorType;
    }

    public static RMSensorDeviceRecord getSensorDeviceRecord()
    {
        return sensorDeviceRec;
    }

    public static ArrayList<String> getArrayImagesStr()
    {
        return arrayImagesStr;
    }

    public static ArrayList<String> getArrayUnitsStr()
    {
        return arrayUnitsStr;
    }

    /**
     * row must be a valid index, and the cast must match the sensor's record type.
     */
    public static RMMeasurementRecord getMeasurementRecord(int row)
    {
        return (RMMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMWindowSensorMeasurementRecord getWindowSensorMeasurementRecord(int row)
    {
        return (RMWindowSensorMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RM3Plus1MeasurementRecord get3Plus1MeasurementRecord(int row)
    {
        return (RM3Plus1MeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMSmokeDetectorMeasurementRecord getSmokeDetectorMeasurementRecord(int row)
    {
        return (RMSmokeDetectorMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMHumidityMonitorMeasurementRecord getHumidityMonitorMeasurementRecord(int row)
    {
        return (RMHumidityMonitorMeasurementRecord) arrayMeasurements.get(row);
    }
}
