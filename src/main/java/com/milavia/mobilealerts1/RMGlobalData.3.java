package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Application subclass that holds process-wide state as public fields. Screens read and write
 * these fields directly, and Init() resets every one of them to its default. The static
 * globalContext is null until Init has run.
 */
public class RMGlobalData extends Application
{
    public static Context globalContext;

    // immer immer prüfen !!
    public static boolean DASHBOARD_FULL_BG_COLOR = true;
    public String stringAppName = "Mobile Alerts";
    public String stringDeviceToken;
    public String stringVendorID;
    public String primarydomain;
    public String phoneID;

    public boolean cloningProcessStarted;
    public boolean cloningInProcess;
    public boolean loadingUpdateSettingDone;
    public boolean loadingSensorDetailDone;
    public boolean loadingHistoryDone;
    public boolean loadingDashboardDone;
    public String deviceids;
    public String standardParameterString;
    int nrOfNewMessages;
    public ArrayList<String> arrayPushMessages;

    public boolean setting_always_start_with_dashboard;
    public boolean setting_disable_standby;
    public boolean setting_disable_start_graphic;
    public int setting_pageSize;
    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_celsius_changed;
    public boolean setting_Units_use_mm;
    public int setting_Units_speed_mode;
    public boolean setting_load_weatherstation_data_cylic;
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_local_time;
    public int setting_GUI_timezone;
    public boolean setting_GUI_automatic_timezone;
    public boolean setting_scanner_use_keyboard;
    public boolean setting_accept_tac;
    public String setting_oldBuildStr;
    public boolean setting_allowTracking;
    public boolean goToWhatIsNew;
    public boolean setting_GUI_use_colors;
    public boolean setting_GUI_show_header;
    public boolean setting_show_debug_info;
    public boolean updateSettingsForMultiframe;
    public int setting_screenMode;
    public boolean setting_use_https;

    public int globalTextColor;
    public int globalBlueColor;
    public int globalDarkgreyColor;
    public int globalLigthgreyColor;
    public int globalFrameColor;
    public int globalTopBottomColor;
    public int globalHeaderGreyColor;
    public int globalHeaderGreyColor2;
    public int globalSettingsTextColor;
    public int globalSettingsBackgroundColor;
    public int globalSettingsLightGreyColor;
    public int globalRedColor;
    public int globalGreenColor;
    public int globalYellowColor;
    public int globalOrangeColor;
    public int RMCOLOR_formtileInputBackgroundColor;

    public ArrayList<RMSensorDeviceRecord> arrayDashBoard;
    public boolean updateDashBoard;
    public boolean updateDashBoardAppplicationActive;

    public boolean goToScanner;
    public boolean goToAppstore;

    // für Historie
    public Calendar historyDate;
    public ArrayList arrayMeasurements;

    public RMDelegateViewController delegateVC;

    // Alerts
    public boolean pushNotificationsAlert;
    public boolean pushNotificationsBadge;
    public boolean pushNotificationsSound;
    public boolean showPushNotificationsInFavorites;
    public boolean alertSettingsChanged;

    // For sensor details
    public ArrayList<EventRecord> arrayFavorites;
    public boolean favoritesChanged;
    public ArrayList<Integer> arrayEventIds;

    // For scanner
    public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;

    // For details
    // For rainsensor
    public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
    public Date rainSensorStartDate;
    public Date rainSensorStopDate;

    // For windmeter
    public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;
    public Date windmeterStartDate;
    public Date windmeterStopDate;
    public boolean windmeterRunRoseAnimation;
    public boolean showDashboardLastEntry;

    // For virtual device
    public Date virtualDeviceStartDate;
    public Date virtualDeviceStopDate;
    public boolean updateVirtualDeviceDelayed;
    public boolean updateVirtualDeviceGUI;

    // Humidity Monitor
    public boolean firstAppInstallation;
    public boolean updateHumidityMonitorDelayed;

    // For Settings
    public boolean updateSettingCells;

    // other
    public boolean applicationWasInBackground;

    // number of currently started activities, zero means the app went to the background
    public int startedActivities;

    // Test functions (ONLY TEST, NORMALLY FALSE)
    public boolean setting_use_testserver;
    public int typ11SelectedChannel;

    // Theme
    public RMTheme    globalTheme;

    // Tablet
    public boolean    isTablet;

    // Zoom Mode
    public float  mainScale;

    // Color settings
    public boolean    redrawDashboard;

    // Bitmap icons for TabHostViewcontroller
    public Bitmap bitmapDotDark;
    public Bitmap bitmapDotWhite;
    public Bitmap bitmapRefreshRed;
    public Bitmap bitmapDeleteRed;
    public Bitmap bitmapValue1_ID18;

    // Virtual Device
    public boolean setting_PlaySoundForNewMessage;

    // loading URL
    public String URL_START;
    public String URL_START2;
    public String URL_WHAT_IS_NEW;
    public String URL_AGB;
    public String URL_HELP;
    public String URL_SAMPLE_SENSOR_INFO;
    public String URL_ID20_INFO;
    public String URL_INFO_GRAPHIC;
    public String URL_INFO_FORWARD;

    public String URL_APP_APPSTORE;
    public String URL_APP_MARKET;
    public String stringIcon;

    public void Init(Context context) {

        globalContext = context;

        // immer defaults einstellen
        // immer immer prüfen !!
        DASHBOARD_FULL_BG_COLOR = true;

        // -----------------------------------------------------------
        // Mobile Alerts
        // -----------------------------------------------------------
        if ( stringAppName.equals("Mobile Alerts") )
            DASHBOARD_FULL_BG_COLOR = true;

        // -----------------------------------------------------------
        // ELV
        // -----------------------------------------------------------
        if ( stringAppName.equals("ELV Alerts") )
            DASHBOARD_FULL_BG_COLOR = true;

		// -----------------------------------------------------------
		// TC
		// -----------------------------------------------------------
		if ( stringAppName.equals("Thermo Connect") )
            DASHBOARD_FULL_BG_COLOR = true;

        // -----------------------------------------------------------
        // TFA
        // -----------------------------------------------------------
        if ( stringAppName.equals("WeatherHub") )
            DASHBOARD_FULL_BG_COLOR = false;

		// Stays "empty" when the installation id is null or empty. Only a non-empty id becomes the
		// vendor ID and the Crashlytics user id. The other two cases are just logged.
		stringDeviceToken = "empty";
        stringVendorID = "empty";
        String stringUUID;

        Installation inst=new Installation();
        // Uses the application context instead of the context passed to Init.
        stringUUID=inst.id(getApplicationContext());
        if ( stringUUID != null )
		{
			if ( stringUUID.length() > 0 )
			{
				stringVendorID = stringUUID;
                FirebaseCrashlytics.getInstance().setUserId(stringUUID);
            }
			else
                FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID empty");
		}
		else
            FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID null");

        RMDbgLog.i("RMINFO", "Global: RMGlobalData.Init, UUID = '" + stringVendorID + "'");

        primarydomain = "www.backend-primary.example";

        phoneID = NSLocalizedString(R.string.GLOBAL_01);

        cloningProcessStarted = false;
        cloningInProcess = false;

        deviceids = "";
        standardParameterString = "";
        arrayPushMessages = new ArrayList<>();

        showPushNotificationsInFavorites = true;
        pushNotificationsAlert = true;
        pushNotificationsBadge = true;
        pushNotificationsSound = true;

		setting_always_start_with_dashboard = false;
		setting_disable_standby = true;
        setting_disable_start_graphic = false;
        // Default page size for paged loads is 500 entries.
        setting_pageSize = 500;
        setting_Units_use_celsius = true;
		setting_Units_use_celsius_changed = false;
        setting_Units_use_mm = true;
        setting_Units_speed_mode = 0;
		setting_load_weatherstation_data_cylic = false;
        setting_GUI_use_24hour = true;
        setting_GUI_use_local_time = true;
        // Default timezone comes from the device, and automatic timezone mode is on by default.
        setting_GUI_timezone = getDefaultTimezoneInMinutes();
        setting_GUI_automatic_timezone = true;
        setting_scanner_use_keyboard = false;
        setting_accept_tac = false;
        setting_oldBuildStr = "";
        setting_allowTracking = true;
        goToWhatIsNew = false;

        // -----------------------------------------------------------
        // globale Defaults setzen
        // -----------------------------------------------------------
        setting_GUI_show_header = false;
        setting_GUI_use_colors = false;

        globalTextColor = getResources().getColor(R.color.RMCOLOR_mainTextColorX);
        globalBlueColor = getResources().getColor(R.color.RMCOLOR_tileBlueBackgroundEndX);
        globalDarkgreyColor = getResources().getColor(R.color.RMCOLOR_tileDarkgrayBackgroundStartX);
        globalLigthgreyColor = getResources().getColor(R.color.RMCOLOR_tileLightgrayBackgroundStartX);
        globalFrameColor = getResources().getColor(R.color.RMCOLOR_STANDARD_FRAME_X);
        globalTopBottomColor = getResources().getColor(R.color.RMCOLOR_STANDARD_TOP_BOTTOM_X);
        globalHeaderGreyColor = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundStartX);
        globalHeaderGreyColor2 = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundEndX);

        // -----------------------------------------------------------
        // Settings
        // -----------------------------------------------------------
        globalSettingsTextColor = 0xff000000;
        globalSettingsBackgroundColor = 0xffffffff;
        globalSettingsLightGreyColor = 0xffffffff;
        RMCOLOR_formtileInputBackgroundColor = getResources().getColor(R.color.RMCOLOR_formtileInputBackgroundColor);

        arrayScannedSensorIDs = new ArrayList<>();
        arrayDashBoard = new ArrayList<>();
        updateDashBoard = false;
        updateDashBoardAppplicationActive = false;

		goToScanner = false;
		goToAppstore = false;

		historyDate = null;
        arrayMeasurements = new ArrayList<>();
        arrayRainSensorMeasurements = new ArrayList<>();
		arrayWindmeterMeasurements = new ArrayList<>();

		alertSettingsChanged = false;

		rainSensorStartDate = null;
        rainSensorStopDate = null;
        windmeterStartDate = null;
        windmeterStopDate = null;
		windmeterRunRoseAnimation = true;
		showDashboardLastEntry = false;

		virtualDeviceStartDate = null;
        virtualDeviceStopDate = null;
        updateVirtualDeviceDelayed = false;
        updateVirtualDeviceGUI = false;

		// Defaults to true here and is only changed elsewhere.
		firstAppInstallation = true;
        updateHumidityMonitorDelayed = false;

		updateSettingCells = false;

        // Test Funktionen
        setting_use_testserver = false;

        setting_show_debug_info = false;

        setting_use_https = true;

        setting_screenMode = 0;

        typ11SelectedChannel = 0;

		// -----------------------------------------------------------
		// Theme
		// -----------------------------------------------------------
		globalTheme = new RMTheme();
		globalTheme.init();
		// Must run after globalTheme.init(), since the alert colors depend on themeNr and the
		// theme's colors.
		setBackgroundAlertColors();

		// -----------------------------------------------------------
		// Tablet
		// -----------------------------------------------------------
		isTablet = determineIsTablet();

		// Delegate FragContainer
		delegateVC = null;

		// Einstellungen für multiframe
		updateSettingsForMultiframe = false;

		// Zoom Mode
		mainScale = 1.0f;

		// Color settings
        redrawDashboard = false;

        // push
        arrayPushMessages = new ArrayList<>();
		nrOfNewMessages = 0;

		// Favoriten
		favoritesChanged = true;
        arrayEventIds = new ArrayList<>();
        arrayFavorites = new ArrayList<>();

        // virutal device
        setting_PlaySoundForNewMessage = false;

        loadingUpdateSettingDone = false;
        loadingDashboardDone = false;
        loadingSensorDetailDone = false;
		loadingHistoryDone = false;

		// -----------------------------------------------------------
		// URLs and icon per app
		// -----------------------------------------------------------
		if ( stringAppName.equals("Mobile Alerts") ) {
            stringIcon = "technoline_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.mobilealerts";
            URL_APP_MARKET = "market://details?id=eu.mobile_alerts.mobilealerts";

            // Format order for all these templates is a string, then two ints for theme and cnt.
            // URL_SAMPLE_SENSOR_INFO takes a second string for the "ID%s" part before the ints.
            // Callers must pass arguments in that order.
            URL_START = "https://sensorportal.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://sensorportal.example/%s/category/en-app/?theme=%d&cnt=%d";
            // English is the default. Only "de" and "fr" switch to a localized category page, and
            // since a language can match only one, the second plain if is never reached after the
            // first matches.
            String language = Locale.getDefault().getLanguage();
            if (language.equals("de")) {
                URL_START2 = "https://sensorportal.example/%s/category/de-app/?theme=%d&cnt=%d";
            } if (language.equals("fr")) {
                URL_START2 = "https://sensorportal.example/%s/category/fr-app/?theme=%d&cnt=%d";
            }
            URL_WHAT_IS_NEW = "https://sensorportal.example/technoline/%s/android/whatsnew.html?theme=%d&cnt=%d";
            URL_AGB = "https://www.sensorportal.example/technoline/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://www.sensorportal.example/technoline/%s/android/index.html?theme=%d&cnt=%d";
            URL_SAMPLE_SENSOR_INFO = "https://www.sensorportal.example/technoline/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://www.sensorportal.example/technoline/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://www.sensorportal.example/technoline/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.sensorportal.example/technoline/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }
		if ( stringAppName.equals("ELV Alerts") ) {
            stringIcon = "elv_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.myalerts";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.myalerts";

            // This branch never sets URL_WHAT_IS_NEW, so for "ELV Alerts" it stays null.
            URL_START = "https://sensorportal.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://sensorportal.example/%s/category/en-app/?theme=%d&cnt=%d";
            String language = Locale.getDefault().getLanguage();
            if (language.equals("de")) {
                URL_START2 = "https://sensorportal.example/%s/category/de-app/?theme=%d&cnt=%d";
            } if (language.equals("fr")) {
                URL_START2 = "https://sensorportal.example/%s/category/fr-app/?theme=%d&cnt=%d";
            }
            URL_AGB = "https://www.sensorportal.example/myalerts/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://www.sensorportal.example/myalerts/%s/android/index.html?theme=%d&cnt=%d";
            URL_SAMPLE_SENSOR_INFO = "https://www.sensorportal.example/myalerts/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://www.sensorportal.example/myalerts/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://www.sensorportal.example/myalerts/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.sensorportal.example/myalerts/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }
		if ( stringAppName.equals("Thermo Connect") ) {
            stringIcon = "thermoconnect_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.thermoconnect";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.thermoconnect";

			// This branch sets neither URL_START2 nor URL_WHAT_IS_NEW, so both stay null for
			// "Thermo Connect".
			URL_START = "https://www.sensorportal.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
			URL_AGB = "https://www.sensorportal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
			URL_HELP = "https://www.sensorportal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";
			URL_SAMPLE_SENSOR_INFO = "https://www.sensorportal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
			URL_INFO_GRAPHIC = "https://www.sensorportal.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";
			URL_INFO_FORWARD = "https://www.sensorportal.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.sensorportal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }
        if ( stringAppName.equals("WeatherHub") ) {
            stringIcon = "tfa_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.weatherhub";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.weatherhub";

            URL_START = "https://app.vendorapps.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
            // Here the language goes into a lang= query parameter instead of the path, but the
            // argument order is the same: string, then theme, then cnt.
            URL_START2 = "https://www.vendorhome.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
            URL_WHAT_IS_NEW = "https://app.vendorapps.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
            URL_AGB = "https://app.vendorapps.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://app.vendorapps.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";
            URL_SAMPLE_SENSOR_INFO = "https://app.vendorapps.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://app.vendorapps.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://app.vendorapps.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://app.vendorapps.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }

		String stringBundleIdentifier = "?";
		try {
			stringBundleIdentifier = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
		}

        // Must follow the theme setup and the globalTextColor assignment above, because
        // predefinedBitmaps reads both globalTheme.themeNr and globalTextColor.
        predefinedBitmaps();

        // show Memory
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Both values are in megabytes, as the log line states. They are only logged here and not
        // stored.
        int largeAmount = activityManager.getLargeMemoryClass();
        int normalAmount = activityManager.getMemoryClass();
        RMDbgLog.i("RMINFO", "largeAmount = " + largeAmount + " MB,  normalAmount = " + normalAmount + " MB");

        RMDbgLog.i("RMINFO", "");

        // Registered only on API 29 (Q) and later. On older versions startedActivities stays 0 and
        // nothing here ever sets applicationWasInBackground. Init must run once and before any
        // activity starts. A second call would add a second callback and count each start twice.
        // An activity started before registration would push the counter below zero on its stop,
        // so it would never hit zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Each stop pairs with an earlier start. When the count drops to zero, no
                    // activity is visible and the app is treated as backgrounded. The flag is only
                    // ever set here, never cleared.
                    startedActivities--;
                    if (startedActivities == 0) {
                        applicationWasInBackground = true;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Decodes and tints the tab-host icons once, so views can reuse them without decoding again.
     * Relies on globalTheme and globalTextColor being set already.
     */
    public void predefinedBitmaps()
	{
        int nextId;

		// dot
		nextId = R.drawable.bullet_gr;

        Resources res = getResources();
		bitmapDotDark = BitmapFactory.decodeResource(res, nextId);
		// Starts as the same object as bitmapDotDark. Both branches below then replace it with a
		// tinted result.
		bitmapDotWhite = bitmapDotDark;
		// Theme 0 uses a fixed light grey of (200, 200, 200).
		if ( globalTheme.themeNr == 0)
			bitmapDotWhite = RMTabhostViewControllerFrag.colorBitmapFast(bitmapDotWhite, 200, 200, 200);
		else
		{
			// Other themes ask the theme for a text color readable on an assumed opaque grey
			// background of (200, 200, 200). That text color is then used to tint the dot.
			int rgbEstimatedBackground=0xFFc8c8c8;
			int rgbTextColor = globalTheme.getTextColor(rgbEstimatedBackground);
			// Splits the ARGB int into channels and drops alpha. Example: 0xFF336699 gives red
			// 0x33 = 51, green 0x66 = 102, blue 0x99 = 153.
			int red = (rgbTextColor >> 16) & 0xff;
			int green = (rgbTextColor >> 8) & 0xff;
			int blue = rgbTextColor & 0xff;
			bitmapDotWhite = RMTabhostViewControllerFrag.colorBitmapOld2(bitmapDotWhite, red, green, blue);
		}

		// Icon Refresh
		nextId = R.drawable.fa_repeat_64;

		bitmapRefreshRed = BitmapFactory.decodeResource(res, nextId);
		bitmapRefreshRed = RMTabhostViewControllerFrag.colorBitmapOld2(bitmapRefreshRed, 255, 0, 0);

		// Icon Delete
		nextId = R.drawable.papierkorb;

		bitmapDeleteRed = BitmapFactory.decodeResource(res, nextId);
		bitmapDeleteRed = RMTabhostViewControllerFrag.colorBitmapOld2(bitmapDeleteRed, 255, 0, 0);

		// Icon air_pressure
		nextId = R.drawable.air_pressure;

		// For themes
		int textColor = globalTextColor;
		// The theme maps the default text color to its own, so the air-pressure icon matches the
		// current theme's text.
		textColor = globalTheme.getTextColor(textColor);

		bitmapValue1_ID18 = BitmapFactory.decodeResource(res, nextId);
		bitmapValue1_ID18 = RMTabhostViewControllerFrag.colorImageFast(bitmapValue1_ID18, textColor);
	}

	/**
	 * Theme 0 takes all four alert colors from resources. Other themes take red, yellow and orange
	 * from the theme, but green always comes from the resource color in both cases.
	 */
	public void setBackgroundAlertColors()
	{
		if ( globalTheme.themeNr == 0 )
		{
			globalRedColor  = getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX);
			globalGreenColor  = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
			globalYellowColor = getResources().getColor(R.color.RMCOLOR_tileYellowBackgroundStartX);
			globalOrangeColor  = getResources().getColor(R.color.RMCOLOR_tileOrangeBackgroundStartX);
		}
		else
		{
			globalRedColor = globalTheme.getAlertColor();
			globalGreenColor = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
			globalYellowColor = globalTheme.getWarningColor();
			globalOrangeColor = globalTheme.getAlertWasActiveColor();
		}

	}
}
