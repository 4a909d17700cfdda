/*
 * Shows a web page inside the RMWebViewController frame, with pageURL choosing which page from the
 * "sensorRec" extra. When a sensor record is passed, its user description becomes the title. With
 * the "showFurtherButton" extra, the base class's button is relabelled and made visible, and
 * openSensorScreen then starts the activity that matches the sensor's type. That activity receives
 * the record and the dashboard extras this screen was started with.
 */
package com.milavia.mobilealerts1.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewController;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSmokeDetectorSensorDetailViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

/**
 * The page of a sample sensor (URL_SAMPLE_SENSOR_INFO with its ID), or the forward info page
 * (URL_INFO_FORWARD) when no sensorRec is given. With showFurtherButton the button below opens
 * the sensor's own screen, the one the dashboard opens for a sensor of its type.
 */
public class RMDashboardWebViewController extends RMWebViewController {

    /**
     * Null when the intent has no "sensorRec" extra. The button that leads to openSensorScreen is
     * only wired when it is set, so openSensorScreen never sees null.
     */
    RMScannedSensorRecord sensorRec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that pageURL already sees the record if the base class
        // asks for the URL while it is being created.
        sensorRec = (RMScannedSensorRecord) getIntent().getSerializableExtra("sensorRec");
        super.onCreate(savedInstanceState);
        if (sensorRec != null) {
            // statusBar and button come from the base class, so they can only be touched after
            // super.onCreate.
            statusBar.title.setText(sensorRec.sensorUserDescription);
        }

        // Without a record, or without the extra, the button stays as the base class left it.
        if (sensorRec != null && getIntent().getBooleanExtra("showFurtherButton", false)) {
            button.setText(getString(R.string.DASH_08));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSensorScreen();
                }
            });
        }
    }

    @Override
    protected String pageURL() {
        if (sensorRec == null) {
            // Without a record there is no ID to put into the URL.
            return formatURL(GlobalData.URL_INFO_FORWARD);
        }
        return formatURL(GlobalData.URL_SAMPLE_SENSOR_INFO, sensorRec.sensorID);
    }

    /**
     * Passes on the extras this screen got, as the dashboard's didSelectRow gives them.
     */
    void openSensorScreen() {
        Class<?> screen;
        // The type is derived from the ID string; any type without a case here opens the generic
        // sensor detail screen.
        switch (GlobalData.deviceGetTypeByIDString(sensorRec.sensorID)) {
            case SENSOR_ID_08_TYPE_RAIN: screen = RMRainSensorStartViewController.class; break;
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: screen = RMSmokeDetectorSensorDetailViewController.class; break;
            case SENSOR_ID_0B_TYPE_D_V_V: screen = RMWindmeterStartViewController.class; break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: screen = RM3Plus1SensorDetailViewController.class; break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: screen = RMHumidityMonitorStartViewController.class; break;
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE: screen = RMVirtualDeviceStartViewController.class; break;
            default: screen = RMSensorDetailViewController.class; break;
        }
        Intent intent = new Intent(this, screen);
        // The fallbacks are -1 for a missing dashboard index and 0 for a missing update time.
        intent.putExtra("sensorDashboardIndex", getIntent().getIntExtra("sensorDashboardIndex", -1));
        intent.putExtra("sensorRec", sensorRec);
        intent.putExtra("xmlSensorDataUpdateTimeDevice", getIntent().getLongExtra("xmlSensorDataUpdateTimeDevice", 0));
        // read by the rain sensor's screen only
        intent.putExtra("startFromHistoryForDay", false);
        startActivity(intent);
    }
}
