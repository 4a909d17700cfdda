/*
 * Receives cloud messages and token updates, turning each alert text into a system notification
 * and appending it to the message list held by the application object. onMessageReceived takes the
 * text from the data payload's "message" key, falling back to the notification body only when that
 * key is missing or empty. It passes the text to processMessage, which posts it through
 * sendNotification and then stores it. sendNotification picks the target activity, icon and title
 * from the running package name, wakes the device if the screen is off, and posts on the
 * "RMAlertChannel" channel. onNewToken hands a refreshed token to the application's register
 * object when one exists.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;

public class RMFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Application object cast to RMGlobalData. It is reassigned on every processMessage and
     * onNewToken call and read by sendNotification, so it stays null until one of those has run.
     */
    RMGlobalData GlobalData;
    String packageName;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        RMDbgLog.i("RMINFO", "onMessageReceived From: " +  from);

        // Check if message contains a data payload.
        String message = "";
        // A data payload without a "message" key yields null here, which skips processing and lets
        // the notification branch below run instead. Example: data {"message": "Alarm"} plus a
        // notification body "Alarm" gives one notification, not two.
        if (remoteMessage.getData().size() > 0) {
            message = remoteMessage.getData().get("message");

            RMDbgLog.i("RMINFO", "onMessageReceived Message data payload: " + message);

            // Process message:
            scheduleJob();
            if(message != null) {
                processMessage(message, "");
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && (message == null || message.equals(""))) {
            // When the data payload's message was processed above, the notification part carries
            // the same alert and is not processed again.
            message = remoteMessage.getNotification().getBody();
            RMDbgLog.i("RMINFO", "Message Notification Body: " + message);

            // A notification without body text is neither shown nor stored.
            if(message != null) {
                processMessage(message, "");
            }
        }

    }

    /**
     * Posts the text first, then flags the dashboard for refresh and appends the text to the
     * persisted list; prepend goes in front of the message in both places, and the callers here
     * pass "". If the list is still null after the reload, the notification has been shown but the
     * text is not stored.
     */
    void processMessage(String message, String prepend) {

        // GlobalData must be assigned before sendNotification, which reads globalBlueColor from
        // it.
        GlobalData =(RMGlobalData)getApplicationContext();

        sendNotification(prepend + message);
        GlobalData.updateDashBoard = true;

        // The list is loaded from storage when it has not been read yet, so the new text is
        // appended after the messages already stored.
        if(GlobalData.arrayPushMessages == null) {
            RMDbgLog.e("RMINFO","arrayPushMessages null");
            GlobalData.loadMessagesFromUserDefaults();
        }

        if (GlobalData.arrayPushMessages != null) {
            GlobalData.arrayPushMessages.add(prepend + message);
            GlobalData.favoritesChanged = true;

            // Each message is written back at once, so the stored list contains it even if the
            // process ends before the app is opened.
            GlobalData.storeMessagesInUserDefaults();

        }
    }


    @Override
    public void onNewToken(String token) {

        RMDbgLog.i("RMINFO", "Refreshed token received");

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side,
        // send the FCM registration token to your app server.
        sendRegistrationToServer(token);

        GlobalData =(RMGlobalData)getApplicationContext();
        Context context = getApplicationContext();
        // The token is stored only when globalMainRegister is set; otherwise this call keeps
        // nothing beyond the log line.
        if(GlobalData.globalMainRegister != null) {
            GlobalData.globalMainRegister.storeRegistrationId(context, token);
        }
    }


    private void handleNow() {
        RMDbgLog.i("RMINFO", "Short lived task is done.");
    }


    private void scheduleJob() {
    }
    //-------------------------------------------------------------------------------------------------
    private void sendNotification(String messageBody) {

        Context context = getApplicationContext();
        packageName = context.getPackageName();

        // When the screen is off, two wake locks are taken. Each is released by its own 10,000 ms
        // timeout rather than by an explicit release, so the device stays awake for this
        // notification for about ten seconds at most.
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(!pm.isInteractive()) {
            PowerManager.WakeLock wake1 = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE, "ma:locktag");
            wake1.acquire(10000);

            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ma:locktag");
            //Acquire the lock
            wl.acquire(10000);
        }

        // CLEAR_TOP with SINGLE_TOP brings a running instance of the target activity to the front
        // and delivers the intent to it, instead of stacking a new copy.
        Intent intent = new Intent(context, RMTabhostViewControllerFrag.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "RMAlertChannel");
        builder.setSmallIcon(context.getApplicationInfo().icon);

        // The package name selects the target activity, icon and title. Any other package, this
        // app among them, keeps its launcher activity and app icon, has no title, and appKey stays
        // empty.
        String appKey ="";
        if (packageName.equals("eu.mobile_alerts.mobilealerts")) {
            intent.setClassName ("eu.mobile_alerts.mobilealerts",
                    "eu.mobile_alerts.mobilealerts.MobileAlerts_TabhostViewController");
            // On API level 22 and below, the notification icon variant is used together with a
            // tint colour taken from GlobalData.
            if(Build.VERSION.SDK_INT <= 22) {
                builder.setColor(GlobalData.globalBlueColor);
                builder.setSmallIcon(R.drawable.technoline_icon_new_64_notification);
            } else
                builder.setSmallIcon(R.drawable.technoline_icon_new_64);
            builder.setContentTitle("Mobile Alerts");
            appKey ="Mobile Alerts";
        }

        if (packageName.equals("eu.mobile_alerts.myalerts")) {
            intent.setClassName ("eu.mobile_alerts.myalerts",
                    "eu.mobile_alerts.myalerts.MyAlerts_TabhostViewController");
            builder.setSmallIcon(R.drawable.elv_icon_64);
            builder.setContentTitle("ELV Alerts");
            appKey ="ELV Alerts";
        }

        if(packageName.equals("eu.mobile_alerts.weatherhub")) {
            intent.setClassName ("eu.mobile_alerts.weatherhub",
                    "eu.mobile_alerts.weatherhub.WeatherHub_TabhostViewController");
            builder.setSmallIcon(R.drawable.tfa_icon_64_trans2);
            builder.setColor(GlobalData.globalBlueColor);
            builder.setContentTitle("WeatherHub");
            appKey ="WeatherHub";
        }

        if(packageName.equals("eu.mobile_alerts.thermoconnect")) {
            intent.setClassName ("eu.mobile_alerts.thermoconnect",
                    "eu.mobile_alerts.thermoconnect.ThermoConnect_TabhostViewController");
            builder.setSmallIcon(R.drawable.thermoconnect_icon_64);
            builder.setContentTitle("Thermo Connect");
            appKey ="Thermo Connect";
        }

        // If no PendingIntent can be created, the method returns before building, so nothing is
        // posted.
        PendingIntent pendingIntent = null;
        try {
            // Android 12 and later require an explicit mutability flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        catch (Exception e) {
            RMDbgLog.e("RMINFO","Error: PendingIntent.getActivity: " + e.toString());
            return;
        }
        // Expandable style showing the full message text
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(messageBody);

        builder.setStyle(bts);
        builder.setContentText(messageBody);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(messageBody);
        // The pattern alternates waiting and vibrating: wait 100 ms, vibrate 200 ms, wait 100 ms,
        // vibrate 500 ms. Vibration, lights and sound set on the builder take effect before
        // Android 8; from Android 8 on, the channel's settings govern them.
        builder.setVibrate(new long[]{100, 200, 100, 500});
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory(Notification.CATEGORY_PROMO);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setLights(0xFFFFFFFF, 2000, 3000);
        Notification notification = null;
        // If the default sound cannot be looked up, the failure is logged and the notification is
        // still built, without sound.
        try {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        catch(Exception e){
            RMDbgLog.e("RMINFO","No sound : " + e.getMessage());
        }
        notification = builder.build();

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // On Android 8 and later the channel must exist before notify, or the notification is not
        // shown. Creating it again with the same id on later calls leaves the existing channel's
        // importance unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("RMAlertChannel", NSLocalizedString(R.string.ALERTS_01), importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // The id is the millisecond clock truncated to int, so successive alerts usually get
        // different ids and show as separate entries instead of replacing one another.
        mNotificationManager.notify((int)System.currentTimeMillis() , notification);
        RMDbgLog.i("RMINFO","Created push message for " + appKey);
    }

    private String NSLocalizedString(int id){
        return getResources().getString(id);
    }
    //-----------------------------------------------------------------------------
    private void sendRegistrationToServer(String token) {

    }

}
