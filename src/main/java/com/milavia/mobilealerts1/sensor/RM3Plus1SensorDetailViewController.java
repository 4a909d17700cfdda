package com.milavia.mobilealerts1.sensor;

import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

/**
 * Detail screen of the 3+1 sensor: the values of the channel that GlobalData.typ11SelectedChannel
 * selects, its temperature and its humidity (positions channel and channel + 4), shown anew on
 * return from another screen.
 */
public class RM3Plus1SensorDetailViewController extends RMSensorDetailViewController {

    /**
     * The history screen may have selected another channel.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        showSensor(sensorDeviceRec);
    }

    @Override
    protected void showValues(RMSensorDeviceRecord rec) {
        int channel = GlobalData.typ11SelectedChannel;
        for (int i = layoutValues.getChildCount() - 1; i >= 0; i--) {
            if (i % RM3Plus1MeasurementRecord.FIRST_HUMIDITY_POSITION != channel)
                layoutValues.removeViewAt(i);
        }
    }
}
