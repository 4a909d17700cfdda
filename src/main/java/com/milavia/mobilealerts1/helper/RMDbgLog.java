package com.milavia.mobilealerts1.helper;

import android.util.Log;

/**
 * The app's debug log: info and error lines go to Android's log under the given tag.
 */
public class RMDbgLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
