package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;

public class RMDashboardCloneViewController extends Activity {
}
