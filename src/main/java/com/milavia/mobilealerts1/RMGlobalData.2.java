package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.ArrayList;

/**
 * Application subclass holding app-wide state. Android creates one instance per process, so every
 * field here is shared by all screens of that process.
 */
public class RMGlobalData extends Application {

    // app name and store links
    public final String stringAppNamePrefix = "Mobile Alerts";
    public String stringIcon = "technoline_icon_512_no_alpha";
    public String URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.milavia.remotemonitor";
    /**
     * Same package id as URL_APP_APPSTORE, addressed through the market: scheme instead of a web
     * link.
     */
    public String URL_APP_MARKET = "market://details?id=com.milavia.remotemonitor";

    // urls used for connection
    public final String URL_HTTP_UPDATE_SETTINGS = "http://www.sensor-api.example:8080/api/v1/device/updatesettings";
    public final String URL_HTTP_MEASUREMENTS = "http://www.sensor-api.example:8080/api/v1/device/measurements";
    public final String URL_HTTP_DEVICE = "http://www.sensor-api.example:8080/api/v1/device";
    public final String URL_HTTP_DASHBOARD = "http://www.sensor-api.example:8080/api/v1/dashboard";
    public final String URL_HTTP_UPDATE_EXPORT = "http://www.sensor-api.example:8080/api/v1/device/sendmeasurements";
    public final String URL_HTTP_RESET_MINMAX = "http://www.sensor-api.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_CLONE_PHONEID = "http://www.sensor-api.example:8080/api/v1/device/clonephoneid";

    /**
     * Same seven endpoint paths as the HTTP group, but on the default HTTPS port instead of 8080.
     * Keep the four server groups in step when adding an endpoint.
     */
    public final String URL_HTTPS_UPDATE_SETTINGS = "https://www.sensor-api.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_MEASUREMENTS = "https://www.sensor-api.example/api/v1/device/measurements";
    public final String URL_HTTPS_DEVICE = "https://www.sensor-api.example/api/v1/device";
    public final String URL_HTTPS_DASHBOARD = "https://www.sensor-api.example/api/v1/dashboard";
    public final String URL_HTTPS_UPDATE_EXPORT = "https://www.sensor-api.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_RESET_MINMAX = "https://www.sensor-api.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_CLONE_PHONEID = "https://www.sensor-api.example/api/v1/device/clonephoneid";

    /**
     * Test-server groups repeat the production paths on the test host.
     */
    public final String URL_HTTP_TESTSERVER_UPDATE_SETTINGS = "http://test.sensor-api.example:8080/api/v1/device/updatesettings";
    public final String URL_HTTP_TESTSERVER_MEASUREMENTS = "http://test.sensor-api.example:8080/api/v1/device/measurements";
    public final String URL_HTTP_TESTSERVER_DEVICE = "http://test.sensor-api.example:8080/api/v1/device";
    public final String URL_HTTP_TESTSERVER_DASHBOARD = "http://test.sensor-api.example:8080/api/v1/dashboard";
    public final String URL_HTTP_TESTSERVER_UPDATE_EXPORT = "http://test.sensor-api.example:8080/api/v1/device/sendmeasurements";
    public final String URL_HTTP_TESTSERVER_RESET_MINMAX = "http://test.sensor-api.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_TESTSERVER_CLONE_PHONEID = "http://test.sensor-api.example:8080/api/v1/device/clonephoneid";

    public final String URL_HTTPS_TESTSERVER_UPDATE_SETTINGS = "https://test.sensor-api.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_TESTSERVER_MEASUREMENTS = "https://test.sensor-api.example/api/v1/device/measurements";
    public final String URL_HTTPS_TESTSERVER_DEVICE = "https://test.sensor-api.example/api/v1/device";
    public final String URL_HTTPS_TESTSERVER_DASHBOARD = "https://test.sensor-api.example/api/v1/dashboard";
    public final String URL_HTTPS_TESTSERVER_UPDATE_EXPORT = "https://test.sensor-api.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_TESTSERVER_RESET_MINMAX = "https://test.sensor-api.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_TESTSERVER_CLONE_PHONEID = "https://test.sensor-api.example/api/v1/device/clonephoneid";

    /**
     * Format arguments are a string for the path segment, then two ints for theme and cnt. Passing
     * a non-integer for %d makes String.format throw IllegalFormatConversionException.
     */
    public final String URL_START_MOBILE_ALERTS = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
    public final String URL_START_ELV_ALERTS = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
    public final String URL_START_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
    public final String URL_START_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
    /**
     * Non-final, so it can be reassigned; it starts equal to URL_START_MOBILE_ALERTS. A
     * replacement must keep the %s, %d, %d order so one String.format call fits every variant.
     */
    public String URL_START = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";      // online info

    // another url for online info
    public final String URL_START2_MOBILE_ALERTS_DE = "https://info-portal.example/%s/category/de-app/?theme=%d&cnt=%d";      // online info 2
    public final String URL_START2_MOBILE_ALERTS_EN = "https://info-portal.example/%s/category/en-app/?theme=%d&cnt=%d";      // online info 2
    public final String URL_START2_MOBILE_ALERTS_FR = "https://info-portal.example/%s/category/fr-app/?theme=%d&cnt=%d";      // online info 2
    /**
     * Here %s fills the lang query parameter instead of a path segment, but the placeholder count
     * and order match the other START2 variants.
     */
    public final String URL_START2_WEATHERHUB = "https://www.hub-vendor.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";      // online info 2
    /**
     * Starts as the English variant.
     */
    public String URL_START2 = "https://info-portal.example/%s/category/en-app/?theme=%d&cnt=%d";      // online info 2

    public final String URL_WHAT_IS_NEW_MOBILE_ALERTS = "https://info-portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d";
    public final String URL_WHAT_IS_NEW_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
    public String URL_WHAT_IS_NEW = "https://info-portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d"; // online info WhatsNew

    public final String URL_AGB_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";             // online info AGBs
    public final String URL_AGB_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";             // online info AGBs
    public final String URL_AGB_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";             // online info AGBs
    public final String URL_AGB_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";             // online info AGBs
    public String URL_AGB = "https://www.info-portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";                     // online info AGBs

    public final String URL_HELP_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";                  // online info 3
    public final String URL_HELP_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/index.html?theme=%d&cnt=%d";                  // online info 3
    public final String URL_HELP_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";                  // online info 3
    public final String URL_HELP_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";                  // online info 3
    public String URL_HELP = "https://www.info-portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";                  // online info 3

    /**
     * Takes two strings, then two ints. The second string lands after "ID" in the file name, so an
     * id "X" gives ".../demo/IDX.html".
     */
    public final String URL_SAMPLE_SENSOR_INFO_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";       // webinfo for a sensor
    public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/demo/ID%s.html?theme=%d&cnt=%d";           // webinfo for a sensor
    public final String URL_SAMPLE_SENSOR_INFO_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";           // webinfo for a sensor
    public final String URL_SAMPLE_SENSOR_INFO_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";           // webinfo for a sensor
    public String URL_SAMPLE_SENSOR_INFO = "https://www.info-portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";                // webinfo for a sensor

    /**
     * Unlike the sample sensor info, there is no id placeholder here; ID20 is fixed in the path,
     * so format with one string and two ints.
     */
    public final String URL_ID20_INFO_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";                   // webinfo for a sensor which has never sent data
    public final String URL_ID20_INFO_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/info/ID20.html?theme=%d&cnt=%d";                   // webinfo for a sensor which has never sent data
    public final String URL_ID20_INFO_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";                   // webinfo for a sensor which has never sent data
    public final String URL_ID20_INFO_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";                   // webinfo for a sensor which has never sent data
    public String URL_ID20_INFO = "https://www.info-portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";                   // webinfo for a sensor which has never sent data

    /**
     * graphic-info2 has only this one prefixed variant, while graphic-info has four.
     */
    public final String URL_INFO_GRAPHIC2_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";                   // an info page
    public String URL_INFO_GRAPHIC2 = "https://www.info-portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";                   // an info page
    public final String URL_INFO_GRAPHIC_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/graphic-info.html?theme=%d&cnt=%d";                   // an info page
    public final String URL_INFO_GRAPHIC_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/graphic-info.html?theme=%d&cnt=%d";                   // an info page
    public final String URL_INFO_GRAPHIC_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";                   // an info page
    public final String URL_INFO_GRAPHIC_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";                   // an info page
    public String URL_INFO_GRAPHIC = "https://www.info-portal.example/vendor/%s/android/graphic-info.html?theme=%d&cnt=%d";                   // an info page

    public final String URL_INFO_FORWARD_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/forward.html?theme=%d&cnt=%d";                 // an info page
    public final String URL_INFO_FORWARD_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/forward.html?theme=%d&cnt=%d";                 // an info page
    public final String URL_INFO_FORWARD_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";                 // an info page
    public final String URL_INFO_FORWARD_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";                 // an info page
    public String URL_INFO_FORWARD = "https://www.info-portal.example/vendor/%s/android/forward.html?theme=%d&cnt=%d";                 // an info page


    // settings of the app
    public boolean setting_demo_mode_active = false;

    /**
     * Null until a list is assigned, so check it before adding or reading.
     */
    public ArrayList<String> arrayPushMessages = null;                                                  // the push messages received in the app

    // بيانات الشاشة
    public boolean setting_scaleBackroundBlack = true;

    public int setting_screenMode = 0;


    // --------------------------------------------------------
    // definitions for the background threads of the app
    public int markerExportSettings = 0;
    /**
     * Each background job pairs an int marker with its task. Both start at 0 and null.
     */
    public RMUniversalPostDownloadAndParseTask taskExportSettings = null;


    public int markerCloneSettings = 0;
    public RMUniversalPostDownloadAndParseTask taskCloneSettings = null;


    public int markerMinMaxReset = 0;
    public RMUniversalPostDownloadAndParseTask taskMinMaxReset = null;


    // background update of Min Max
    public boolean startMinMaxUpdate = false;
    /**
     * Used together with startMinMaxUpdate for the background min/max update.
     */
    public int MinMaxIndex = 0;

    // --------------------------------------------------------
    // for the main page
    public RMMainRegister globalMainRegister = null;
    public RMTabhostViewControllerFrag tabhostControllerFrag = null;

    // state of the application
    public boolean dashBoardTopmostVC = false;
    /**
     * Starts true, so the app begins in the same state as one returning from background.
     */
    public boolean applicationWasInBackground = true;

    /**
     * Both stay null until a screen assigns itself, so readers must handle null.
     */
    public Activity activeViewController = null;
    public Fragment activeFragment = null;
    int cntPushMessages = 0;


    // --------------------------------------------------------
    // images
    public Bitmap bitmapValue1 = null;
    public Bitmap bitmapValue2 = null;
    public Bitmap bitmapValue3a = null;
    public Bitmap bitmapValue3b = null;
    public Bitmap bitmapValue4a = null;
    public Bitmap bitmapValue4b = null;

    public Bitmap bitmapDotDark = null;
    public Bitmap bitmapDotWhite = null;
    public Bitmap bitmapRefreshRed = null;
    public Bitmap bitmapDeleteRed = null;
    public Bitmap bitmapValue1_ID18 = null;

    // last qr-code read
    public String strLastScannedSensorID = "";


    // -------------------------------------------------------
    // screen scaling
    public float masterOffsetY = 0;
    public int screenSizeLinitDP = 400;
    public int screenRescaleCounter = 0;
    /**
     * Counter starting at 0.
     */
    public int startedActivities = 0;


    /**
     * Android instantiates the Application through this public no-argument constructor before
     * onCreate, so it must keep that signature and must not rely on a Context being ready.
     */
    public RMGlobalData() {
        // timeout time of connection to server, in seconds
        DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME = 15;
        // Order matters: the default must be assigned first, or connectTimeoutTime would copy its
        // earlier value instead of 15 seconds.
        connectTimeoutTime = DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

        // Starts empty rather than null, so it can be read as a String before any server answer
        // has arrived.
        stringAnswerFromServer = "";

        // starting state of the background threads of the app
        markerDashboardLoaded = 0;
        // Each background job is reset to a pair of marker 0 and task null, the same starting
        // state used for the export, clone and min/max jobs.
        taskDashBoard = null;
        markerSensorLoaded = 0;
        taskSensorDetail = null;
        markerUpdateSetting = 0;
        taskSensorUpdateSettings = null;
        markerUpdateHistory = 0;
        taskUpdateHistory = null;
        // Both dates stay null until a history or alerts load sets them.
        historyDate = null;
        markerUpdateAlerts = 0;
        taskUpdateAlerts = null;
        AlertsDate = null;
    }
}
