package com.milavia.mobilealerts1.sensor;

import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

/**
 * Detail screen of the smoke detector: the alarm state of its four units, each under the name the
 * sensor's data gives it (sd1name to sd4name; the default name when empty), and its temperature.
 */
public class RMSmokeDetectorSensorDetailViewController extends RMSensorDetailViewController {

    @Override
    protected void showValues(RMSensorDeviceRecord rec) {
        String[] names = {rec.sd1name, rec.sd2name, rec.sd3name, rec.sd4name};
        for (int i = 0; i < names.length && i < layoutValues.getChildCount(); i++) {
            if (names[i].length() > 0)
                valueLabel(i).setText(names[i]);
        }
    }
}
