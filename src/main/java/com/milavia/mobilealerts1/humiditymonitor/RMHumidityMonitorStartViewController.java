package com.milavia.mobilealerts1.humiditymonitor;

import android.app.Activity;

public class RMHumidityMonitorStartViewController extends Activity {
}
