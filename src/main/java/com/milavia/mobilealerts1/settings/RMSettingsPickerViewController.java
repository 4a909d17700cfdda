package com.milavia.mobilealerts1.settings;

import android.app.Activity;

public class RMSettingsPickerViewController extends Activity {
}
