package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Start screen of a rain sensor, opened from its dashboard row.
 */
public class RMRainSensorStartViewController extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
