package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;

public class RMVirtualDeviceConfigureViewControllerOLD extends Activity {
}
