package com.milavia.mobilealerts1.sensor;

import android.app.Activity;

public class RMSmokeDetectorSensorDetailViewController extends Activity {
}
