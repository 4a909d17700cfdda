package com.milavia.mobilealerts1.configurator;

import android.app.Activity;

public class RMSearchViewController extends Activity {
}
