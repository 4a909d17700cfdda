package com.milavia.mobilealerts1.info;

import android.app.Activity;

public class RMWebViewController extends Activity {
}
