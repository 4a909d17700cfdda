package com.milavia.mobilealerts1.humiditymonitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;

import java.util.ArrayList;

/**
 * Start screen of the humidity monitor: the sensor's detail screen, whose values are those of the
 * newest measurement of its history (temperature, humidity and the 3-hour, 24-hour, 7-day and
 * 30-day humidity averages). The history of the last 30 days is kept in the app's cache; on start
 * RMHistoryDownloaderPost merges the cache, the dashboard's measurements and what the cloud has
 * newer.
 */
public class RMHumidityMonitorStartViewController extends RMSensorDetailViewController {

    static final long HISTORY_SECONDS = 30 * 24 * 3600;

    /**
     * The loaded history, rising by time; null until it has arrived.
     */
    public ArrayList<RMHumidityMonitorMeasurementRecord> arrayMeasurements = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler historyHandler = new Handler(Looper.getMainLooper(), msg -> {
            if ("done".equals(msg.getData().getString("result"))) {
                arrayMeasurements = (ArrayList<RMHumidityMonitorMeasurementRecord>) msg.getData().getSerializable("data");
                showSensor(sensorDeviceRec);
            } else {
                GlobalData.showErrorPage(false, "<BR>" + msg.getData().getString("message"), this);
            }
            return true;
        });
        long historyStart = System.currentTimeMillis() / 1000 - HISTORY_SECONDS;
        new RMHistoryDownloaderPost(infoTxt, this, historyHandler, "", sensorRec.sensorID, historyStart, 0,
                null, sensorDeviceRec.measurementsHumidityMonitor, true, true, true, historyStart).execute();
    }

    @Override
    protected void showSensor(RMSensorDeviceRecord rec) {
        if (arrayMeasurements != null) {
            ArrayList<RMHumidityMonitorMeasurementRecord> measurements = new ArrayList<>(arrayMeasurements);
            measurements.addAll(rec.measurementsHumidityMonitor);
            rec = new RMSensorDeviceRecord().copyData(rec);
            rec.measurementsHumidityMonitor = measurements;
        }
        super.showSensor(rec);
    }

    /**
     * The four averages under the names of their periods.
     */
    @Override
    protected void showValues(RMSensorDeviceRecord rec) {
        int[] names = {R.string.HUMIDITY_MONITOR_01, R.string.HUMIDITY_MONITOR_02, R.string.HUMIDITY_MONITOR_03, R.string.HUMIDITY_MONITOR_04};
        for (int i = 0; i < names.length && 2 + i < layoutValues.getChildCount(); i++) {
            valueLabel(2 + i).setText(names[i]);
        }
    }
}
