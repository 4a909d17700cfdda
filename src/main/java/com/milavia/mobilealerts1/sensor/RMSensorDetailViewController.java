package com.milavia.mobilealerts1.sensor;

import android.app.Activity;

public class RMSensorDetailViewController extends Activity {
}
