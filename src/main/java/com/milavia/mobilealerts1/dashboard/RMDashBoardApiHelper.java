/*
 * Creates the platform objects whose constructors need API 26 (notification channel) or API 29
 * (Wi-Fi network specifier builder), so callers keep those calls behind a version check.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.NotificationChannel;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Factory methods for platform classes that need a newer API level.
 */
public final class RMDashBoardApiHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static WifiNetworkSpecifier.Builder createWifiNetworkSpecifierBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }

    public static void touch() {}
}
