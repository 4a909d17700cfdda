package com.milavia.mobilealerts1.sensor;

import android.app.Activity;

public class RM3Plus1SensorDetailViewController extends Activity {
}
