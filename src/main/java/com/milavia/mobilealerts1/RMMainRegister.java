package com.milavia.mobilealerts1;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * The app's start-up: made by the tab host, or by a screen Android starts before it. It starts
 * Firebase, keeps the activity and context that the theme and records read, sets up the global
 * data with the stored settings, sensors, favourites and messages, and asks for the push token.
 */
public class RMMainRegister {

    public static Context mContext;
    public static Activity mActivity;

    RMGlobalData GlobalData;
    FirebaseAnalytics firebaseAnalytics;

    public RMMainRegister(Activity activity, Context context) {
        FirebaseApp.initializeApp(context);
        // must be set before GlobalData.Init builds the RMTheme
        mActivity = activity;
        mContext = context;
        GlobalData = (RMGlobalData) context.getApplicationContext();

        GlobalData.Init(context);
        GlobalData.loadSettings();
        GlobalData.loadSensorIDsFromUserDefaults();
        GlobalData.loadFavoritesFromUserDefaults();
        GlobalData.loadMessagesFromUserDefaults();

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(GlobalData.setting_allowTracking);

        registerInBackground();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Asks firebase-messaging for the push token; a failed request leaves the token as it was.
     */
    public void registerInBackground() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    storeRegistrationId(mContext, task.getResult());
                } else {
                    RMDbgLog.e("RMINFO", "registerInBackground: no token " + task.getException());
                }
            });
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "registerInBackground: " + e);
        }
    }

    /**
     * Keeps the token, which every request sends as devicetoken.
     */
    public void storeRegistrationId(Context context, String token) {
        RMDbgLog.i("RMINFO", "storeRegistrationId: " + token);
        GlobalData.stringDeviceToken = token;
    }
}
