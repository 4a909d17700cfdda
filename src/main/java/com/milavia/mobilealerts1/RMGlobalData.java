/*
 * Holds the app's shared state and settings as its Application subclass, and starts its server
 * requests. Init sets defaults, the vendor ID, colours, theme and per-app web addresses;
 * loadSettings then replaces defaults with values kept as one small private file per key through
 * defaultsWrite and defaultsRead, and storeSettings writes them back. The scanned sensor list and
 * the dashboard list are filled together and saved as four parallel serialized lists, while
 * favourites and push messages are saved as plain text keys. Every loader or upload starts from
 * buildStandardParameterString, adds its own fields, and hands URL and query to an
 * RMUniversalPostDownloadAndParseTask, guarded by a marker field that is 1 while its task runs. A
 * sensor's type comes from the first two hex digits of its 12-digit ID, and most per-type tables
 * switch on the ordinal of ENUM_SENSOR_TYPE, so that enum's order must not change.
 */
package com.milavia.mobilealerts1;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTheme;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import com.milavia.mobilealerts1.helper.SerializeObject;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Application-wide constants, feature flags, URL strings, colour settings and
 * shared state fields.
 */
public class RMGlobalData extends Application {

	public static final boolean GOOGLE_ANALYTICS = true;

	//
	// alpha / beta
	//

	public static final boolean DEBUG_DASHBOARD_SHOW_BG = false;

	public static final boolean DEBUG_SHOW_TABLE_HEADER = false;

	//
	//  Debug
	//
	public static boolean DEBUG_USE_TESTSERVER_DOMAIN=false;
	public static boolean DEBUG_FAST_START = false;

	public final static boolean DISABLE_LOADING_TASKS = false;
	public final static boolean ALWAYS_LOAD_FROM_SERVER = false;
	public static final boolean ALWAYS_REQUEST_DEVICE_TOKEN = true;

	/**
	 * Not final: Init sets it true and then false only when stringAppName equals the
	 * APP_NAME_STRING_WEATHERHUB text. While false, loadSettings forces theme 0, and both image
	 * tables pick their second name list.
	 */
	public static  boolean DASHBOARD_FULL_BG_COLOR = true;

	public final static boolean DISABLE_IMAGE_INVERTING = false;

	public static final boolean DEBUG_HUMIDITY_MONITOR_FULL_GRAPHIC=false;

	public static final boolean ON_START_SHOW_VERSION_TOAST = false;

	public final static boolean USE_COLORED_INFO_TEXTS = false;

	public static final boolean USE_OLD_VIRTUAL_DEVICE_CONFIGURE = true;


	//
	// demo modus
	//

	public final static boolean FAKE_MODUL_SEARCH = false;

	public static final boolean ADD_DEMO_DASHBOARD_MODE = false;

	public static final boolean DEBUG_DEFAULTS_READ_WRITE = false;

	//
	// Zeit Timeouts (in Sekunden)
	//
	public static final int LAST_SEEN_TIMEOUT_TYPES_01_TO_09 = (60*15);
	/**
	 * Values are seconds: 250 minutes gives 60 * 250 = 15000 s. getLastSeenTimeoutForType returns
	 * this for ordinal 8, the rain type, and LAST_SEEN_TIMEOUT_TYPES_01_TO_09 (900 s) for every
	 * ordinal without its own constant.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_08= (60*250);
	/**
	 * 300 minutes, 18000 s, returned for ordinal 10 (SENSOR_ID_0A_TYPE_A_A_A_A_T).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPES_0A=(60*300);
	/**
	 * 30 minutes, 1800 s, returned for ordinal 11 (SENSOR_ID_0B_TYPE_D_V_V).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_0B=(60*30);
	/**
	 * 780 minutes, 46800 s, returned for ordinal 16 (SENSOR_ID_10_TYPE_W).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_10=(60*780);
	/**
	 * 32 minutes, 1920 s, returned for ordinal 18 (SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_12 = (60*32);
	/**
	 * 120 minutes, 7200 s, returned for ordinal 19 (SENSOR_ID_15_TYPE_S1_S2_S3_S4).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_15 = (60*120);
	/**
	 * 31 minutes, 1860 s, returned for ordinal 22 (SENSOR_ID_20_TYPE_T).
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_20 = (60*31);


	public static final boolean USE_SENSOR_01 = true;
	public static final boolean USE_SENSOR_02 = true;
	public static final boolean USE_SENSOR_03 = true;
	public static final boolean USE_SENSOR_04 = true;
	public static final boolean USE_SENSOR_05 = true;
	public static final boolean USE_SENSOR_06 = true;
	public static final boolean USE_SENSOR_07 = true;
	public static final boolean USE_SENSOR_08 = true;
	public static final boolean USE_SENSOR_09 = true;
	public static final boolean USE_SENSOR_0A = true;
	public static final boolean USE_SENSOR_0B = true;
	public static final boolean USE_SENSOR_0E = true;
	public static final boolean USE_SENSOR_0F = true;
	public static final boolean USE_SENSOR_10 = true;
	public static final boolean USE_SENSOR_11_TFA = true;
	public static final boolean USE_SENSOR_12 = true;
	public static final boolean USE_SENSOR_15 = true;
	public static final boolean USE_SENSOR_17 = true;
	public static final boolean USE_SENSOR_18 = true;
	public static final boolean USE_SENSOR_20 = true;
	public static final boolean USE_SENSOR_21 = true;
	public static final boolean USE_SENSOR_FF_VIRTUAL_DEVICE = true;

	public final static boolean ADD_WIFI_GATEWAY = false;

	public final static boolean DEBUG_ADD_DEFAULT_SENSOR = false;
	/**
	 * The same sample IDs are written as literals in addSampleSensor, isSampleSensorID,
	 * getSampleSensorNameString and loadSensorIDsFromUserDefaults, not read from these constants,
	 * so changing an ID here changes none of those places.
	 */
	public final static String DEMO_SENDER_ID_03 = "0301548CBC4A";
	public final static String DEMO_SENDER_ID_08 = "08004EA0B619";
	public final static String DEMO_SENDER_ID_09 = "090005AC99E2";
	public final static String DEMO_SENDER_ID_0B = "0B002FA7C3D3";
	public final static String DEMO_SENDER_ID_10 = "107EEEB46F02";
	public final static String DEMO_SENDER_ID_12 = "1200099803A1";
	/**
	 * sensorMore text of the humidity sample: the 03 sample's ID followed by a semicolon;
	 * addSampleSensor writes the same literal for ID "1200099803A1".
	 */
	public final static String DEMO_SENDER_ID_12_MORE = "0301548CBC4A;";
	public final static String DEMO_SENDER_ID_FF = "FF0000000001";
	/**
	 * Member list of the sample virtual device: the 03, 08 and 0B sample IDs, then a fourth field.
	 * isPartOfExistingWeatherStation searches this text for a member ID, and
	 * getVirtualDeviceMemberAlpha reads the fourth field.
	 */
	public final static String DEMO_SENDER_ID_FF_MORE = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0" ;

	/**
	 * sensorMore text that addSampleSensor gives every sample unless one of the two special IDs
	 * above replaces it.
	 */
	public final static String DEMO_SENDER_MORE = "Demo sender for test";


	/**
	 * Stored as sensorDateStr of each sample, in the same dd.MM.yyyy layout addSensorID uses for
	 * new sensors.
	 */
	public final static String DEMO_SENDER_DATE="31.08.2015";

	/**
	 * Equal to the names passed to addSampleSensor on a first installation and returned by
	 * getSampleSensorNameString.
	 */
	public final static String DEMO_SENDER_USER_DESCRIPTION_03 = "Sample Sensor Berlin";
	public final static String DEMO_SENDER_USER_DESCRIPTION_08 = "Sample Rain Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_09 = "Sample Sensor Hannover";
	public final static String DEMO_SENDER_USER_DESCRIPTION_0B = "Sample Wind Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_10 = "Sample Contact Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_12 = "Sample Sensor Humidity Guard";
	public final static String DEMO_SENDER_USER_DESCRIPTION_FF = "Sample Weather Station";

	/**
	 * Demo-mode IDs; loadSensorIDsForDemoMode adds equal literals. As for any ID, the first two
	 * hex digits pick the type, e.g. "0A112233000B" → 0x0A = 10 → SENSOR_ID_0A_TYPE_A_A_A_A_T.
	 */
	public final static String DEMO_DASHBOARD_SENDER_ID_01 = "010000083E2D";
	public final static String DEMO_DASHBOARD_SENDER_ID_0A = "0A112233000B";
	public final static String DEMO_DASHBOARD_SENDER_ID_0E = "0E000A15D1FF";
	public final static String DEMO_DASHBOARD_SENDER_ID_0F = "0F16050300C6";
	public final static String DEMO_DASHBOARD_SENDER_ID_11 = "1100C9DBFA48";
	public final static String DEMO_DASHBOARD_SENDER_ID_02 = "024AF224A292";
	public final static String DEMO_DASHBOARD_SENDER_ID_04 = "043E5B985F00";
	public final static String DEMO_DASHBOARD_SENDER_ID_05 = "050893269DE8";
	public final static String DEMO_DASHBOARD_SENDER_ID_06 = "0602622F1140";
	public final static String DEMO_DASHBOARD_SENDER_ID_07 = "0706D3E17D33";
	public final static String DEMO_DASHBOARD_SENDER_ID_09 = "0900B8046A0E";
	public final static String DEMO_DASHBOARD_SENDER_ID_10 = "10014613A917";


	/**
	 * Demo IDs for the types that a virtual device combines; the FF demo's member list below names
	 * these three.
	 */
	public final static String DEMO_DASHBOARD_SENDER_ID_03 = "0333C94B9BF7";
	public final static String DEMO_DASHBOARD_SENDER_ID_08 = "080009B2A4B0";
	public final static String DEMO_DASHBOARD_SENDER_ID_0B = "0B21A22EF27D";
	public final static String DEMO_DASHBOARD_SENDER_ID_12 = "120AE93FDA36";
	public final static String DEMO_DASHBOARD_SENDER_ID_FF = "FF0000000009";
	/**
	 * Same member-list form as DEMO_SENDER_ID_FF_MORE, here naming the 03, 08 and 0B demo IDs with
	 * "0" as fourth field.
	 */
	public final static String DEMO_DASHBOARD_SENDER_ID_FF_MORE = "0333C94B9BF7;080009B2A4B0;0B21A22EF27D;0";

	/**
	 * Names given to the demo sensors in loadSensorIDsForDemoMode; they become the dashboard names
	 * through addSampleSensor.
	 */
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_01 = "Demo ID 01";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_02 = "Demo ID 02";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_03 = "Demo ID 03";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_04 = "Demo ID 04";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_05 = "Demo ID 05";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_06 = "Demo ID 06";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_07 = "Demo ID 07";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_08 = "Demo ID 08";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_09 = "Demo ID 09";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0A = "Demo ID 0A";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0B = "Demo ID 0B";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0E = "Sample ID 0E";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0F = "Demo ID 0F";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_10 = "Demo ID 10";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_11 = "Demo ID 11";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_12 = "Demo ID 12";
	public final static String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_FF = "Demo ID FF";

	public final static boolean DEBUG_FAKE_DATA_SENSOR_01=false;
	public final static boolean DEBUG_FAKE_DATA_SENSOR_0A=false;
	public final static boolean DEBUG_FAKE_LOW_BATT=false;

	public final static boolean DEBUG_FAKE_DATA_SENSOR_11=false;

	/**
	 * Compared with float measurement values in getFormattedValueString and
	 * getFormattedValueStringID12; the long is promoted to float, and 65295 is exactly
	 * representable, so an equal reading matches and shows "OFL" or "---".
	 */
	public final static long TEMPERATURE_OVERFLOW=65295;
	/**
	 * A reading equal to this shows "---" in both value formatters.
	 */
	public final static long TEMPERATURE_NOTCONNECTED=43530;
	/**
	 * Ten clicks give 10 * 0.258 = 2.58 mm.
	 */
	public static final float RAIN_SENSOR_CLICK_IN_MM=0.258F;

	//
	// interne Ablaufsteursung
	//
	public final static int STATE_CATALOG_INIT=0;
	/**
	 * Catalog states count up from STATE_CATALOG_INIT (0): loading 1, loaded 2, error 3.
	 */
	public final static int STATE_CATALOG_LOADING=1;
	public final static int STATE_CATALOG_LOADED=2;
	public final static int STATE_CATALOG_ERROR=3;


	//
	// name für Daten Dateien
	//
	public final static String STANDARD_MEASUREMENT_CACHE_FILE_NAME="RMMeasurementsCache_%s";
	//
	// Frontend
	//
	public static final String APP_NAME_STRING_MOBILE_ALERTS = "Mobile Alerts";
	/**
	 * Init compares stringAppName with equal string literals, not with these constants, to choose
	 * the colour mode, icon, store links and web addresses.
	 */
	public static final String APP_NAME_STRING_ELV_ALERTS = "ELV Alerts";
	public static final String APP_NAME_STRING_THERMO_CONNECT = "Thermo Connect";
	public static final String APP_NAME_STRING_WEATHERHUB = "WeatherHub";

	/**
	 * Init writes its own literals into URL_APP_MARKET and URL_APP_APPSTORE; the market: form
	 * addresses the store app, the https form a web page.
	 */
	private static final String URL_GOOGLE_PLAY_MARKET_REMOTE_MONITOR = "market://details?id=com.milavia.remotemonitor";
	private static final String URL_GOOGLE_PLAY_REMOTE_MONITOR = "https://play.google.com/store/apps/details?id=com.milavia.remotemonitor";
	private static final String URL_GOOGLE_PLAY_MARKET_MOBILE_ALERTS_DIS = "market://details?id=eu.mobile_alerts.mobilealerts";
	private static final String URL_GOOGLE_PLAY_MOBILE_ALERTS_DIS = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.mobilealerts";
	private static final String URL_GOOGLE_PLAY_MARKET_MY_ALERTS_DIS = "market://details?id=eu.mobile_alerts.myalerts";
	private static final String URL_GOOGLE_PLAY_MY_ALERTS_DIS = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.myalerts";
	private static final String URL_GOOGLE_PLAY_MARKET_THERMO_CONNECT_DIS = "market://details?id=eu.mobile_alerts.thermoconnect";
	private static final String URL_GOOGLE_PLAY_THERMO_CONNECT_DIS = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.thermoconnect";
	private static final String URL_GOOGLE_PLAY_MARKET_WEATHERHUB_DIS = "market://details?id=eu.mobile_alerts.weatherhub";
	private static final String URL_GOOGLE_PLAY_WEATHERHUB_DIS = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.weatherhub";

	/**
	 * Drawable names; Init assigns stringIcon from equal literals per app name.
	 */
	private static final String ICON_NAME_STRING_MOBILE_ALERTS="technoline_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_MY_ALERTS="elv_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_THERMO_CONNECT="thermoconnect_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_WEATHERHUB="tfa_icon_512_no_alpha";

	//
	// Server URLs
	//
	// urls used for connection
	public final String URL_HTTP_UPDATE_SETTINGS = "http://www.sensor-api.example:8080/api/v1/device/updatesettings";
	/**
	 * The request methods build their URLs from setting_use_https and setting_use_testserver
	 * instead of reading these fields: https with no port, http with port 8080, and a test host
	 * when the test server is chosen.
	 */
	public final String URL_HTTP_MEASUREMENTS = "http://www.sensor-api.example:8080/api/v1/device/measurements";
	public final String URL_HTTP_DEVICE = "http://www.sensor-api.example:8080/api/v1/device";
	public final String URL_HTTP_DASHBOARD = "http://www.sensor-api.example:8080/api/v1/dashboard";
	public final String URL_HTTP_UPDATE_EXPORT = "http://www.sensor-api.example:8080/api/v1/device/sendmeasurements";
	public final String URL_HTTP_RESET_MINMAX = "http://www.sensor-api.example:8080/api/v1/device/resetminmax";
	public final String URL_HTTP_CLONE_PHONEID = "http://www.sensor-api.example:8080/api/v1/device/clonephoneid";
	public final String URL_HTTPS_UPDATE_SETTINGS = "https://www.sensor-api.example/api/v1/device/updatesettings";
	public final String URL_HTTPS_MEASUREMENTS = "https://www.sensor-api.example/api/v1/device/measurements";
	public final String URL_HTTPS_DEVICE = "https://www.sensor-api.example/api/v1/device";
	public final String URL_HTTPS_DASHBOARD = "https://www.sensor-api.example/api/v1/dashboard";
	public final String URL_HTTPS_UPDATE_EXPORT = "https://www.sensor-api.example/api/v1/device/sendmeasurements";
	public final String URL_HTTPS_RESET_MINMAX = "https://www.sensor-api.example/api/v1/device/resetminmax";
	public final String URL_HTTPS_CLONE_PHONEID = "https://www.sensor-api.example/api/v1/device/clonephoneid";


	/**
	 * Test-server variants of the addresses above; the same two settings choose between test and
	 * normal host in the request methods.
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

	//
	// Web pages, one variant per app; the active one is held in the non-final field
	//
	public final String URL_START_MOBILE_ALERTS = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
	public final String URL_START_ELV_ALERTS = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
	public final String URL_START_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
	public final String URL_START_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
	/**
	 * Active start page; Init overwrites it for each known app name. Its format takes a string,
	 * then two integers for theme and cnt, as String.format(URL_START, text, 1, 3).
	 */
	public String URL_START = "https://info-portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
	//
	// online info

    // another url for online info
	public final String URL_START2_MOBILE_ALERTS_DE = "https://info-portal.example/%s/category/de-app/?theme=%d&cnt=%d";
	// online info 2
	public final String URL_START2_MOBILE_ALERTS_EN = "https://info-portal.example/%s/category/en-app/?theme=%d&cnt=%d";
	// online info 2
	public final String URL_START2_MOBILE_ALERTS_FR = "https://info-portal.example/%s/category/fr-app/?theme=%d&cnt=%d";
	// online info 2
	public final String URL_START2_WEATHERHUB = "https://www.hub-vendor.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
	// online info 2
	public String URL_START2 = "https://info-portal.example/%s/category/en-app/?theme=%d&cnt=%d";
	//
	// online info 2
	public final String URL_WHAT_IS_NEW_MOBILE_ALERTS = "https://info-portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d";
	public final String URL_WHAT_IS_NEW_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
	/**
	 * Active what's-new page; Init replaces it only for APP_NAME_STRING_MOBILE_ALERTS and
	 * APP_NAME_STRING_WEATHERHUB, so the other two names keep this initial value.
	 */
	public String URL_WHAT_IS_NEW = "https://info-portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d";
	//
	// online info WhatsNew
	public final String URL_AGB_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
	// online info AGBs
	public final String URL_AGB_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
	// online info AGBs
	public final String URL_AGB_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
	// online info AGBs
	public final String URL_AGB_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
	// online info AGBs
	public String URL_AGB = "https://www.info-portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
	//
	// online info AGBs
	public final String URL_HELP_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";
	// online info 3
	public final String URL_HELP_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/index.html?theme=%d&cnt=%d";
	// online info 3
	public final String URL_HELP_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";
	// online info 3
	public final String URL_HELP_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";
	// online info 3
	public String URL_HELP = "https://www.info-portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";
	//
	// online info 3

	public final String URL_SAMPLE_SENSOR_INFO_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
	// webinfo for a sensor
	public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
	// webinfo for a sensor
	public final String URL_SAMPLE_SENSOR_INFO_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
	// webinfo for a sensor
	public final String URL_SAMPLE_SENSOR_INFO_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
	// webinfo for a sensor
	public String URL_SAMPLE_SENSOR_INFO = "https://www.info-portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
	//
	// webinfo for a sensor

	public final String URL_ID20_INFO_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";
	// webinfo for a sensor which has never sent data
	public final String URL_ID20_INFO_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/info/ID20.html?theme=%d&cnt=%d";
	// webinfo for a sensor which has never sent data
	public final String URL_ID20_INFO_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";
	// webinfo for a sensor which has never sent data
	public final String URL_ID20_INFO_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
	// webinfo for a sensor which has never sent data
	public String URL_ID20_INFO = "https://www.info-portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";
	//
	// an info page
	public final String URL_INFO_GRAPHIC_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/graphic-info.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_GRAPHIC_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/graphic-info.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_GRAPHIC_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_GRAPHIC_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";
	// an info page
	public String URL_INFO_GRAPHIC = "https://www.info-portal.example/vendor/%s/android/graphic-info.html?theme=%d&cnt=%d";
	//
	// webinfo for a sensor which has never sent data

	public final String URL_INFO_GRAPHIC2_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";
	// an info page
	public String URL_INFO_GRAPHIC2 = "https://www.info-portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";
	//
	// an info page
	public final String URL_INFO_FORWARD_MOBILE_ALERTS = "https://www.info-portal.example/vendor/%s/android/forward.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_FORWARD_MY_ALERTS = "https://www.info-portal.example/myalerts/%s/android/forward.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_FORWARD_THERMO_CONNECT = "https://www.info-portal.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";
	// an info page
	public final String URL_INFO_FORWARD_WEATHERHUB = "https://app.hub-portal.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";
	// an info page
	public String URL_INFO_FORWARD = "https://www.info-portal.example/vendor/%s/android/forward.html?theme=%d&cnt=%d";


	// an info page


    // settings of the app
	public boolean setting_demo_mode_active = false;
	public ArrayList arrayAlerts;
	/**
	 * Raw list recreated empty in Init.
	 */
	public ArrayList arrayMeasurements;
	/**
	 * Sensors the user added, in dashboard order. storeSensorIDsInUserDefaults saves it as four
	 * lists and loadSensorIDsFromUserDefaults rebuilds it; isSensorIDsInList and
	 * getSensorIDIndexInList search it linearly.
	 */
	public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;
	public ArrayList<EventRecord> arrayAllEvents;
	/**
	 * Favourite events; removeFromFavorites removes from this list and arrayEventIds together and
	 * logs an error when their sizes differ afterwards.
	 */
	public ArrayList<EventRecord> arrayFavorites;
	/**
	 * One RMSensorDeviceRecord per scanned sensor, holding the same RMScannedSensorRecord object
	 * in scannedAndUserData; the add methods in this class put a sensor into both lists together.
	 */
	public ArrayList<RMSensorDeviceRecord> arrayDashBoard;
	public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;
	/**
	 * Event IDs of the favourites; this is the part that is persisted, as space-separated text
	 * under setting_CIFavorites.
	 */
	public ArrayList<Integer> arrayEventIds;
	/**
	 * Received push message texts; verifyPushMessages shows one per call, using cntPushMessages as
	 * the index of the next one.
	 */
	public ArrayList<String> arrayPushMessages = null;
	public boolean pushNotificationsBadge;
	public boolean pushNotificationsSound;
	public boolean pushNotificationsAlert;
	// the push messages received in the app

	public boolean setting_scaleBackgroundBlack = true;
	/**
	 * buildStandardParameterString resets this to false whenever the stored build code differs
	 * from the running one, then sets it back for the four known package names unless this is a
	 * first installation.
	 */
	public boolean setting_accept_tac;
	/**
	 * Read from storage only when DEBUG_USE_TESTSERVER_DOMAIN is true, otherwise Init's false
	 * stays. When true, every request method uses the test host.
	 */
	public boolean setting_use_testserver;
	public boolean setting_show_debug_info;
	public boolean setting_disable_start_graphic;
	public boolean setting_disable_standby;
	/**
	 * Gates FALogScreenName; stored under the key setting_allow_tracking.
	 */
	public boolean setting_allowTracking;
	/**
	 * True gives https on the default port, false gives http on port 8080, in every request
	 * method.
	 */
	public boolean setting_use_https;
	/**
	 * Stored and loaded under setting_primarydomain; the request methods build their hosts without
	 * it.
	 */
	public String primarydomain;
	/**
	 * Each marker is 1 while its task was started and not yet seen finished; before starting, most
	 * start methods set it back to 0 when their task is null or AsyncTask.Status.FINISHED.
	 */
	public int markerSensorLoaded;
	public int markerUpdateSetting;
	public int markerUpdateHistory;
	public int markerUpdateAlerts;
	/**
	 * loadDashboard never checks its task's status and never lowers this marker, so after one
	 * start it stays 1 until it is assigned again.
	 */
	public int markerDashboardLoaded;
	public boolean showPushNotificationsInFavorites;
	public boolean alertSettingsChanged;
	/**
	 * Set true by Init and by removeFromFavorites; addToFavorites leaves it unchanged.
	 */
	public boolean favoritesChanged;
	/**
	 * Raised by addSensorID so the dashboard can show the newly added last entry.
	 */
	public boolean showDashboardLastEntry;
	public boolean setting_always_start_with_dashboard;
	/**
	 * Each flag is set false when the matching request starts; nothing in this class sets them
	 * true.
	 */
	public boolean loadingSensorDetailDone;
	public boolean loadingUpdateSettingDone;
	public boolean loadingMinMaxResetDone;
	public boolean loadingCloneSettingsDone;
	public boolean loadingExportSettingsDone;
	public boolean loadingHistoryDone;
	public boolean loadingAlertsDone;
	public boolean loadingDashboardDone;
	/**
	 * Persisted; while true, loadDashboard sends the stored deviceids text instead of the scanned
	 * sensor list.
	 */
	public boolean cloningProcessStarted;
	public boolean cloningInProcess;
	//
	public Calendar alertsDate;
	public Calendar historyDate;

	/**
	 * The last task each loader started; its AsyncTask status tells the loader whether another
	 * request may start.
	 */
	public RMUniversalPostDownloadAndParseTask taskUpdateAlerts;
	public RMUniversalPostDownloadAndParseTask taskUpdateHistory;
	public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings;
	public RMUniversalPostDownloadAndParseTask taskSensorDetail;
	public RMUniversalPostDownloadAndParseTask taskDashBoard;
	/**
	 * Comma-separated device ID text sent unchanged by loadDashboard while cloningProcessStarted
	 * is set; persisted under setting_deviceids.
	 */
	public String deviceids;
	public float mainScale;
	/**
	 * Set in Init from determineIsTablet, i.e. from the absence of a telephony radio.
	 */
	public boolean isTablet;
	/**
	 * Set by Init to the context passed in; dialogs, the wake lock, dp conversion and
	 * deleteCatalogInApplicationCache read it, so those need Init first.
	 */
	public static Context globalContext;
	/**
	 * Starts as a localized string in Init and is replaced by a stored value in loadSettings; sent
	 * as phoneid with every request.
	 */
	public String phoneID;
	/**
	 * The installation UUID, or "empty" when the installation file gave no text; sent as vendorid.
	 */
	public String stringVendorID;
	/**
	 * "empty" from Init until replaced; sent as devicetoken.
	 */
	public String stringDeviceToken;
	/**
	 * Last result of buildStandardParameterString; each request method calls that method right
	 * before reading this field, so timestamp and token are current.
	 */
	public String standardParameterString;
	/**
	 * Base colours read from colour resources in Init.
	 */
	public int globalTextColor;
	public int globalLightgreyColor;
	public int globalYellowColor;
	public int globalDarkgreyColor;
	public int globalGreenColor;
	public int globalBlueColor;
	/**
	 * Alert colours set by setBackgroundAlertColors, from resources for theme 0 and from the theme
	 * otherwise.
	 */
	public int globalRedColor;
	public int globalOrangeColor;
	public int globalFrameColor;
	public int globalTopBottomColor;
	public int globalHeaderGreyColor;
	public int globalHeaderGreyColor2;
	/**
	 * Settings screen colours, fixed ARGB values set in Init: opaque black text on opaque white.
	 */
	public int globalSettingsBackgroundColor;
	public int globalSettingsLightGreyColor;
	public int globalSettingsTextColor;
	//
	public int RMCOLOR_formtileInputBackgroundColor;
	//
	public int pageSize;
	/**
	 * Page size sent with alert requests; Init sets 500, but loadSettings puts 5000 when no value
	 * is stored.
	 */
	public int setting_pageSize;
	public int typ11SelectedChannel;
	//
	public int setting_GUI_timezone;
	/**
	 * When true, the offset is taken from the device zone again on load, on store and before each
	 * request.
	 */
	public boolean setting_GUI_automatic_timezone;
	/**
	 * When false, time texts are shown in UTC and RMsetDate works in GMT.
	 */
	public boolean setting_GUI_use_local_time;
	/**
	 * Overwritten from the system's 24-hour preference in loadSettings and in every time
	 * formatting call; sent inverted as timeampm.
	 */
	public boolean setting_GUI_use_24hour;
	public boolean setting_GUI_use_colors;
	public boolean setting_GUI_show_header;
	/**
	 * 0 no limit; 1 centres a column of screenSizeLimitDP dp; 2 also scales that column up to the
	 * full width. The scalers treat any other value like 0.
	 */
	public int setting_screenMode = 0;
	public boolean setting_Units_use_celsius_changed;
	/**
	 * Chooses °C or °F in the unit texts; sent as usecelsius.
	 */
	public boolean setting_Units_use_celsius;
	//
	public String setting_oldBuildStr;
	public String setting_gateway_config_url;
	//
	public int setting_Units_speed_mode                              = 0;
	public boolean setting_scanner_use_keyboard;
	public boolean windmeterRunRoseAnimation;
	public boolean redrawDashboard;
	public Date windmeterStartDate;
	public Date windmeterStopDate;

	public boolean updateSensorDetail;
	public boolean updateDashBoard;
	/**
	 * Chooses mm or in in the unit texts; sent as usemm.
	 */
	public boolean setting_Units_use_mm;
	public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
	//
	//
	public String stringAppName = APP_NAME_STRING_MOBILE_ALERTS;
	/**
	 * Final and set once, whereas stringAppName above starts as the Mobile Alerts name and can be
	 * replaced later.
	 */
	// app name and store links
	public final String stringAppNamePrefix = "Mobile Alerts";
	/**
	 * Drawable name of the app icon, chosen in Init from the app name.
	 */
	public String stringIcon = "technoline_icon_512_no_alpha";

	public final static int STANDARD_FRAME_WIDTH = 10;

	//
	public String URL_APP_MARKET = "market://details?id=com.milavia.remotemonitor";
	public String URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.milavia.remotemonitor";
	//

	public  boolean goToScanner;
	/**
	 * Flags read by screens to jump to the scanner, the store or the what's-new page.
	 */
	public boolean goToAppstore;
	/**
	 * Raised by buildStandardParameterString on a new build for two of the four known packages.
	 */
	public boolean goToWhatIsNew;
	/**
	 * Static flags written only by updateConnectedFlags; the request methods read them right after
	 * refreshing them.
	 */
	public static boolean mobileConnected = false;
	//****************************************************************************************
	public static boolean wifiConnected = false;
	public boolean updateDashBoardApplicationActive;
	/**
	 * Starts true; buildStandardParameterString clears it when a build string was stored before,
	 * and loadSensorIDsFromUserDefaults adds the sample sensors while it is still true.
	 */
	public boolean firstAppInstallation;
	public boolean updateVirtualDeviceDelayed;
	public boolean updateRainSensorMergedStart;
	public boolean updateHumidityMonitorDelayed;
	public boolean updateRainSensorMergedSummary;
	public Date rainSensorStartDate;
	public Date rainSensorStopDate;
	public Date virtualDeviceStartDate;
	public Date virtualDeviceStopDate;
	public boolean updateSettingsForMultiframe;
	public boolean updateVirtualDeviceGUI;
	public boolean setting_PlaySoundForNewMessage;
	int nrOfNewMessages;
	public boolean setting_load_weatherstation_data_cylic;
	public boolean updateSettingCells;

	public RMDelegateViewController delegateVC;
	//
	public String stringAnswerFromServer;
	//
	public int connectTimeoutTime;
	/**
	 * A final instance field without initializer must be assigned once in the constructor; it is
	 * set there to 15 seconds.
	 */
	public final int DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

	/**
	 * Created in Init before loadSettings fills themeNr and the font; FAVerifyTheme creates it
	 * again if it is found null.
	 */
	public RMTheme globalTheme;


    // --------------------------------------------------------
    // definitions for the background threads of the app
    public int markerExportSettings = 0;
    /**
     * Export, clone and min/max reset use the same marker-and-task pattern as the loaders, but
     * they always check connectivity first.
     */
    public RMUniversalPostDownloadAndParseTask taskExportSettings = null;


    public int markerCloneSettings = 0;
    public RMUniversalPostDownloadAndParseTask taskCloneSettings = null;


    public int markerMinMaxReset = 0;
    public RMUniversalPostDownloadAndParseTask taskMinMaxReset = null;


    // background update of Min Max
    public boolean startMinMaxUpdate = false;
    public int minMaxIndex = 0;

    // --------------------------------------------------------
    // for the main page
    public RMMainRegister globalMainRegister = null;
    /**
     * The screen scalers subtract the height of its tab_layout from the usable height.
     */
    public RMTabhostViewControllerFrag tabhostControllerFrag = null;

    // state of the application
    public boolean dashBoardTopmostVC = false;
    /**
     * Starts true; the lifecycle callbacks registered in Init (API 29 and up) set it true again
     * whenever the number of started activities drops to 0.
     */
    public boolean applicationWasInBackground = true;

    public Activity activeViewController = null;
    public Fragment activeFragment = null;
    /**
     * Index of the next push message to show; verifyPushMessages saves it under
     * setting_cntPushMessages and loadMessagesFromUserDefaults restores it.
     */
    int cntPushMessages = 0;


    // --------------------------------------------------------
    // images
    public Bitmap bitmapValue1 = null;
    public Bitmap bitmapValue2 = null;
    public Bitmap bitmapValue3a = null;
    public Bitmap bitmapValue3b = null;
    public Bitmap bitmapValue4a = null;
    public Bitmap bitmapValue4b = null;

    /**
     * Bitmaps decoded and tinted once by predefinedBitmaps during Init.
     */
    public Bitmap bitmapDotDark = null;
    /**
     * Starts as the dark dot and is replaced by a tinted copy for the current theme.
     */
    public Bitmap bitmapDotWhite = null;
    /**
     * Refresh and delete icons tinted pure red.
     */
    public Bitmap bitmapRefreshRed = null;
    public Bitmap bitmapDeleteRed = null;
    /**
     * Air-pressure icon tinted with the theme's text colour.
     */
    public Bitmap bitmapValue1_ID18 = null;

    // last qr-code read
    public String strLastScannedSensorID = "";


    // -------------------------------------------------------
    // screen scaling
    public float masterOffsetY = 0;
    /**
     * Width in dp of the centred column used in screen modes 1 and 2; at density 2.0, 400 dp is
     * 800 px.
     */
    public int screenSizeLimitDP = 400;
    public int screenRescaleCounter = 0;
    /**
     * Number of started activities, counted by the lifecycle callbacks registered in Init.
     */
    public int startedActivities = 0;


    /**
     * Runs before Init. An Application has no base context yet while it is constructed, so
     * resources are not touched here; the constructor only sets the timeout and makes every loader
     * idle, with marker 0 and no task.
     */
    public RMGlobalData() {
        // timeout time of connection to server, in seconds
        DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME = 15;
        // connectTimeoutTime starts at the 15-second default.
        connectTimeoutTime = DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

        stringAnswerFromServer = "";

        // starting state of the background threads of the app
        markerDashboardLoaded = 0;
        // No task yet and marker 0, so the first call of each loader can start a request.
        taskDashBoard = null;
        markerSensorLoaded = 0;
        taskSensorDetail = null;
        markerUpdateSetting = 0;
        taskSensorUpdateSettings = null;
        markerUpdateHistory = 0;
        taskUpdateHistory = null;
        historyDate = null;
        markerUpdateAlerts = 0;
        taskUpdateAlerts = null;
        alertsDate = null;
    }

    /**
     * Sets every default in a fixed order: app-name colour mode, vendor ID, plain settings,
     * colours, theme, web addresses, then bitmaps, which need the theme and globalTextColor set
     * above. These are only defaults; loadSettings replaces those it finds stored.
     */
    public void Init(Context context) {

        // Kept in a static field so helpers that get no context, such as dialogs, the wake lock
        // and dp conversion, can reach one.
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

		// Placeholders sent as devicetoken and vendorid; the vendor ID is replaced just below when
		// the installation file gives text.
		stringDeviceToken = "empty";
        stringVendorID = "empty";
        String stringUUID;

        // Installation writes a file holding a random UUID on first use and returns its content
        // afterwards, so the vendor ID stays the same across launches until the app's files are
        // removed.
        Installation inst=new Installation();
        stringUUID=inst.id(getApplicationContext());
        // null or empty text leaves the vendor ID "empty" and only writes a Crashlytics log line.
        if ( stringUUID != null )
		{
			if ( stringUUID.length() > 0 )
			{
				stringVendorID = stringUUID;
                // Crash reports then carry the same ID that requests send as vendorid.
                FirebaseCrashlytics.getInstance().setUserId(stringUUID);
            }
			else
                FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID empty");
		}
		else
            FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID null");

        // Logs the vendor ID, which reads 'empty' when the file gave nothing.
        RMDbgLog.i("RMINFO", "Global: RMGlobalData.Init, UUID = '" + stringVendorID + "'");

        // Default domain, replaced by setting_primarydomain when stored.
        primarydomain = "www.backend-primary.example";

        // Default phone ID from a string resource; loadSettings replaces it with setting_phoneID
        // when that is stored.
        phoneID = NSLocalizedString(R.string.GLOBAL_01);

        // Cloning is off by default; loadSettings restores cloningProcessStarted from storage.
        cloningProcessStarted = false;
        cloningInProcess = false;

        deviceids = "";
        standardParameterString = "";
        // Created empty here and again further down; loadMessagesFromUserDefaults replaces the
        // list once more.
        arrayPushMessages = new ArrayList<>();

        // Push display defaults, all on.
        showPushNotificationsInFavorites = true;
        pushNotificationsAlert = true;
        pushNotificationsBadge = true;
        pushNotificationsSound = true;

		// Setting defaults; loadSettings only replaces the ones whose files exist, so these are
		// what a fresh install starts with.
		setting_always_start_with_dashboard = false;
		setting_disable_standby = true;
        setting_disable_start_graphic = false;
        // 500 here, but loadSettings sets 5000 when no page size is stored, so a fresh install
        // ends with 5000.
        setting_pageSize = 500;
        setting_Units_use_celsius = true;
		setting_Units_use_celsius_changed = false;
        setting_Units_use_mm = true;
        setting_Units_speed_mode = 0;
		setting_load_weatherstation_data_cylic = false;
        setting_GUI_use_24hour = true;
        setting_GUI_use_local_time = true;
        // Current offset of the device zone in minutes with DST, e.g. 120 in a zone one hour east
        // of UTC during summer time.
        setting_GUI_timezone = getDefaultTimezoneInMinutes();
        setting_GUI_automatic_timezone = true;
        setting_scanner_use_keyboard = false;
        setting_accept_tac = false;
        setting_oldBuildStr = "";
        setting_gateway_config_url = "http://192.168.8.1/config";
        // Tracking is allowed unless the user turned it off and that choice was stored.
        setting_allowTracking = true;
        goToWhatIsNew = false;

        // -----------------------------------------------------------
        // globale Defaults setzen
        // -----------------------------------------------------------
        setting_GUI_show_header = false;
        setting_GUI_use_colors = false;

        // Colours are read from resources here, which needs the base context, so this cannot move
        // into the constructor.
        globalTextColor = getResources().getColor(R.color.RMCOLOR_mainTextColorX);
        globalBlueColor = getResources().getColor(R.color.RMCOLOR_tileBlueBackgroundEndX);
        globalDarkgreyColor = getResources().getColor(R.color.RMCOLOR_tileDarkgrayBackgroundStartX);
        globalLightgreyColor = getResources().getColor(R.color.RMCOLOR_tileLightgrayBackgroundStartX);
        globalFrameColor = getResources().getColor(R.color.RMCOLOR_STANDARD_FRAME_X);
        globalTopBottomColor = getResources().getColor(R.color.RMCOLOR_STANDARD_TOP_BOTTOM_X);
        globalHeaderGreyColor = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundStartX);
        globalHeaderGreyColor2 = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundEndX);

        // -----------------------------------------------------------
        // Settings
        // -----------------------------------------------------------
        globalSettingsTextColor = 0xff000000;
        // Settings screen colours are fixed ARGB values, not resources.
        globalSettingsBackgroundColor = 0xffffffff;
        globalSettingsLightGreyColor = 0xffffffff;
        // Input field background read from its own colour resource.
        RMCOLOR_formtileInputBackgroundColor = getResources().getColor(R.color.RMCOLOR_formtileInputBackgroundColor);

        // Fresh lists: loadSensorIDsFromUserDefaults later appends to arrayDashBoard without
        // clearing it, so it starts empty only because of this line.
        arrayScannedSensorIDs = new ArrayList<>();
        arrayDashBoard = new ArrayList<>();
        updateDashBoard = false;
        updateDashBoardApplicationActive = false;

		goToScanner = false;
		goToAppstore = false;

		historyDate = null;
        // Measurement lists start empty for every sensor type.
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

		// True until buildStandardParameterString finds a stored build string.
		firstAppInstallation = true;
        updateHumidityMonitorDelayed = false;

		updateSettingCells = false;

        // Test Funktionen
        setting_use_testserver = false;

        // Debug information is off by default and not loaded from storage.
        setting_show_debug_info = false;

        // https is the default; loadSettings replaces it with setting_use_https when stored.
        setting_use_https = true;

        setting_screenMode = 0;

        typ11SelectedChannel = 0;

		// -----------------------------------------------------------
		// Theme
		// -----------------------------------------------------------
		globalTheme = new RMTheme();
		// init must run before setBackgroundAlertColors and predefinedBitmaps, which read themeNr
		// and the theme's colours.
		globalTheme.init();
		// Alert colours depend on the theme just created; they are set for its initial themeNr.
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
        // Both favourite lists start empty; loadFavoritesFromUserDefaults fills only
        // arrayEventIds.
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
            // Each per-app block replaces icon, store links and web addresses; an app name that
            // matches none of the four keeps the field initializers.
            stringIcon = "technoline_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.mobilealerts";
            URL_APP_MARKET = "market://details?id=eu.mobile_alerts.mobilealerts";

            URL_START = "https://sensorportal.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://sensorportal.example/%s/category/en-app/?theme=%d&cnt=%d";
            // Language code of the default locale, e.g. "de". The two ifs are separate but cannot
            // both match, and any other language keeps the en-app page.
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
		// This block sets no URL_WHAT_IS_NEW, so that field keeps its initial value.
		if ( stringAppName.equals("ELV Alerts") ) {
            stringIcon = "elv_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.myalerts";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.myalerts";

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
		// This block leaves URL_START2 and URL_WHAT_IS_NEW at their initial values.
		if ( stringAppName.equals("Thermo Connect") ) {
            stringIcon = "thermoconnect_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.thermoconnect";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.thermoconnect";

			URL_START = "https://www.sensorportal.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
			URL_AGB = "https://www.sensorportal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
			URL_HELP = "https://www.sensorportal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";
			URL_SAMPLE_SENSOR_INFO = "https://www.sensorportal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
			URL_INFO_GRAPHIC = "https://www.sensorportal.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";
			URL_INFO_FORWARD = "https://www.sensorportal.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.sensorportal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }
        // Here URL_START2 takes the string argument as a lang query parameter instead of a path
        // part.
        if ( stringAppName.equals("WeatherHub") ) {
            stringIcon = "tfa_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=eu.mobile_alerts.weatherhub";
            URL_APP_MARKET   = "market://details?id=eu.mobile_alerts.weatherhub";

            URL_START = "https://app.vendorapps.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
            URL_START2 = "https://www.vendorhome.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
            URL_WHAT_IS_NEW = "https://app.vendorapps.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
            URL_AGB = "https://app.vendorapps.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://app.vendorapps.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";
            URL_SAMPLE_SENSOR_INFO = "https://app.vendorapps.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://app.vendorapps.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://app.vendorapps.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://app.vendorapps.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }

        // Runs after theme and colours are set, since the tinting reads themeNr and
        // globalTextColor.
        predefinedBitmaps();

        // show Memory
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Logged only: the heap limits in MB for large-heap and normal apps.
        int largeAmount = activityManager.getLargeMemoryClass();
        int normalAmount = activityManager.getMemoryClass();
        RMDbgLog.i("RMINFO", "largeAmount = " + largeAmount + " MB,  normalAmount = " + normalAmount + " MB");

        RMDbgLog.i("RMINFO", "");

        // Lifecycle callbacks are registered only on API 29 (Q) and later; below that
        // startedActivities stays 0 and nothing here changes applicationWasInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Starts and stops pair up per activity. Switching from one activity to
                    // another starts the new one before stopping the old one, so the count goes 1,
                    // 2, 1 and never reaches 0.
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
                    // The count reaches 0 only when no activity of the app is started any more.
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
     * Decodes the shared icons and tints them for the current theme, so callers can reuse these
     * bitmaps. Needs globalTheme and globalTextColor, both set earlier in Init.
     */
    public void predefinedBitmaps()
	{
        int nextId;

		// dot
		nextId = R.drawable.bullet_gr;

        Resources res = getResources();
		// The light dot starts as the same decoded bitmap and then gets the theme tint.
		bitmapDotDark = BitmapFactory.decodeResource(res, nextId);
		bitmapDotWhite = bitmapDotDark;
		// The classic theme tints the dot light grey (200,200,200); other themes ask the theme for
		// a text colour on a light grey background.
		if ( globalTheme.themeNr == 0)
			bitmapDotWhite = RMTabhostViewControllerFrag.colorBitmapFast(bitmapDotWhite, 200, 200, 200);
		else
		{
			// 0xFFc8c8c8 is opaque grey 200,200,200, the background against which the theme picks
			// its text colour.
			int rgbEstimatedBackground=0xFFc8c8c8;
			int rgbTextColor = globalTheme.getTextColor(rgbEstimatedBackground);
			// Splits ARGB into channels, e.g. 0xFF336699 gives red 0x33 = 51, green 0x66 = 102,
			// blue 0x99 = 153.
			int red = (rgbTextColor >> 16) & 0xff;
			int green = (rgbTextColor >> 8) & 0xff;
			int blue = rgbTextColor & 0xff;
			bitmapDotWhite = RMTabhostViewControllerFrag.colorBitmapOld2(bitmapDotWhite, red, green, blue);
		}

		// Icon Refresh
		nextId = R.drawable.fa_repeat_64;

		// The refresh and delete icons are tinted pure red whatever the theme.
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
		// getTextColor gets globalTextColor as input; its result tints the air-pressure icon.
		textColor = globalTheme.getTextColor(textColor);

		// Decodes the air-pressure drawable chosen above into bitmapValue1_ID18.
		bitmapValue1_ID18 = BitmapFactory.decodeResource(res, nextId);
		bitmapValue1_ID18 = RMTabhostViewControllerFrag.colorImageFast(bitmapValue1_ID18, textColor);
	}

	/**
	 * Sets the four alert tile colours for the current themeNr; a later theme change takes effect
	 * only after another call.
	 */
	public void setBackgroundAlertColors()
	{
		// Theme 0 reads all four colours from resources.
		if ( globalTheme.themeNr == 0 )
		{
			globalRedColor  = getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX);
			globalGreenColor  = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
			globalYellowColor = getResources().getColor(R.color.RMCOLOR_tileYellowBackgroundStartX);
			globalOrangeColor  = getResources().getColor(R.color.RMCOLOR_tileOrangeBackgroundStartX);
		}
		else
		{
			// Other themes take red, yellow and orange from the theme; green stays the resource
			// colour.
			globalRedColor = globalTheme.getAlertColor();
			globalGreenColor = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
			globalYellowColor = globalTheme.getWarningColor();
			globalOrangeColor = globalTheme.getAlertWasActiveColor();
		}

	}

    /**
     * Builds the query prefix every request starts with: device token, vendor ID, phone ID, app
     * version and build, package, language, display units, a Unix timestamp and a request token
     * over all of it. It also detects a changed build to reset terms acceptance and keeps the
     * automatic timezone current, both of which write settings to storage.
     */
    public String buildStandardParameterString()
    {
        // Fallbacks used when the package lookup fails.
        String versionName = "0.0";
        int versionCode = 0;

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // getPackageInfo is called once for each field; both read the running package.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        // A stored build string means an earlier run saved settings, so this is no first
        // installation. The result depends on loadSettings having read setting_oldBuildStr before
        // this call.
        if (setting_oldBuildStr.length() > 0)
            firstAppInstallation = false;

        // Build code as decimal text, e.g. 123 → "123", compared with the stored one.
        String buildStr = String.format(Locale.ENGLISH, "%d", versionCode);
        // A different build, including a first run where the stored text is empty, stores the new
        // code and recomputes terms acceptance; the block runs once per installed build.
        if (!setting_oldBuildStr.equals(buildStr)) {
            setting_oldBuildStr = buildStr;
            // Reset first; each of the four known packages then keeps acceptance on an update
            // (firstAppInstallation false) but not on a first install, and any other package name
            // leaves it false.
            setting_accept_tac = false;
            String pnm = getPackageName();

            if (pnm.equals("eu.mobile_alerts.mobilealerts")){
                setting_accept_tac = !firstAppInstallation;
                // Two of the four packages also raise goToWhatIsNew on a new build.
                goToWhatIsNew = true;
            }
            if (pnm.equals("eu.mobile_alerts.myalerts")){
                setting_accept_tac = !firstAppInstallation;
            }
            if (pnm.equals("eu.mobile_alerts.weatherhub")){
                setting_accept_tac = !firstAppInstallation;
                goToWhatIsNew = true;
            }
            if (pnm.equals("eu.mobile_alerts.thermoconnect")){
                setting_accept_tac = !firstAppInstallation;
            }

            // The new build string is persisted at once, so the block does not run again on the
            // next call.
            storeSettings();
        }

        String nExe = "exe";
        String nBndl = "bundle";

        try {
            // executable and bundle both receive the package name; the initial texts remain only
            // when the lookup fails.
            nExe = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        try {
            nBndl = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        // Language code of the default locale, e.g. "en".
        String applanguage = Locale.getDefault().getLanguage();

        // Fixed key order; the request token below hashes this text exactly as built, e.g.
        // "devicetoken=empty&vendorid=<uuid>&phoneid=...".
        String sParameterString = String.format(Locale.ENGLISH,"devicetoken=%s&vendorid=%s&phoneid=%s&version=%s&build=%d&executable=%s&bundle=%s&lang=%s", stringDeviceToken, stringVendorID, phoneID, versionName, versionCode, nExe, nBndl, applanguage);

        // With automatic timezone and local time on, the offset is refreshed from the device zone,
        // and a change, e.g. 60 to 120 minutes at a DST switch, is stored at once.
        if (setting_GUI_automatic_timezone) {
            if (setting_GUI_use_local_time) {
                int newtimezone = getDefaultTimezoneInMinutes();

                if (setting_GUI_timezone != newtimezone) {
                    setting_GUI_timezone = newtimezone;
                    storeSettings();
                }
            }
        }
        // Beispiel 1 Timezone-Offset fuer GMT
        sParameterString += String.format(Locale.ENGLISH,"&timezoneoffset=%d", setting_GUI_timezone);
        // Beispiel 2 Use AM/PM YES
        if (setting_GUI_use_24hour) {
            // timeampm is the inverse of the 24-hour setting: true means 12-hour display.
            sParameterString += "&timeampm=false";
        }
        else
        {
            sParameterString += "&timeampm=true";
        }

        // Unit choices follow as true/false texts, then the speed mode 0–4.
        if (setting_Units_use_celsius) {
            sParameterString += "&usecelsius=true";
        }
        else
        {
            sParameterString += "&usecelsius=false";
        }

        if (setting_Units_use_mm) {
            sParameterString += "&usemm=true";
        }
        else
        {
            sParameterString += "&usemm=false";
        }

        sParameterString += String.format(Locale.ENGLISH,"&speedunit=%d", setting_Units_speed_mode);

        // Seconds since the epoch, e.g. 1700000000123 ms → 1700000000.
        long usTimeStamp = System.currentTimeMillis();
        sParameterString += String.format(Locale.ENGLISH,"&timestamp=%d", usTimeStamp/1000L);

        // The token covers the whole query built so far plus a fixed suffix; the suffix itself is
        // never sent.
        String calcrequesttoken = sParameterString + "REQUEST_TOKEN_SALT_PLACEHOLDER";
        // Everything on Lower Case

        calcrequesttoken = calcrequesttoken.replaceAll("-","");
        // Hyphens, commas and dots are removed before hashing, so a version "2.3" or an offset
        // "-300" enters the hash as "23" and "300", while the sent query keeps them.
        calcrequesttoken = calcrequesttoken.replaceAll(",","");
        calcrequesttoken = calcrequesttoken.replaceAll("\\.","");

        // Lower-cased with the English locale, so the hash does not depend on the device
        // language's case rules.
        calcrequesttoken = calcrequesttoken.toLowerCase(Locale.ENGLISH);
        // Hex MD5 of the normalised text, 32 characters.
        calcrequesttoken = getMD5EncryptedString(calcrequesttoken);

        // Appended last, so the token covers every parameter before it; fields that callers append
        // afterwards are outside the token.
        sParameterString += String.format("&requesttoken=%s", calcrequesttoken);

        // Cached for the request methods, which read the field right after calling this.
        standardParameterString = sParameterString;

        // Return the complete standard parameter String.
        return sParameterString;
    }

    /**
     * Returns the MD5 digest of the text as 32 lowercase hex digits, or "" when hashing throws.
     */
    public static String getMD5EncryptedString(String encTarget){
        MessageDigest mdEnc;
        String md5 = "";
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.reset();
            // Bytes in the platform charset are decoded as UTF-8 and encoded again with the
            // platform charset; on Android that charset is UTF-8, so the hash is over the text's
            // UTF-8 bytes.
            byte[] bs = encTarget.getBytes();
            String encTargetStr = new String(bs , "UTF-8");
            byte[] encBytes = encTargetStr.getBytes();
            mdEnc.update(encBytes, 0, encBytes.length);
            byte[] dig = mdEnc.digest();
            // BigInteger with signum 1 reads the digest as positive; toString(16) drops leading
            // zeros, e.g. a digest starting 0x0a prints as "a...", and the loop pads back to 32
            // digits.
            md5 = new BigInteger(1, dig).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (Exception e1) {
            System.out.println("Exception while encrypting to md5");
            e1.printStackTrace();
        }
       return md5;
    }

    /**
     * Writes every persisted setting through defaultsWrite as "1"/"0" or decimal text, one file
     * per key; loadSettings reads the same keys, so a key added here needs a matching read there.
     */
    public void storeSettings()
    {
        RMDbgLog.i("RMINFO", "Global: Store settings for " + stringAppName);
        if (setting_always_start_with_dashboard)
            defaultsWrite("1", "setting_always_start_with_dashboard");
        else
            defaultsWrite("0", "setting_always_start_with_dashboard");

        if (setting_disable_standby)
            defaultsWrite("1", "setting_disable_standby");
        else
            defaultsWrite("0", "setting_disable_standby");

        if (setting_disable_start_graphic)
            defaultsWrite("1", "setting_disable_start_graphic");
        else
            defaultsWrite("0", "setting_disable_start_graphic");

        // Theme number and font name come from globalTheme, so it must exist when this runs.
        defaultsWrite(String.format(Locale.ENGLISH, "%d", globalTheme.themeNr), "setting_themeNr");
        defaultsWrite(globalTheme.fontName, "setting_fontName");

        if (globalTheme.useColoredText)
            defaultsWrite("1", "setting_use_colored_text");
        else
            defaultsWrite("0", "setting_use_colored_text");

        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_screenMode), "setting_screenMode");

        if (setting_Units_use_celsius)
            defaultsWrite("1", "setting_Units_use_celsius");
        else
            defaultsWrite("0", "setting_Units_use_celsius");

        if (setting_Units_use_mm)
            defaultsWrite("1", "setting_Units_use_mm");
        else
            defaultsWrite("0", "setting_Units_use_mm");

        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_Units_speed_mode), "setting_Units_speed_mode");

        if (setting_load_weatherstation_data_cylic)
            defaultsWrite("1", "setting_load_weatherstation_data_cylic");
        else
            defaultsWrite("0", "setting_load_weatherstation_data_cylic");

        if (setting_GUI_use_24hour)
            defaultsWrite("1", "setting_GUI_use_24hour");
        else
            defaultsWrite("0", "setting_GUI_use_24hour");

        if (setting_GUI_use_local_time)
            defaultsWrite("1", "setting_GUI_use_local_time");
        else
            defaultsWrite("0", "setting_GUI_use_local_time");

        // With automatic timezone on, the current device offset replaces the field just before it
        // is written below.
        if (setting_GUI_automatic_timezone) {
            defaultsWrite("1", "setting_GUI_automatic_timezone");
            // Write the timezone here, too.
            setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }
        else
            defaultsWrite("0", "setting_GUI_automatic_timezone");

        // Offset in minutes as decimal text, e.g. "-300" or "120".
        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_GUI_timezone), "setting_GUI_timezone");

        if (setting_scanner_use_keyboard)
            defaultsWrite("1", "setting_scanner_use_keyboard");
        else
            defaultsWrite("0", "setting_scanner_use_keyboard");

        if (setting_accept_tac)
            defaultsWrite("1", "setting_accept_tac");
        else
            defaultsWrite("0", "setting_accept_tac");

        // Build string written as it stands; buildStandardParameterString compares against it on
        // the next start.
        defaultsWrite(setting_oldBuildStr, "setting_oldBuildStr");
        defaultsWrite(setting_gateway_config_url, "setting_gateway_config_url");

        if (setting_allowTracking)
            defaultsWrite("1", "setting_allow_tracking");
        else
            defaultsWrite("0", "setting_allow_tracking");

        if (setting_GUI_show_header)
            defaultsWrite("1", "setting_GUI_show_header");
        else
            defaultsWrite("0", "setting_GUI_show_header");

        if (setting_GUI_use_colors)
            defaultsWrite("1", "setting_GUI_use_colors");
        else
            defaultsWrite("0", "setting_GUI_use_colors");

        if (setting_use_testserver)
            defaultsWrite("1", "setting_use_testserver");
        else
            defaultsWrite("0", "setting_use_testserver");

        defaultsWrite(setting_use_https ? "1" : "0", "setting_use_https");

        defaultsWrite(primarydomain, "setting_primarydomain");


        // phoneID and deviceids are written as plain text; an empty string gives an empty file,
        // which loadSettings treats as not stored.
        defaultsWrite(phoneID, "setting_phoneID");

        if (cloningProcessStarted)
            defaultsWrite("1", "setting_cloningProcessStarted");
        else
            defaultsWrite("0", "setting_cloningProcessStarted");

        defaultsWrite(deviceids, "setting_deviceids");

        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_pageSize), "setting_pageSize");
    }

    /**
     * Saves value as the whole content of a private file in the app's files directory;
     * MODE_PRIVATE replaces earlier content. Any failure is swallowed, so callers get no signal
     * when a value was not stored.
     */
    public void defaultsWrite(String value, String key)
    {
        try {
            // File name from the key, e.g. "setting_pageSize" → "RM_setting_pageSize.txt".
            key = "RM_" + key + ".txt";
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(key, Context.MODE_PRIVATE));
            // value + "" writes the text "null" for a null value.
            outputStreamWriter.write(value + "");
            outputStreamWriter.flush();
            outputStreamWriter.close();
        }
        catch (Throwable t) {
        }
    }


    /**
     * Returns the text defaultsWrite stored for key, or "" when the file does not exist or cannot
     * be read; callers use "" to mean not stored.
     */
    public String defaultsRead(String key)
    {
        String ret = "";
        // Zero-filled buffer; bytes after the content stay 0 and are cut off below.
        byte[] buffer = new byte[1000];
        InputStream inputStream;
        DataInputStream stream;


        try {
            key = "RM_" + key + ".txt";
            inputStream = openFileInput(key);
            stream = new DataInputStream(inputStream);
            int i = 0;

            // Reads byte by byte while the stream reports bytes available, which for a local file
            // is the rest of its length.
            while (stream.available() > 0) {
                buffer[i] = (byte) stream.read();
                i++;
            }
            // The decoded buffer holds the content followed by NUL characters; splitting on "\0"
            // keeps the text before the first one, e.g. "500" plus 997 zeros → "500".
            ret = new String(buffer, "UTF-8").split("\0")[0];

            stream.close();
            inputStream.close();
        } catch (Throwable e) {
            // Exception catching
        }
        return ret;

    }

    /**
     * Removes the file defaultsWrite made for key, so a later defaultsRead returns "".
     */
    public void defaultsDelete(String key)
    {
        key = "RM_" + key + ".txt";
        deleteFile(key);
    }

    /**
     * Replaces Init's defaults key by key; an absent or empty file keeps the default. Needs Init
     * first, since it writes into globalTheme and reads DASHBOARD_FULL_BG_COLOR, and ends by
     * writing all settings once when no page size was stored.
     */
    public void loadSettings()
    {
        RMDbgLog.i("loadSettings", "Load settings for " + stringAppName);
        // Each key is read twice, once for the presence check and once for the value.
        if (defaultsRead("setting_always_start_with_dashboard").length() > 0)
            setting_always_start_with_dashboard = defaultsRead("setting_always_start_with_dashboard").equals("1");

        if (defaultsRead("setting_disable_standby").length() > 0)
            setting_disable_standby = defaultsRead("setting_disable_standby").equals("1");


        if (defaultsRead("setting_disable_start_graphic").length() > 0)
            setting_disable_start_graphic = defaultsRead("setting_disable_start_graphic").equals("1");


        if (globalTheme != null) {
            // Integer.parseInt expects the decimal text storeSettings wrote.
            if (defaultsRead("setting_themeNr").length() > 0)
                globalTheme.themeNr = Integer.parseInt(defaultsRead("setting_themeNr"));

            // With the full background colour mode off, only theme 0 is allowed, whatever was
            // stored.
            if (!DASHBOARD_FULL_BG_COLOR)
                globalTheme.themeNr = 0;

            // A stored font name is mapped to its number; without one, the font number is whatever
            // getFontNr gives for the name "?".
            if (defaultsRead("setting_fontName").length() > 0) {
                globalTheme.fontName = defaultsRead("setting_fontName");
                globalTheme.fontNr = globalTheme.getFontNr(globalTheme.fontName);
            } else {
                globalTheme.fontNr = globalTheme.getFontNr("?");
            }
            // The font name is written back, so its key exists from this call on.
            defaultsWrite(globalTheme.fontName, "setting_fontName");
        }
        if (globalTheme != null && defaultsRead("setting_use_colored_text").length() > 0)
            globalTheme.useColoredText = defaultsRead("setting_use_colored_text").equals("1");

        // Reset before reading, so an absent key means mode 0 instead of the current value.
        setting_screenMode = 0;
        if (defaultsRead("setting_screenMode").length() > 0)
            setting_screenMode = Integer.parseInt(defaultsRead("setting_screenMode"));

        if (defaultsRead("setting_Units_use_celsius").length() > 0)
            setting_Units_use_celsius = defaultsRead("setting_Units_use_celsius").equals("1");

        if (defaultsRead("setting_Units_use_mm").length() > 0)
            setting_Units_use_mm = defaultsRead("setting_Units_use_mm").equals("1");

        if (defaultsRead("setting_Units_speed_mode").length() > 0)
            setting_Units_speed_mode = Integer.parseInt(defaultsRead("setting_Units_speed_mode"));
        else
            setting_Units_speed_mode = 0;


        if (defaultsRead("setting_load_weatherstation_data_cylic").length() > 0)
            setting_load_weatherstation_data_cylic = defaultsRead("setting_load_weatherstation_data_cylic").equals("1");

        // The 24-hour choice follows the system setting here; no stored value is read.
        setting_GUI_use_24hour = DateFormat.is24HourFormat(this);


        // Read before the timezone, because whether a stored offset applies depends on it.
        if (defaultsRead("setting_GUI_use_local_time").length() > 0)
            setting_GUI_use_local_time = defaultsRead("setting_GUI_use_local_time").equals("1");

        // A stored offset is taken only with local time on; with none stored, the current device
        // offset is used.
        if (defaultsRead("setting_GUI_timezone").length() > 0) {
            if (setting_GUI_use_local_time)
                setting_GUI_timezone = Integer.parseInt(defaultsRead("setting_GUI_timezone"));
        }
        else
            setting_GUI_timezone = getDefaultTimezoneInMinutes();

        // With automatic timezone on, the current device offset wins over a stored one, e.g. a
        // stored 60 becomes 120 after a DST change.
        if (defaultsRead("setting_GUI_automatic_timezone").length() > 0) {
            setting_GUI_automatic_timezone = defaultsRead("setting_GUI_automatic_timezone").equals("1");
            if (setting_GUI_automatic_timezone)
                setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }

        if (defaultsRead("setting_scanner_use_keyboard").length() > 0)
            setting_scanner_use_keyboard = defaultsRead("setting_scanner_use_keyboard").equals("1");

        if (defaultsRead("setting_accept_tac").length() > 0)
            setting_accept_tac = defaultsRead("setting_accept_tac").equals("1");

        if (defaultsRead("setting_oldBuildStr").length() > 0)
            setting_oldBuildStr = defaultsRead("setting_oldBuildStr");

        if (defaultsRead("setting_gateway_config_url").length() > 0)
            setting_gateway_config_url = defaultsRead("setting_gateway_config_url");

        if (defaultsRead("setting_allow_tracking").length() > 0)
            setting_allowTracking = defaultsRead("setting_allow_tracking").equals("1");

        if (defaultsRead("setting_GUI_show_header").length() > 0)
            setting_GUI_show_header = defaultsRead("setting_GUI_show_header").equals("1");

        setting_GUI_show_header = false;

        if (defaultsRead("setting_GUI_use_colors").length() > 0)
            setting_GUI_use_colors = defaultsRead("setting_GUI_use_colors").equals("1");

        //  Nur wenn das Programm mit dem Flag ausgeliefert wurde darf es standardmaessig auf den Testserver verbinden
        if (DEBUG_USE_TESTSERVER_DOMAIN) {
            if (defaultsRead("setting_use_testserver").length() > 0)
                setting_use_testserver = defaultsRead("setting_use_testserver").equals("1");
        }

        // https is read in every build, unlike the test-server choice above.
        if (defaultsRead("setting_use_https").length() > 0)
            setting_use_https = defaultsRead("setting_use_https").equals("1");


        if (defaultsRead("setting_primarydomain").length() > 0)
            primarydomain = defaultsRead("setting_primarydomain");

        if (defaultsRead("setting_phoneID").length() > 0)
            phoneID = defaultsRead("setting_phoneID");


        if (defaultsRead("setting_cloningProcessStarted").length() > 0)
            cloningProcessStarted = defaultsRead("setting_cloningProcessStarted").equals("1");

        if (defaultsRead("setting_deviceids").length() > 0)
            deviceids = defaultsRead("setting_deviceids");

        // 5000 when nothing is stored, not Init's 500.
        if (defaultsRead("setting_pageSize").length() > 0)
            setting_pageSize = Integer.parseInt(defaultsRead("setting_pageSize"));
        else
            setting_pageSize = 5000;

        // No stored page size marks a first run: storeSettings then writes every key with the
        // values now in memory.
        if (defaultsRead("setting_pageSize").length() == 0)
        {
            // Write default values...
            storeSettings();
        }

    }

    /**
     * Saves all push messages as one text, each followed by "\n", e.g. ["A","B"] → "A\nB\n"; a
     * message that itself contains a newline comes back as two messages.
     */
    public void storeMessagesInUserDefaults()
    {
        String fullStr = "";
        for (int i=0; i<arrayPushMessages.size();i++)
            fullStr += arrayPushMessages.get(i) + "\n";
        defaultsWrite(fullStr, "setting_CIMessages");
    }

    /**
     * Rebuilds arrayPushMessages from setting_CIMessages, restores cntPushMessages, and returns
     * whether any message was loaded.
     */
    public boolean loadMessagesFromUserDefaults()
    {
        String fullStr = defaultsRead("setting_CIMessages");

        RMDbgLog.i("loadMessagesFromUserDefaults", "Messages " + fullStr);

        // Leeren
        arrayPushMessages = new ArrayList<String>();

        if (fullStr.length() > 0) {
            // split drops trailing empty strings, so the final newline adds no empty message:
            // "A\nB\n" → ["A","B"].
            String[] separated = fullStr.split("\n");
            arrayPushMessages.addAll(Arrays.asList(separated));
        }

        // Ob wir noch Messages haben
        boolean bRet = (arrayPushMessages.size() > 0);

        // Load Counter
        String nCntPushMsgs = defaultsRead("setting_cntPushMessages");
        // On a first run the counter file is absent; parseInt("") throws NumberFormatException,
        // and the catch sets the count to the list size so old messages are not shown again.
        try {
            cntPushMessages = Integer.parseInt(nCntPushMsgs);
        }
        catch (NumberFormatException nfe) {
            // Auf Array-Groesse setzen
            cntPushMessages = arrayPushMessages.size();
        }
        return bRet;
    }

    // Sensoren darauf in User Defaults speichern
    public void storeSensorIDsInUserDefaults()
    {
        // Wenn in Demo-Modus: nicht wirklich speichern
        if (setting_demo_mode_active) {
            // Demo mode returns before writing, so the demo list never replaces the stored one.
            RMDbgLog.i("RMINFO", "Demo mode: changes in dashboard not stored!");
            return;
        }

        // Register-Ids speichern...
        ArrayList<String> liSensorIDs = new ArrayList<String>();
        // Four parallel lists, one index per sensor; loadSensorIDsFromUserDefaults rebuilds each
        // record from the same index in all four.
        ArrayList<String> liSensorDateStrs = new ArrayList<String>();
        ArrayList<String> liSensorMore = new ArrayList<String>();
        ArrayList<String> liSensorUserDescriptions = new ArrayList<String>();
        for (RMScannedSensorRecord ele : arrayScannedSensorIDs)
        {
            liSensorIDs.add(ele.sensorID);
            liSensorDateStrs.add(ele.sensorDateStr);
            liSensorMore.add(ele.sensorMore);
            liSensorUserDescriptions.add(ele.sensorUserDescription);
        }


        Context context = getApplicationContext();
        String tmpObjectString;

        // When serialisation gives null or "", the file is written empty, which the loader treats
        // as no list.
        tmpObjectString = SerializeObject.objectToString(liSensorIDs);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_IDs.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_IDs.dat");

        tmpObjectString = SerializeObject.objectToString(liSensorDateStrs);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_DateStr.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_DateStr.dat");

        tmpObjectString = SerializeObject.objectToString(liSensorMore);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_More.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_More.dat");

        tmpObjectString = SerializeObject.objectToString(liSensorUserDescriptions);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_UserDescription.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_UserDescription.dat");

        RMDbgLog.i("Global data", "Store Sensor IDs: " + arrayScannedSensorIDs.size());
    }


    //****************************************************************************************

    public boolean loadSensorIDsFromUserDefaults() {
        // Rebuilds arrayScannedSensorIDs from the four files storeSensorIDsInUserDefaults writes
        // and appends a dashboard record for each sensor; on a first installation it then adds the
        // sample sensors and saves. arrayDashBoard is not cleared here, so it is expected to be
        // empty before the call.
        final String STORE_FILENAME1 = "SensorRecords_IDs.dat";
        final String STORE_FILENAME2 = "SensorRecords_DateStr.dat";
        final String STORE_FILENAME3 = "SensorRecords_More.dat";
        final String STORE_FILENAME4 = "SensorRecords_UserDescription.dat";

        // Empty defaults: an absent or unreadable file gives an empty list, not null.
        ArrayList<String> tmpArrayScannedIDs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedDateStrs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedMoreStrs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedUserDescriptionStrs = new ArrayList<>();

        boolean result = false;
        Context context = this.getApplicationContext();

        arrayScannedSensorIDs = new ArrayList<>();

        String objectString1 = SerializeObject.ReadSettings(context, STORE_FILENAME1);
        if (objectString1 != null && !objectString1.equalsIgnoreCase("")) {
            // Only an ArrayList result is taken; any other object keeps the empty default.
            Object object = SerializeObject.stringToObject(objectString1);
            if (object instanceof ArrayList) {
                tmpArrayScannedIDs = (ArrayList) object;
            }
        }

        objectString1 = SerializeObject.ReadSettings(context, STORE_FILENAME2);
        if (objectString1 != null && !objectString1.equalsIgnoreCase("")) {
            Object object = SerializeObject.stringToObject(objectString1);
            if (object instanceof ArrayList) {
                tmpArrayScannedDateStrs = (ArrayList) object;
            }
        }

        objectString1 = SerializeObject.ReadSettings(context, STORE_FILENAME3);
        if (objectString1 != null && !objectString1.equalsIgnoreCase("")) {
            Object object = SerializeObject.stringToObject(objectString1);
            if (object instanceof ArrayList) {
                tmpArrayScannedMoreStrs = (ArrayList) object;
            }
        }

        objectString1 = SerializeObject.ReadSettings(context, STORE_FILENAME4);
        if (objectString1 != null && !objectString1.equalsIgnoreCase("")) {
            Object object = SerializeObject.stringToObject(objectString1);
            if (object instanceof ArrayList) {
                tmpArrayScannedUserDescriptionStrs = (ArrayList) object;
            }
        }

        // Each list here is either the empty default or a deserialised ArrayList.
        if (tmpArrayScannedIDs != null && tmpArrayScannedDateStrs != null && tmpArrayScannedMoreStrs != null && tmpArrayScannedUserDescriptionStrs != null) {
            result = true;
            // The ID list drives the loop and the other three are read at the same index, so each
            // of them needs at least as many entries as the ID list.
            for (int i = 0; i < tmpArrayScannedIDs.size(); i++) {
                RMScannedSensorRecord record = new RMScannedSensorRecord();
                record.sensorID = tmpArrayScannedIDs.get(i);
                record.sensorDateStr = tmpArrayScannedDateStrs.get(i);
                record.sensorMore = tmpArrayScannedMoreStrs.get(i);
                record.sensorUserDescription = tmpArrayScannedUserDescriptionStrs.get(i);

                RMDbgLog.i("RMINFO", "Global: " + String.format("'%s' '%s' '%s' '%s'", record.sensorID, record.sensorDateStr, record.sensorMore, record.sensorUserDescription));

                // test for existing sensorIDs in scanned sensor list
                if (!this.isSensorIDsInList(record.sensorID)) {
                    // Duplicates and IDs that are not 12 characters long are skipped; an accepted
                    // record goes into both lists, so they stay aligned by index.
                    if (record.sensorID.length() == 12) { // sanitary check
                        arrayScannedSensorIDs.add(record);

                        // if doesn't exsit in list, add to dashboard array
                        RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
                        // The dashboard record takes its name from the user description and refers
                        // to the same scanned record object, so edits through either reference
                        // show in both.
                        deviceRecord.deviceid = record.sensorID;
                        deviceRecord.name = record.sensorUserDescription;
                        deviceRecord.scannedAndUserData = record;
                        arrayDashBoard.add(deviceRecord);
                    }
                }
            }
        } else {
            result = false;
        }

        // Create a standard parameter string for accesing the web services
        this.buildStandardParameterString();

        // The call above clears firstAppInstallation only when a build string was loaded, so a
        // fresh install enters this block. Each sample is inserted at the front, so the last one
        // added, "1200099803A1", ends up first.
        if (firstAppInstallation) {
            RMDbgLog.i("RMINFO", "Add demo sensors to dashboard");
            addSampleSensor("0B002FA7C3D3", "Sample Wind Sensor");
            addSampleSensor("107EEEB46F02", "Sample Contact Sensor");
            addSampleSensor("090005AC99E2", "Sample Sensor Hannover");
            addSampleSensor("08004EA0B619", "Sample Rain Sensor");
            addSampleSensor("0301548CBC4A", "Sample Sensor Berlin");
            addSampleSensor("FF0000000001", "Sample Weather Station");
            addSampleSensor("1200099803A1", "Sample Sensor Humidity Guard");

            // Saved right away with all other sensors; samples the user deleted earlier were
            // already skipped by addSampleSensor.
            this.storeSensorIDsInUserDefaults();

            firstAppInstallation = false;
        }

        RMDbgLog.i("RMINFO", "Global: Loaded Sensor IDs: " + arrayScannedSensorIDs.size());

        return result;
    }

    /**
     * @return true
     */
    public boolean loadSensorIDsForDemoMode() {
        // Replaces the scanned list with the demo IDs without saving, while arrayDashBoard is not
        // cleared and gets them put in front. Insertion at index 0 reverses the call order, so
        // "010000083E2D", added last, comes first.
        RMDbgLog.i("RMINFO", "Add demo sensors for demo mode to dashboard");
        arrayScannedSensorIDs = new ArrayList<>();

        addSampleSensor("FF0000000009", "Demo ID FF");
        addSampleSensor("120AE93FDA36", "Demo ID 12");
        addSampleSensor("1100C9DBFA48", "Demo ID 11");
        addSampleSensor("10014613A917", "Demo ID 10");
        addSampleSensor("0F16050300C6", "Demo ID 0F");
        addSampleSensor("0E000A15D1FF", "Sample ID 0E");
        addSampleSensor("0B21A22EF27D", "Demo ID 0B");
        addSampleSensor("0A112233000B", "Demo ID 0A");
        addSampleSensor("0900B8046A0E", "Demo ID 09");
        addSampleSensor("080009B2A4B0", "Demo ID 08");
        addSampleSensor("0706D3E17D33", "Demo ID 07");
        addSampleSensor("0602622F1140", "Demo ID 06");
        addSampleSensor("050893269DE8", "Demo ID 05");
        addSampleSensor("043E5B985F00", "Demo ID 04");
        addSampleSensor("0333C94B9BF7", "Demo ID 03");
        addSampleSensor("024AF224A292", "Demo ID 02");
        addSampleSensor("010000083E2D", "Demo ID 01");

        RMDbgLog.i("RMINFO", "Loaded Sensor IDs: " + arrayScannedSensorIDs.size());

        return true;
    }

    /**
     * Exact, case-sensitive match, so IDs must be upper case as addSensorID stores them. A null
     * list or a null ID in a record throws, the exception is logged to Crashlytics, and false is
     * returned unless a match came first.
     */
    public boolean isSensorIDsInList(String sensorID) {
        boolean result = false;
        try {
            Iterator<RMScannedSensorRecord> iterator = arrayScannedSensorIDs.iterator();


            while (iterator.hasNext()) {
                RMScannedSensorRecord obj = iterator.next();
                if (obj.sensorID.equals(sensorID)) {
                    result = true;
                    break;
                }
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("RMGlobalData isSensorIDsInList()");
        }

        return result;
    }

    /**
     * Index of the first record with this ID, or -1; the same index addresses arrayDashBoard as
     * long as both lists were filled together.
     */
    public int getSensorIDIndexInList(String sensorID) {
        int result = -1;

        int i = 0;
        for(RMScannedSensorRecord obj: arrayScannedSensorIDs) {
            if (obj.sensorID.equals(sensorID)) {
                result = i;
                break;
            }
            i ++;
        }
        return result;
    }

    /**
     * Adds a typed or scanned sensor ID (twelve hex digits, e.g. "0B002FA7C3D3") at the end of the
     * dashboard, stores the list and marks it as the last scanned ID, so that the dashboard
     * reloads and shows it and Settings rebuilds its rows. Returns 0 when added, else the text
     * telling why it is refused: empty, malformed, of an unknown type or already listed.
     */
    public int addSensorID(String sensorID) {
        // Normalises the input, e.g. " 0b002fa7c3d3 " → "0B002FA7C3D3".
        sensorID = sensorID.trim().toUpperCase(Locale.ENGLISH);
        if (sensorID.length() == 0) return R.string.SCAN_05;
        // The pattern check comes before the type lookup, so deviceGetTypeByIDString gets exactly
        // twelve hex digits here.
        if (!sensorID.matches("[0-9A-F]{12}")) return R.string.SCAN_06;
        // A prefix the type table does not know, e.g. "13" (19), gives SENSOR_ID_00_UNKOWN and is
        // refused; the virtual type FF passes.
        if (!isSensorTypeAvailable(deviceGetTypeByIDString(sensorID))) return R.string.SCAN_07;
        if (isSensorIDsInList(sensorID)) return R.string.SCAN_08;

        RMScannedSensorRecord record = new RMScannedSensorRecord();
        record.sensorID = sensorID;
        // The add date uses the same dd.MM.yyyy layout as the samples.
        record.sensorDateStr = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(new Date());
        // Appended at the end of both lists, while samples go to the front; sensorMore and the
        // description are left as a new RMScannedSensorRecord has them.
        arrayScannedSensorIDs.add(record);
        RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
        deviceRecord.deviceid = sensorID;
        deviceRecord.scannedAndUserData = record;
        arrayDashBoard.add(deviceRecord);
        storeSensorIDsInUserDefaults();

        // Marks the entry the dashboard should bring into view.
        strLastScannedSensorID = sensorID;
        showDashboardLastEntry = true;
        updateDashBoard = true;
        // Settings' rows depend on the sensors (the Virtual device button)
        updateSettingCells = true;
        return 0;
    }

    //****************************************************************************************
    // Favorites store/read functions
    //****************************************************************************************

    public void storeFavoritesInUserDefaults() {
        // 1. Convert favorite IDs array to string
        String sFavorites = "";

        // Writes each ID followed by a space, e.g. [3, 17] → "3 17 ".
        for (int i = 0; i < arrayEventIds.size(); i++) {
            Integer iFavID = arrayEventIds.get(i);
            sFavorites = sFavorites + String.valueOf(iFavID) + " ";
        }

        defaultsWrite(sFavorites, "setting_CIFavorites");
    }

    /* Restore favorite IDs in favorites events list */
    boolean loadFavoritesFromUserDefaults() {
        // Rebuilds only arrayEventIds; arrayFavorites is filled by addToFavorites with full
        // events.
        String sFavorites = defaultsRead("setting_CIFavorites");

        RMDbgLog.i("RMINFO", "Global: loadFavoritesFromUserDefaults IDs: " + sFavorites);

        // Convert loaded favorite string to favorites array
        arrayEventIds = new ArrayList<>();

        boolean result = false;

        if (sFavorites.length() > 0) {
            // split drops the trailing empty token: "3 17 " → ["3","17"]. Every token must be a
            // decimal integer, as storeFavoritesInUserDefaults writes them.
            String[] values = sFavorites.split(" ");
            for (int i = 0; i < values.length; i++) {
                int id = Integer.parseInt(values[i]);
                arrayEventIds.add(id);
            }
        }

        // Returns whether at least one ID was loaded.
        if (arrayEventIds.size() > 0) {
            result = true;
        }

        return result;
    }

    // add events to favorites list and event ID to favorite IDs list
    public void addToFavorites(EventRecord event, boolean save) {
        // confirm that favorite to add doesn't already exist in list, otherwise ignore
        for (EventRecord favEvt : arrayFavorites) {
            // Duplicate check by eventId against arrayFavorites only.
            if (favEvt.eventId == event.eventId) {
                return; // Favorite already in list, nothing to do
            }
        }

        // The favourite is a separate EventRecord filled by copyData from the one passed in.
        EventRecord addFavEvent = createEmptyEvent();
        addFavEvent.copyData(event);

        RMDbgLog.i("RMINFO", "Global: addToFavorites, Add to list favorite ID = " + addFavEvent.eventId);
        arrayFavorites.add(addFavEvent);

        // The ID may already be in arrayEventIds, restored by loadFavoritesFromUserDefaults, so it
        // is added only when absent.
        int index = getIndexInStoredFavoriteIDs(addFavEvent.eventId);
        if (index == -1) {
            arrayEventIds.add(addFavEvent.eventId);
        }

        // With save false, the new ID stays in memory until a later call stores the IDs.
        if (save) {
            storeFavoritesInUserDefaults();
        }
    }

    /**
     * Position of eventId in arrayEventIds, or -1; unboxing to int compares values, not Integer
     * objects.
     */
    public int getIndexInStoredFavoriteIDs(int eventId) {
        int result = -1;

        for (int i = 0; i < arrayEventIds.size(); i++) {
            int id = arrayEventIds.get(i);
            if (id == eventId) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Position of the event with this ID in arrayFavorites, or -1.
     */
    private int getIndexInFavorites(int eventId) {
        int result = -1;

        for (int i = 0; i < arrayFavorites.size(); i++) {
            EventRecord rec = arrayFavorites.get(i);
            if (rec.eventId == eventId) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Removes eventId from both favourite lists and returns true only when it was in
     * arrayEventIds; an event present only in arrayFavorites stays there.
     */
    public boolean removeFromFavorites(int eventId, boolean save) {
        // get index of event ID from ID list
        int index = getIndexInStoredFavoriteIDs(eventId);

        boolean result = false;

        if (index < 0) {
            RMDbgLog.i("RMINFO", "Global: removeFromFavorites Unkown id");
        }

        // -1 fails this test, so an unknown ID changes nothing.
        if (index < arrayEventIds.size() && index >= 0) {
            result = true;

            favoritesChanged = true; // Set marker: favorites were changed

            RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from event id list '" + eventId + "' at index " + index);
            // index is an int, so remove(int) removes by position rather than the Integer overload
            // remove(Object).
            arrayEventIds.remove(index);

            // get index of event from favorites list
            index = getIndexInFavorites(eventId);

            // The event may be absent from arrayFavorites, e.g. when only the IDs were loaded;
            // then only the ID is removed.
            if (index < arrayFavorites.size() && index >= 0) {
                RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from favorites list '" + eventId + "' at index " + index);
                arrayFavorites.remove(index);
            }

            if (save) {
                storeFavoritesInUserDefaults();
            }
        }

        // Consistency check after every call, whether or not something was removed.
        if (arrayFavorites.size() != arrayEventIds.size()) {
            RMDbgLog.e("removeFromFavorites", "Fatal error: Favorite IDs != Favorites events !!");
        }

        return result;
    }

    private EventRecord createEmptyEvent() {
        return new EventRecord();
    }

    /**
     * Sets the static wifiConnected and mobileConnected from the active network: each is true only
     * when that network is connected and of its type, so any other connected type, or no network,
     * leaves both false.
     */
    public void updateConnectedFlags() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            // At most one of the two is true, as the active network has a single type.
            wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    /**
     * Starts the dashboard download for all scanned sensors unless a start is still marked.
     * updateConnectedFlags both asks for a fresh connectivity check and lets an offline result
     * show the error dialog; with false the request starts unchecked. Returns true when a task was
     * started.
     */
    public boolean loadDashboard(boolean updateConnectedFlags,
                                 TextView textViewTitle, Handler dataDownloadComplete, Context context) {
        if (updateConnectedFlags) this.updateConnectedFlags();

        if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected || !updateConnectedFlags) {
            // connected, or the connection check was skipped
            if (markerDashboardLoaded != 1) {
                textViewTitle.setText("Dashboard connecting to server...");
                RMDbgLog.i("RMINFO", "GlobalData loadDashboard " + context.getClass().getName());
                loadingDashboardDone = false;
                // Set before the task is created; see markerDashboardLoaded for why it stays 1.
                markerDashboardLoaded = 1;
                // The task is created with kind 3 and result file "RMDashBoard.xml";
                // dataDownloadComplete is passed through to it.
                taskDashBoard = new RMUniversalPostDownloadAndParseTask(textViewTitle,
                        updateConnectedFlags, this.getBaseContext(), "RMDashBoard.xml",
                        3,
                        dataDownloadComplete);

                // Rebuilt right before use so the timestamp and request token are current.
                this.buildStandardParameterString();
                String sParameterString = standardParameterString;

                String sServerURL = "";

                // https uses the default port, http port 8080; the test setting only changes the
                // first label of the host name.
                String PROTOCOL = this.setting_use_https ? "https" : "http";
                String PORT_SUFFIX = this.setting_use_https ? "" : ":8080";
                String SERVER_NAME = "www";
                String SERVER_ROOT_PATH = "api/v1";

                if (this.setting_use_testserver) {
                    SERVER_NAME = "test";
                }
                sServerURL = PROTOCOL + "://"+ SERVER_NAME + ".sensor-cloud.example" + PORT_SUFFIX + "/" + SERVER_ROOT_PATH + "/dashboard";

                // Each listed device ID gets exactly one entry in each measurement list, so
                // positions in the three lists match.
                sParameterString += "&deviceids=";
                String sMeasureFromList = "&measurementfroms=";
                String sMeasureCountList = "&measurementcounts=";

                // While cloning, the stored deviceids text is sent as is and both measurement
                // lists stay empty.
                if (cloningProcessStarted) {
                    sParameterString += deviceids;
                }
                else {
                    int unsupportedCount = 0;
                    for (RMScannedSensorRecord record : arrayScannedSensorIDs) {
                        // The virtual device type FF is never sent with the other IDs.
                        ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(record.sensorID);
                        if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE) {
                            // On the test server every non-virtual ID is sent; otherwise IDs of
                            // unknown type are only counted and get no measurement entry either.
                            if (setting_use_testserver) { // Let's test also unsupported sensors for testing
                                sParameterString = sParameterString + String.format("%s,", record.sensorID);
                            }
                            else {
                                if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN) {
                                    sParameterString = sParameterString + String.format("%s,", record.sensorID);
                                }
                                else {
                                    unsupportedCount ++;
                                    continue;
                                }
                            }

                            // Window start 24 h back: now minus 86400 s, e.g. 1700000000 →
                            // 1699913600.
                            Date date = new Date();
                            long timeNow = date.getTime() / 1000;

                            long timeFrom = timeNow - 24 * 3600;

                            // Cases are ENUM_SENSOR_TYPE ordinals: 3 = SENSOR_ID_03_TYPE_T_H, 7 =
                            // 07, 14 = 0E, 15 = 0F, 21 = SENSOR_ID_18_TYPE_P_T_H.
                            switch (sensorType.ordinal()) {
                                case 3:
                                    // A 03 sensor inside a virtual device asks for the last 24 h
                                    // with count 0; a standalone one asks for 50 values from time
                                    // 0.
                                    if (this.isPartOfExistingWeatherStation(record.sensorID)) {
                                        sMeasureFromList += String.format(Locale.ENGLISH, "%d,", timeFrom);
                                        sMeasureCountList += "0,";
                                    } else {
                                        sMeasureFromList += "0,";
                                        sMeasureCountList += "50,";
                                    }
                                    break;
                                case 7:
                                case 14:
                                case 15:
                                case 21: {
                                    sMeasureFromList += String.format(Locale.ENGLISH, "%d,", timeFrom);
                                    sMeasureCountList += "0,";
                                }
                                break;
                                default:
                                    // Other types send empty entries: a 02 sensor followed by a 07
                                    // sensor gives measurementfroms ",<t>" and measurementcounts
                                    // ",0" after trimming.
                                    sMeasureFromList += ",";
                                    sMeasureCountList += ",";
                                    break;
                            }
                        }
                    }
                    RMDbgLog.i("RMINFO", "Device-IDs dashboard:   " + arrayScannedSensorIDs.size());
                    RMDbgLog.i("RMINFO", "Device-IDs unsupported: " + unsupportedCount);
                }

                // remove tailing ',' from parameter list
                if (sMeasureFromList.length() > 0 && sMeasureFromList.substring(sMeasureFromList.length() - 1, sMeasureFromList.length()).equals(",")) {
                    // A trailing comma is removed from each measurement list; the deviceids list
                    // keeps its final comma.
                    sMeasureFromList = sMeasureFromList.substring(0, sMeasureFromList.length() - 1);
                }
                if (sMeasureFromList.length() > 0 && sMeasureCountList.substring(sMeasureCountList.length() - 1, sMeasureCountList.length()).equals(",")) {
                    sMeasureCountList = sMeasureCountList.substring(0, sMeasureCountList.length() - 1);
                }

                // The lists follow deviceids after the request token, which covers only the
                // standard part.
                sParameterString += sMeasureFromList;
                sParameterString += sMeasureCountList;

                // URL and query are the task's two arguments; execute returns at once and the work
                // runs in the background.
                taskDashBoard.execute(sServerURL, sParameterString);

                return true;
            }
        } else {
            // no connection and not connected flag
            if (updateConnectedFlags) {
                // Offline: the standard error dialog is shown and the method returns false.
                this.showErrorPage(true, "", context);
            }
        }

        return false;
    }

    /**
     * Downloads detail data for one sensor into "RMSensorDetail_<id>.xml" with task kind 0. Unlike
     * loadDashboard, the marker is cleared first when the last task is absent or FINISHED, so a
     * new request can start once the previous one has ended.
     */
    public boolean loadDashboardForOneSensor(boolean updateConnectedFlags, TextView textViewTitle, Handler dataDownloadComplete, String sensorID, Context context) {
        if (updateConnectedFlags) this.updateConnectedFlags();

        if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected || !updateConnectedFlags) {
            // connected, or the connection check was skipped
            if (taskSensorDetail == null) {
                // No earlier task, or one that has finished, means no request is running.
                markerSensorLoaded = 0;
            } else if (taskSensorDetail.getStatus() == AsyncTask.Status.FINISHED) {
                markerSensorLoaded = 0;
            }

            if (markerSensorLoaded != 1) {
                textViewTitle.setText(" Verbinde mit Server: Dashboard ...");
                loadingSensorDetailDone = false;
                markerSensorLoaded = 1;

                // One result file per sensor, e.g. "RMSensorDetail_0B002FA7C3D3.xml".
                String xmlFileName = "RMSensorDetail_" + sensorID + ".xml";
                taskSensorDetail = new RMUniversalPostDownloadAndParseTask(textViewTitle,
                        updateConnectedFlags, this.getBaseContext(), xmlFileName,
                        0,
                        dataDownloadComplete);

                this.buildStandardParameterString();
                String sParameterString = standardParameterString;

                String sServerURL = "";
                String PROTOCOL = this.setting_use_https ? "https" : "http";
                String PORT_SUFFIX = this.setting_use_https ? "" : ":8080";
                String SERVER_NAME = "www";
                String SERVER_ROOT_PATH = "api/v1";

                if (this.setting_use_testserver) {
                    SERVER_NAME = "test";
                }
                sServerURL = PROTOCOL + "://"+ SERVER_NAME + ".sensor-cloud.example" + PORT_SUFFIX + "/" + SERVER_ROOT_PATH + "/device";

                sParameterString += "&deviceid=" + sensorID;

                // Default request: the latest 50 values from time 0.
                String measurementfrom = "&measurementfrom=0";
                String measurementcount = "&measurementcount=50";

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);

                // Begin 24 hour time range
                Date date = new Date();
                long timeNow = date.getTime() / 1000;
                long timeFrom = timeNow - 24 * 3600;

                // Ordinals 7 (07), 9 (09), 15 (0F) and 21 (18) ask for the last 24 h with count 0
                // instead.
                switch (sensorType.ordinal()) {
                    case 7:
                    case 9:
                    case 15:
                    case 21:
                        measurementfrom = "&measurementfrom=" + String.format(Locale.ENGLISH, "%d", timeFrom);
                        measurementcount = "&measurementcount=0";
                        break;
                    case 3:
                        // A 03 sensor asks for 24 h only when it belongs to a virtual device;
                        // otherwise the default stays.
                        if (this.isPartOfExistingWeatherStation(sensorID)) {
                            measurementfrom = "&measurementfrom=" + String.format(Locale.ENGLISH, "%d", timeFrom);
                            measurementcount = "&measurementcount=0";
                        }
                        break;
                }

                sParameterString += measurementfrom;
                sParameterString += measurementcount;

                taskSensorDetail.execute(sServerURL, sParameterString);

                return true;
            }
        } else {
            // no connection and not connected flag
            if (updateConnectedFlags) {
                this.showErrorPage(true, "", context);
            }
        }

        return false;
    }

    /**
     * Downloads measurements of one device between timeFrom and timeTo (Unix seconds; timeTo 0
     * means no upper bound) into xmlResourceName. The task kind depends on the sensor type, and
     * openHTMLFile is passed on as the task's storeFile.
     */
    public boolean loadHistory(boolean updateConnectedFlags, boolean openHTMLFile,
                               TextView textViewTitle, Handler dataDownloadComplete, String deviceId,
                               long timeFrom, long timeTo, String xmlResourceName, Context context) {

        if (updateConnectedFlags) this.updateConnectedFlags();

        if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected || !updateConnectedFlags) {
            // connected, or the connection check was skipped
            if (taskUpdateHistory == null) {
                markerUpdateHistory = 0;
            } else if (taskUpdateHistory.getStatus() == AsyncTask.Status.FINISHED) {
                markerUpdateHistory = 0;
            }

            if (markerUpdateHistory != 1) {
                textViewTitle.setText(" Verbinde mit Server: History ...");
                loadingHistoryDone = false;
                markerUpdateHistory = 1;

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(deviceId);

                // Ordinal 8 (rain) uses task kind 9, ordinal 11 (wind) kind 10, all others kind 1;
                // each task also receives the sensor type.
                switch (sensorType.ordinal()) {
                    case 8: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(textViewTitle,
                                updateConnectedFlags, this.getBaseContext(), xmlResourceName,
                                9,
                                dataDownloadComplete);
                        taskUpdateHistory.sensorType = sensorType;
                    } break;
                    case 11: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(textViewTitle,
                                updateConnectedFlags, this.getBaseContext(), xmlResourceName,
                                10,
                                dataDownloadComplete);
                        taskUpdateHistory.sensorType = sensorType;
                    } break;
                    default: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(textViewTitle,
                                updateConnectedFlags, this.getBaseContext(), xmlResourceName,
                                1,
                                dataDownloadComplete);
                        taskUpdateHistory.sensorType = sensorType;
                    }
                    break;
                }

                this.buildStandardParameterString();

                String sParameterString = standardParameterString;
                String sServerURL = "";
                String PROTOCOL = this.setting_use_https ? "https" : "http";
                String PORT_SUFFIX = this.setting_use_https ? "" : ":8080";
                String SERVER_NAME = "www";
                String SERVER_ROOT_PATH = "api/v1";

                if (this.setting_use_testserver) {
                    SERVER_NAME = "test";
                }
                sServerURL = PROTOCOL + "://"+ SERVER_NAME + ".sensor-cloud.example" + PORT_SUFFIX + "/" + SERVER_ROOT_PATH + "/device/measurements";

                // Create parameters to access the web service with ID, start and end of request time
                sParameterString += String.format("&deviceid=" + deviceId);
                // Start of the range in seconds, e.g. "&from=1699913600".
                sParameterString += String.format("&from=%d", timeFrom);

                // timeTo 0 leaves out the to parameter, so only from is sent.
                if (timeTo != 0) {
                    sParameterString += String.format("&to=%d", timeTo);
                }

                // storeFile is set before execute, since the task reads its fields once it runs.
                taskUpdateHistory.storeFile = openHTMLFile;
                taskUpdateHistory.execute(sServerURL, sParameterString);

                return true;
            }
        } else {
            // no connection and not connected flag
            if (updateConnectedFlags) {
                this.showErrorPage(true, "", context);
            }
        }

        return false;
    }

    /**
     * Fetches alarm events of one sensor: page 1 with setting_pageSize entries, stored in
     * strFileSystem with task kind 5. bLockUI has the role updateConnectedFlags has in the
     * loaders: it triggers the connectivity check and the error dialog and is passed to the task.
     */
    public boolean loadAlerts(boolean bLockUI, TextView textViewTitle, Handler esHandler, String sensorId, String strFileSystem, Context lContext) {

        if (bLockUI)
            updateConnectedFlags();

        if( wifiConnected || mobileConnected || !bLockUI)
        {
            // Stays true unless the previous alert task is still running.
            boolean bStartTask=true;
            if (taskUpdateAlerts == null) {
                markerUpdateAlerts = 0;
            } else if (taskUpdateAlerts.getStatus() == AsyncTask.Status.FINISHED) {
                markerUpdateAlerts = 0;
            } else {
            }

            if (markerUpdateAlerts != 1) {
                textViewTitle.setText(" Verbinde mit Server: History ...");
                loadingAlertsDone=false;

                markerUpdateAlerts = 1;
                // The task also gets the sensor type from the ID right after creation.
                taskUpdateAlerts = new RMUniversalPostDownloadAndParseTask(textViewTitle,bLockUI,getBaseContext(),strFileSystem,5,esHandler); //5 = history

                taskUpdateAlerts.sensorType=deviceGetTypeByIDString(sensorId);

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                // Alerts, settings, export, reset and clone use a different host from the
                // dashboard and history loaders, chosen the same way by the test-server and https
                // settings.
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/measurements";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/measurements";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/measurements";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/measurements";
                }
                strParameter += String.format("&deviceid=%s",sensorId);
                // Sends alarmeventsonly=true and orderdesc=true, then page 1 and the page size,
                // e.g. 5000 → "&page=1&pagesize=5000".
                strParameter += String.format("&alarmeventsonly=%s", "true");

                strParameter += String.format("&orderdesc=%s", "true");
                strParameter += String.format(Locale.ENGLISH, "&page=%d", 1);
                strParameter += String.format(Locale.ENGLISH, "&pagesize=%d", setting_pageSize);

                taskUpdateAlerts.execute(strUrl,strParameter);
            } else {
                bStartTask = false;
            }

            return bStartTask;

        } else {
            if (bLockUI) {
                showErrorPage(true,"",lContext);
            }
            return false;
        }

    }

    /** A value for a request's form, URL-encoded as UTF-8: "Tom & Jerry" gives "Tom+%26+Jerry". */
    static String formEncoded(String value) {
        // Every Java platform supports UTF-8, so the catch that returns the raw value does not run
        // in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Uploads a sensor's name and alarm settings with task kind 2 into "RMSettingsUpdate.xml". The
     * settings block depends on the type: most types use alarmsettings, some have their own
     * settings object, the 0A type adds four names, and types without a case send only deviceid
     * and name.
     */
    public boolean startSettingsUpload( boolean bLockUI, TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext) {

        if (bLockUI)
            updateConnectedFlags();

        if (wifiConnected || mobileConnected || !bLockUI) {
            boolean bStartTask = true;
            if (taskSensorUpdateSettings == null) {
                markerUpdateSetting = 0;
            } else if (taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                markerUpdateSetting = 0;
            } else {

            }
            if (markerUpdateSetting != 1) {
                textViewTitle.setText(" Verbinde mit Server: Update Settings ...");
                loadingUpdateSettingDone=false;

                markerUpdateSetting = 1;
                taskSensorUpdateSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,bLockUI, getBaseContext(), "RMSettingsUpdate.xml", 2, esHandler); //2 = update_settings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                strParameter += String.format("&deviceid=%s", sensorDev.deviceid);
                // The description is URL-encoded, so '&' or '=' in a name stay inside the value.
                strParameter += String.format("&name=%s", formEncoded(sensorDev.scannedAndUserData.sensorUserDescription));

                // cases are positions in ENUM_SENSOR_TYPE
                switch (deviceGetTypeByIDString(sensorDev.deviceid).ordinal()) {
                    // Ordinals 1–7, 9, 14, 15 and 20–23 (types 01–07, 09, 0E, 0F, 17, 18, 20, 21)
                    // share the common alarm settings.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 14:
                    case 15:
                    case 20:
                    case 21:
                    case 22:
                    case 23: {
                        strParameter += sensorDev.alarmsettings.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinal 8 (08) uses the rain sensor settings.
                    case 8: {
                        strParameter += sensorDev.alarmSettingsRainSensor.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinal 10 (0A) sends its own settings plus sd1name to sd4name, each
                    // URL-encoded.
                    case 10: {
                        strParameter += sensorDev.alarmSettingsSmokeDetector.getPostDataForSettingsUpload();
                        strParameter += String.format("&%s=%s", "sd1name", formEncoded(sensorDev.sd1name));
                        strParameter += String.format("&%s=%s", "sd2name", formEncoded(sensorDev.sd2name));
                        strParameter += String.format("&%s=%s", "sd3name", formEncoded(sensorDev.sd3name));
                        strParameter += String.format("&%s=%s", "sd4name", formEncoded(sensorDev.sd4name));

                        break;
                    }
                    // Ordinal 11 (0B) uses the wind settings.
                    case 11: {
                        strParameter += sensorDev.alarmSettingsWindmeter.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinal 16 (SENSOR_ID_10_TYPE_W) uses the window sensor settings.
                    case 16: {
                        strParameter += sensorDev.alarmSettingsWindowSensor.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinal 17 (SENSOR_ID_11_TYPE_TH_TH_TH_TH) uses alarmSettings3Plus1Sensor.
                    case 17: {
                        strParameter += sensorDev.alarmSettings3Plus1Sensor.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinal 18 (SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) uses the humidity monitor
                    // settings.
                    case 18: {
                        strParameter += sensorDev.alarmSettingsHumidityMonitor.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinals 0, 12, 13, 19 (15) and 24 (FF) send no settings block.
                    default: {
                        break;
                    }
                }

                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/updatesettings";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/updatesettings";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/updatesettings";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/updatesettings";
                }

                // The settings block is appended after the request token, so the token does not
                // cover it.
                taskSensorUpdateSettings.execute(strUrl,strParameter);
            } else {
                bStartTask = false;
            }
            return bStartTask;
        } else {
            if (bLockUI) {
                showErrorPage(true,"",lContext);
            }
            return false;
        }
    }

    /**
     * Sends a device's export address and weekly-export flag with task kind 6. Unlike the loaders
     * it always checks connectivity and always shows the error dialog when offline; it also
     * returns false while an export is still running.
     */
    public boolean startExportSettingsUpload(TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext) {

        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskExportSettings == null) {
                markerExportSettings = 0;
            } else if (taskExportSettings.getStatus() == AsyncTask.Status.FINISHED) {
                markerExportSettings = 0;
            } else {

            }
            if (markerExportSettings != 1) {
                textViewTitle.setText(" Connecting server: Export ...");
                loadingExportSettingsDone=false;

                markerExportSettings = 1;
                // Created with an empty result file name and UI locking on.
                taskExportSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,true, getBaseContext(), "", 6, esHandler); //6 = exportsettings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/sendmeasurements";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/sendmeasurements";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/sendmeasurements";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/sendmeasurements";
                }

                strParameter += String.format("&deviceid=%s",sensorDev.deviceid);
                // The address is URL-encoded; deviceid goes in unencoded as hex text.
                strParameter += String.format("&email=%s", formEncoded(sensorDev.alarmsettings.exportemail));
                // The weekly flag is sent as the text true or false.
                if (sensorDev.alarmsettings.exportweeklyactive)
                    strParameter +="&weeklyexport=true";
                else
                    strParameter +="&weeklyexport=false";
                taskExportSettings.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }


    /**
     * resetIndex selects which min/max value to reset within the sensor's type. A value with no
     * matching branch, or a type not listed, sends a request with only the device ID.
     */
    public boolean startMinMaxResetUpload(TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext, int resetIndex) {

        // Same connectivity and marker handling as the export upload, with task kind 7.
        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskMinMaxReset == null) {
                markerMinMaxReset = 0;
            } else if (taskMinMaxReset.getStatus() == AsyncTask.Status.FINISHED) {
                markerMinMaxReset = 0;
            } else {

            }
            if (markerMinMaxReset != 1) {
                textViewTitle.setText(" Connecting server: MinMaxReset ...");
                loadingMinMaxResetDone=false;

                markerMinMaxReset = 1;
                taskMinMaxReset = new RMUniversalPostDownloadAndParseTask(textViewTitle,true,getBaseContext(), "", 7, esHandler); //7 = minmaxreset

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/resetminmax";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/resetminmax";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/resetminmax";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/resetminmax";
                }
                strParameter += String.format("&deviceid=%s",sensorDev.deviceid);

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorDev.deviceid);
                // cases are positions in ENUM_SENSOR_TYPE
                switch (sensorType.ordinal()) {
                    // Ordinal 1 (01): index 0 → t1reset, 1 → t2reset.
                    case 1: {
                        if (resetIndex==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (resetIndex==1)
                            strParameter += String.format("&%s=true", "t2reset");

                        break;
                    }
                    // Ordinal 9 (09): 0 → t1reset, 1 → hreset, 2 → t2reset.
                    case 9: {
                        if (resetIndex==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (resetIndex==1)
                            strParameter += String.format("&%s=true", "hreset");
                        if (resetIndex==2)
                            strParameter += String.format("&%s=true", "t2reset");

                        break;
                    }
                    // Ordinal 14 (0E): 0 → t1reset, 1 → hreset.
                    case 14: {
                        if (resetIndex==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (resetIndex==1)
                            strParameter += String.format("&%s=true", "hreset");

                        break;
                    }
                    // Ordinal 21 (18): 0 → apreset, 1 → t1reset, 2 → hreset; e.g. an ID starting
                    // "18" with resetIndex 0 adds "&apreset=true".
                    case 21: {
                        if (resetIndex==0)
                            strParameter += String.format("&%s=true", "apreset");
                        if (resetIndex==1)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (resetIndex==2)
                            strParameter += String.format("&%s=true", "hreset");

                        break;
                    }
                    default:
                        break;
                }
                taskMinMaxReset.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }

    /**
     * Sends sNewDeviceId as newphoneid after the standard parameters with task kind 8; same
     * connectivity and marker handling as the export upload.
     */
    public boolean startCloneSettingsUpload(TextView textViewTitle, Handler esHandler,String sNewDeviceId, Context lContext) {

        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskCloneSettings == null) {
                markerCloneSettings = 0;
            } else if (taskCloneSettings.getStatus()==AsyncTask.Status.FINISHED) {
                markerCloneSettings = 0;
            } else {

            }
            if (markerCloneSettings!=1) {
                textViewTitle.setText(" Connecting server: Clone ...");
                loadingCloneSettingsDone=false;

                markerCloneSettings = 1;
                taskCloneSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,true,getBaseContext(), "",8,esHandler); //8 = clonesettings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/clonephoneid";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/clonephoneid";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/clonephoneid";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/clonephoneid";
                }
                strParameter += String.format("&%s=%s","newphoneid",sNewDeviceId);
                taskCloneSettings.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }

    /**
     * Localized resource string for stringID in the current configuration.
     */
    private String NSLocalizedString(int stringID) {
        return getResources().getString(stringID);
    }

    /**
     * bStandard true shows the generic message; false puts another message in front of the detail
     * text. The request methods in this class pass true.
     */
    public void showErrorPage( boolean bStandard, String sDetailedError, Context lContext) {

        if (bStandard) {
            dialogErrorOK(NSLocalizedString(R.string.HISTORY_08),lContext);
        } else {
            dialogErrorOK(NSLocalizedString(R.string.HISTORY_07)+" "+sDetailedError,lContext);
        }
    }

    /**
     * Shows a two-button dialog titled with the app name; both buttons only close it. Any
     * exception, including a context that is not an Activity, is logged and no dialog appears.
     */
    public void dialogErrorOK (String strMessage, Context lContext) {
        try {
            Activity activity = (Activity)lContext;
            // A finishing activity's window can no longer host a dialog, so the method returns
            // without showing one.
            if (!activity.isFinishing())
            {
            } else {
                return;
            }
            AlertDialog.Builder lDialog ;
            if (lContext==null)
                lDialog  = new AlertDialog.Builder(globalContext,R.style.CustomTheme_Dialog);
            else
                lDialog  = new AlertDialog.Builder(lContext,R.style.CustomTheme_Dialog);


            String strTitle = stringAppName;
            String strCancel = NSLocalizedString(R.string.Cancel);

            // Cancel has no listener and OK an empty one, so both simply dismiss.
            lDialog.setNegativeButton(strCancel, null);
            String strOK = NSLocalizedString(R.string.SEARCH_08);
            lDialog.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {

                }
            });


            RMDialogBuilder rmDialogBuilder = new RMDialogBuilder();
            // Title, message and styling are applied to the builder before create().
            rmDialogBuilder.setRMDialogGUI(globalContext, lDialog, strTitle, strMessage);
            AlertDialog alertDialog =lDialog.create();

            // Button styling comes after show(), because an AlertDialog creates its buttons only
            // when shown.
            alertDialog.show();
            rmDialogBuilder.setRMDialogButtonGUI(globalContext,alertDialog,false,false);

        } catch (Exception e) {
            Log.e("RMINFO", "RMGlobalData dialogErrorOK: " + e.getLocalizedMessage());
        }
    }

    /**
     * Type from the first two characters read as hex, e.g. "0B002FA7C3D3" → 0x0B = 11 →
     * SENSOR_ID_0B_TYPE_D_V_V. Text that is not 12 characters long, or has a non-hex prefix, gives
     * SENSOR_ID_00_UNKOWN; the other ten characters are not checked.
     */
    public ENUM_SENSOR_TYPE deviceGetTypeByIDString(String sensorIdString) {
        ENUM_SENSOR_TYPE result = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
        if (sensorIdString.length()==12) {
            String tmp = sensorIdString.substring(0,2);
            int nVal = 0;
            try {
                nVal = Integer.parseInt(tmp,16);
                result = deviceGetTypeByID(nVal);
            } catch (NumberFormatException nfe ) {
                // a non-hex prefix leaves the type unknown
            }
        }
        return result;
    }

    /**
     * The hex in each constant's name is its prefix value, e.g. 0x15 = 21 → SENSOR_ID_15, 0x20 =
     * 32, 0x21 = 33, 0xFF = 255. Any other value, including 0x0C and 0x0D, stays
     * SENSOR_ID_00_UNKOWN.
     */
    public ENUM_SENSOR_TYPE deviceGetTypeByID(int nSensorID) {
        ENUM_SENSOR_TYPE nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
        switch (nSensorID) {
            case (1):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP;
                break;
            }
            case (2):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_02_TYPE_T;
                break;
            }
            case (3):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H;
                break;
            }
            case (4):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H;
                break;
            }
            case (5):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H;
                break;
            }
            case (6):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_06_TYPE_T_TP_H;
                break;
            }
            case (7):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H;
                break;
            }
            case (8):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN;
                break;
            }
            case (9):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H;
                break;
            }
            case (10):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T;
                break;
            }
            case (11):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V;
                break;
            }
            case (14):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H;
                break;
            }
            case (15):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP;
                break;
            }
            case (16):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W;
                break;
            }
            case (17):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH;
                break;
            }
            case (18):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH;
                break;
            }
            case 21:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4;
                break;
            }
            case 23:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC;
                break;
            }
            case 24:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H;
                break;
            }
            case 33:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H;
                break;
            }
            case 32:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T;
                break;
            }
            case 255:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE;
                break;
            }
            default:
            {
                //Unknown Value
                break;
            }
        }
        return nRetValue;
    }

    /**
     * True for every ordinal from 1 to 24 except 12 and 13 (0C, 0D), false for 0; since
     * deviceGetTypeByID never returns 0C or 0D, for IDs this means the prefix is known.
     */
    public boolean isSensorTypeAvailable(ENUM_SENSOR_TYPE nSensorType) {
        boolean bRetVal=true;
        // cases are positions in ENUM_SENSOR_TYPE
        switch (nSensorType.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            {
                break;
            }
            default:
            {
                bRetVal = false;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Number of values a type reports. The start value 4 is kept only by ordinals 5 and 7;
     * ordinals without a case (0, 4, 6, 9, 11, 12, 13, 21, 23) get the default 3.
     */
    public int deviceGetNrOfMeasurements(ENUM_SENSOR_TYPE nSensorType) {
        int nRetValue=4;
        // cases are positions in ENUM_SENSOR_TYPE
        switch (nSensorType.ordinal()) {
            case 1:
            case 3:
            case 14:
            case 15:
            case 18:
            case 20:
            {
                nRetValue=2;
                break;
            }
            case 2:
            case 8:
            case 16:
            case 22:
            {
                nRetValue=1;
                break;
            }
            case 5:
            case 7:
            {
                break;
            }
            case 10:
            {
                nRetValue=5;
                break;
            }
            case 17:
            {
                nRetValue=8;
                break;
            }
            case 19:
            {
                nRetValue=0;
                break;
            }
            case 24:
            {
                nRetValue=6;
                break;
            }
            default:
            {
                nRetValue=3;
                break;
            }
        }
        return nRetValue;
    }

    /**
     * Kind of unit per value slot; deviceGetUnitString turns a kind into text, following the
     * Celsius and millimetre settings for the two switchable kinds. The trailing note lists
     * setting_Units_speed_mode codes 0–4.
     */
    public enum UNIT_ENUM_TYPE {UNIT_CELSIUS_FAHRENHEIT, UNIT_PERCENT, UNIT_PERCENT_SWITCH, UNIT_PPM, UNIT_MM_INCH, UNIT_TEXT_ONLY, UNIT_SPEED, UNIT_PRESSURE}                           // Default: Use m/s -> 0 / km/h -> 1 / miles/h -> 2 / knoten -> 3 / Bft -> 4

    /**
     * Localized labels, one per value slot, by type ordinal; ordinals without a case (0, 12, 13)
     * get three labels and ordinal 19 none. The texts come from string resources and follow the
     * device language.
     */
    public ArrayList<String> deviceGetValueDescriptionArray(ENUM_SENSOR_TYPE deviceType) {
        ArrayList<String> valueArray = new ArrayList<String>();
        switch (deviceType.ordinal()) {
            case 1:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 2:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 3:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 4:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_07)));
                    break;
                }
            case 5:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_13), NSLocalizedString(R.string.SENSOR_12)));
                    break;
                }
            case 6:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 7:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_12), NSLocalizedString(R.string.SENSOR_26)));
                    break;
                }
            case 8:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.RAIN_START_02)));
                    break;
                }
            case 9:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 10:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SMOKE_07), NSLocalizedString(R.string.SMOKE_08), NSLocalizedString(R.string.SMOKE_09), NSLocalizedString(R.string.SMOKE_10), NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 11:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.WIND_06), NSLocalizedString(R.string.WIND_04), NSLocalizedString(R.string.WIND_05)));
                    break;
                }
            case 14:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 15:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 16:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.WINDOW_01)));
                    break;
                }
            case 17:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 18:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD)));
                    break;
                }
            case 19:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(new String[0]));
                    break;
                }
            case 20:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.ID17_SENSOR)));
                    break;
                }
            case 21:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_39), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 22:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 23:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.ID21_00), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 24:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.RAIN_START_02),
                            NSLocalizedString(R.string.WIND_06),
                            NSLocalizedString(R.string.WIND_04),
                            NSLocalizedString(R.string.WIND_05),
                            NSLocalizedString(R.string.SENSOR_10),
                            NSLocalizedString(R.string.SENSOR_11)
                            ));
                    break;
                }
            default: {
                valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                break;
            }
        }
        return valueArray;
    }

    /**
     * Unit kind for each value slot of a type, e.g. ordinal 21 (18) → pressure, temperature,
     * percent; ordinals 0, 12 and 13 get the default three kinds and ordinal 19 none.
     */
    public ArrayList<UNIT_ENUM_TYPE> deviceGetMeasurementUnitArray(ENUM_SENSOR_TYPE sensorType) {
        ArrayList<UNIT_ENUM_TYPE> unitArray = new ArrayList<UNIT_ENUM_TYPE>();
        switch (sensorType.ordinal())
        {
            case 1:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 2:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 3:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 4:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
                    break;
                }
            case 5:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PPM);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 6:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 7:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 8:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
                    break;
                }
            case 9:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 10:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 11:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    break;
                }
            case 14:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 15:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 16:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    break;
                }
            case 17:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 18:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 19:
                {
                    break;
                }
            case 20:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
                    break;
                }
            case 21:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PRESSURE);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 22:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 23:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PPM);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 24:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            default:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break; //Default Return
                }
        }
        return unitArray;
    }

    /**
     * Unit texts per value slot, applying the Celsius, millimetre and speed settings, e.g. ordinal
     * 3 with Fahrenheit → ["°F", "%"]; text-only slots get "".
     */
    public ArrayList<String> deviceGetUnitStringArray(ENUM_SENSOR_TYPE sensorType) {
        //return an array in dependency to the sensor
        ArrayList<String> unitStringsArray = new ArrayList<String>();
        switch (sensorType.ordinal()) {
            case 1:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F"));
                    }
                    break;
                }
            case 2:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F"));
                    }
                    break;
                }
            case 3:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%"));
                    }
                    break;
                }
            case 4:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", ""));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", ""));
                    }
                    break;
                }
            case 5:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "ppm", "°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "ppm", "°F"));
                }
                break;
            case 6:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            case 7:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F", "%"));
                    }
                    break;
                }
            case 8:
                {
                    if (setting_Units_use_mm) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("mm"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("in"));
                    }
                    break;
                }
            case 9:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                    }
                    break;
                }
            case 10:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("", "", "", "", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("", "", "", "", "°F"));
                    }
                    break;
                }
            case 11:
                {
                    // Wind units follow setting_Units_speed_mode 0–4; with any other mode this
                    // inner switch assigns nothing and the list stays empty.
                    switch (setting_Units_speed_mode) {
                        case 0: //m/s
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_03), NSLocalizedString(R.string.WIND_SETTINGS_03)));
                            break;
                        case 1: //km/h
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_04), NSLocalizedString(R.string.WIND_SETTINGS_04)));
                            break;
                        case 2: //miles/h;
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_05), NSLocalizedString(R.string.WIND_SETTINGS_05)));
                            break;
                        case 3: //Knoten
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_06), NSLocalizedString(R.string.WIND_SETTINGS_06)));
                            break;

                        case 4: //bft
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_07), NSLocalizedString(R.string.WIND_SETTINGS_07)));
                            break;
                   }
                    break;
                }
            case 14:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%"));
                    }
                    break;
                }
            case 15:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F"));
                    }
                    break;
                }
            case 16:
                unitStringsArray = new ArrayList<String>(Arrays.asList(""));
                break;
            case 17:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C", "°C", "°C", "%", "%", "%", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F", "°F", "°F", "%", "%", "%", "%"));
                }
                break;
            case 18:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "%", "%", "%", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "%", "%", "%", "%"));
                }
                break;
            case 19:
                unitStringsArray = new ArrayList<String>(Arrays.asList(new String[0]));
                break;
            case 20:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", ""));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", ""));
                }
                break;
            case 21:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("hPa", "°C", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("hPa", "°F", "%"));
                }
                break;
            case 22: {
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }
            case 23: {
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("ppm", "°C", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("ppm", "°F", "%"));
                }
                break;
            }
        case 24:
        {
            // Ordinal 24 (FF) builds eight slots from the three settings, e.g. Celsius, km/h and
            // mm → [°C, %, mm, "", km/h, km/h, °C, %]; an unknown speed mode leaves both speed
            // texts "".
            String deg = "°C";
            if (setting_Units_use_celsius == false) {
                deg = "°F";
            }
            // stays empty for an unknown speed mode
            String speedunit = "";
            switch (setting_Units_speed_mode) {
                case 0:
                    speedunit ="m/s";
                    break;
                case 1:
                    speedunit ="km/h";
                    break;
                case 2:
                    speedunit ="miles/h";
                    break;
                case 3:
                    speedunit ="kn";
                   break;
                case 4:
                    speedunit ="Bft";
                    break;

            }
            String rainUnit = "in";
            if (setting_Units_use_mm == true) { rainUnit = "mm";}
            unitStringsArray = new ArrayList<String>(Arrays.asList(deg,
                                                                               "%",
                                                                                rainUnit,
                                                                                "",
                                                                                speedunit,
                                                                                speedunit,
                                                                                deg,
                                                                                "%"));
            break;
        }
        default:
            if (setting_Units_use_celsius == true) {
                unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
            } else {
                unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
            }
            break;
    }
        return unitStringsArray;
    }              //Units


    //----------------------------------------------------------------
    // --> return image-name-array for the sensor type, depending on the theme (0 = classic)
    public ArrayList<String> deviceGetImageArray(ENUM_SENSOR_TYPE typ_sensor){
        // themeNr 0 picks the classic image names, any other theme the modern ones; both then
        // depend on DASHBOARD_FULL_BG_COLOR.
        if (globalTheme.themeNr == 0)
            return deviceGetImageArrayClassic(typ_sensor);
        return deviceGetImageArrayModern(typ_sensor);
        }

    /**
     * Image names per value slot for non-classic themes: the first list when
     * DASHBOARD_FULL_BG_COLOR is set, the second otherwise. Ordinal 19 gets none, and ordinals
     * without a case get the default three.
     */
    public ArrayList<String> deviceGetImageArrayModern(ENUM_SENSOR_TYPE typ_sensor){
        //----------------------------------------------------------------
        // List of images PHONE - MODERN, selected by the ordinal of the sensor type
        //----------------------------------------------------------------

        ArrayList<String> result = new ArrayList<>();
        switch (typ_sensor.ordinal()) {
        case 1: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_temperature_probe"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
        case 2: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature"            ))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
        case 3: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                    ))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        case 4: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_h2o"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_h2o_dark_32")); break;
        case 5: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature_inside","sym_humidity_inside","sym_airquality","sym_temperature_outside"))
                                                 : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32")); break;
        case 6: result = DASHBOARD_FULL_BG_COLOR
                  ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_temperature_pool"))
                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        case 7: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature_inside","sym_humidity_inside","sym_temperature_outside","sym_humidity_outside"))
                                                 : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32")); break;
        case 8: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_umbrella","fa_umbrella_32" ))
                                                 : new ArrayList<>(Arrays.asList("fa_umbrella_invert_32","fa_umbrella_32")); break;
        case 9: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_temperature_probe"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        case 10: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255","sym_temperature","fa_clock_o"))
                                                  : new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155","icon_device_temperature","fa_clock_o")); break;
        case 11: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_wind_direction","sym_wind","sym_wind"                                 ))
                                                  : new ArrayList<>(Arrays.asList("windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255")); break;
        case 14: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                                                  ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        case 15: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_temperature_probe"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
        case 16: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_window_opened" ,"sym_window_closed"))
                                                  : new ArrayList<>(Arrays.asList("window_opened_invert_32","window_closed_invert_32")); break;
        case 17: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                                                  ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        case 18: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_humidity","sym_humidity","sym_humidity","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity")); break;
        case 19: result = new ArrayList<>(); break;
        case 20: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","ac_on","ac_off"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","ac_on","ac_off")); break;
        case 21: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("air_pressure","sym_temperature","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("air_pressure","icon_device_temperature","icon_device_humidity")); break;
        case 22: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature" ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
        case 23: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_airquality","sym_temperature","sym_humidity"       ))
                      : new ArrayList<>(Arrays.asList("air_quality_inside_32","icon_device_temperature","icon_device_humidity")); break;
        case 24: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_umbrella","sym_wind_direction","sym_wind","sym_wind","sym_temperature","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","fa_umbrella_invert_32","windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255","icon_device_temperature","icon_device_humidity")); break;
        default: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature" ,"icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                            : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
    }

        return result;
    }

    /**
     * Classic-theme variant with the older icon names; for ordinals 5 and 7 both branches give the
     * same list.
     */
    public ArrayList<String>  deviceGetImageArrayClassic(ENUM_SENSOR_TYPE typ_sensor) {
        //----------------------------------------------------------------
        // List of images PHONE - CLASSIC, selected by the ordinal of the sensor type
        //----------------------------------------------------------------

        ArrayList<String> result = new ArrayList<>();
        switch (typ_sensor.ordinal()) {
            case 1: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_temperature_probe"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
            case 2: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature"            ))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
            case 3: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                    ))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 4: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_h2o_32"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_h2o_dark_32")); break;
            case 5: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32"))
                                                     : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32")); break;
            case 6: result = DASHBOARD_FULL_BG_COLOR
                    ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                    : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
            case 7: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32"))
                                                     : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32")); break;
            case 8: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_umbrella_invert_32","fa_umbrella_32" ))
                                                     : new ArrayList<>(Arrays.asList("fa_umbrella_32","fa_umbrella_32")); break;
            case 9: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
            case 10: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255","icon_small_sensor_temperature","fa_clock_o"))
                                                      : new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155","icon_device_temperature","fa_clock_o")); break;
            case 11: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("windrose_32","wind_32","wind_32"                                 ))
                                                      : new ArrayList<>(Arrays.asList("windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255")); break;
            case 14: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                                                  ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 15: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_temperature_probe"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
            case 16: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("window_opened_32" ,"window_closed_32"))
                                                      : new ArrayList<>(Arrays.asList("window_opened_invert_32","window_closed_invert_32")); break;
            case 17: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                                                  ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 18: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity")); break;
            case 19: result = new ArrayList<>(); break;
            case 20: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","ac_on","ac_off"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","ac_on","ac_off")); break;
            case 21: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("air_pressure","icon_small_sensor_temperature","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("air_pressure","icon_device_temperature","icon_device_humidity")); break;
            case 22: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature" ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
            case 23: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_airquality","icon_small_sensor_temperature","icon_small_sensor_humidity"       ))
                    : new ArrayList<>(Arrays.asList("air_quality_inside_32","icon_device_temperature","icon_device_humidity")); break;
            case 24: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","fa_umbrella_invert_32","windrose_32","wind_32","wind_32","icon_small_sensor_temperature","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","fa_umbrella_32","windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255","icon_device_temperature","icon_device_humidity")); break;
            default: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature" ,"icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        }
        return result;
    }




    //----------------------------------------------------------------
    // --> return Format string array
    public ArrayList<String>  deviceGetFormatStringArray(ENUM_SENSOR_TYPE typ_sensor) {
        //----------------------------------------------------------------
        // List of Format string, selected by the ordinal of the sensor type
        //----------------------------------------------------------------
        // %s --> Text
        // %.1f --> one decimal, e.g. 23.6
        // %.0f --> no decimals, e.g. 42
        // speed mode 4 shows wind values without decimals

        ArrayList<String> result = new ArrayList<>();

        // Format patterns per value slot for String.format, e.g. "%.1f" with 21.34 → "21.3". Speed
        // mode 4 drops the decimals of the wind slots for ordinals 11 and 24.
        switch (typ_sensor.ordinal()) {
            case 1: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 2: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 3: result = new ArrayList<>(Arrays.asList("%.1f","%.1f"          )); break;
            // A %s slot prints the float passed to getFormattedValueString in its Float.toString
            // form, e.g. 1.0 → "1.0".
            case 4: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%s"          )); break;
            case 5: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.0f","%.1f"          )); break;
            case 6: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 7: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f","%.1f"          )); break;
            case 8: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 9: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 10: result = new ArrayList<>(Arrays.asList("%s","%s","%s","%s","%.1f"          )); break;
            // Speed mode 4 shows whole numbers for speed and gust, e.g. 3.6 → "4".
            case 11: result = setting_Units_speed_mode == 4 ?
            new ArrayList<>(Arrays.asList("%s","%.0f","%.0f"          )) :
            new ArrayList<>(Arrays.asList("%s","%.1f","%.1f"          )); break;
            case 14: result = new ArrayList<>(Arrays.asList("%.1f","%.1f"          )); break;
            case 15: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 16: result = new ArrayList<>(Arrays.asList("%s"          )); break;
            case 17: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f","%.1f","%.0f","%.0f","%.0f","%.0f"          )); break;
            case 18: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.0f","%.0f","%.0f","%.0f"          )); break;
            case 19: result = new ArrayList<>(); break;
            case 20: result = new ArrayList<>(Arrays.asList("%.1f","%s"          )); break;
            case 21: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 22: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 23: result = new ArrayList<>(Arrays.asList("%.0f","%.1f","%.1f"          )); break;
            case 24: result = setting_Units_speed_mode == 4 ?
            new ArrayList<>(Arrays.asList("%.1f","%.0f","%.1f","%s","%.0f","%.0f","%.1f","%.0f"          )) :
            new ArrayList<>(Arrays.asList("%.1f","%.0f","%.1f","%s","%.1f","%.1f","%.1f","%.0f"          )); break;
            default: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
        }
        return result;
    }

    /**
     * Variant with humidity-like slots at no decimals, e.g. ordinal 3 gives ["%.1f", "%.0f"], so
     * 55.5 shows "56" under Java's half-up rounding; ordinals without a case (0, 10, 12, 13) get
     * the default three.
     */
    public ArrayList<String> deviceGetFormatScrollStringArray(RMGlobalData.ENUM_SENSOR_TYPE type) {

        ArrayList<String> array = new ArrayList<String>();

        // formats per sensor type ordinal
        switch (type.ordinal())
        {
            case 1:
            case 14:
            case 15:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f"
                ));
                break;
            case 2:
            case 8:
            case 22:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f"
                ));
                break;
            case 3:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f"
                ));
                break;
            case 4:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%s"
                ));
                break;
            case 5:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.1f"
                ));
                break;

            case 6:
            case 9:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f"
                ));
                break;

            case 7:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f",
                        "%.0f"
                ));
                break;

            case 11:
                if (setting_Units_speed_mode==4) {
                    array = new ArrayList<String>(Arrays.asList(
                            "%s",
                            "%.0f",
                            "%.0f"
                    ));
                } else {
                    array = new ArrayList<String>(Arrays.asList(
                            "%s",
                            "%.1f",
                            "%.1f"
                    ));
                }
                break;

            case 16:
                array = new ArrayList<String>(Arrays.asList(
                        "%s"
                ));
                break;

            case 17:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f",
                        "%.1f",
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f"
                ));
                break;

            case 18:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f"
                ));
                break;

            case 19:
                array = new ArrayList<String>();
                break;

            case 20:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%s"
                ));
                break;

            case 21:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f",
                        "%.0f"
                ));
                break;

            case 23:
                array = new ArrayList<String>(Arrays.asList(
                        "%.0f",
                        "%.1f",
                        "%.1f"
                ));
                break;

            case 24:
                if (setting_Units_speed_mode==4) {
                    array = new ArrayList<String>(Arrays.asList(
                            "%.1f",  //0
                            "%.0f",  //1
                            "%.1f",  //2
                            "%s",    //3
                            "%.0f",  //4
                            "%.0f",  //5
                            "%.1f",  //6
                            "%.0f"   //7
                    ));
                } else {
                    array = new ArrayList<String>(Arrays.asList(
                            "%.1f",  //0
                            "%.0f",  //1
                            "%.1f",  //2
                            "%s",    //3
                            "%.1f",  //4
                            "%.1f",  //5
                            "%.1f",  //6
                            "%.0f"   //7
                    ));
                }
                break;

            default:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f"
                ));
                break;

        }

        return array;
    }


    /**
     * Unit text for one kind; a kind without a case here gives "?".
     */
    public String deviceGetUnitString(UNIT_ENUM_TYPE unittype) {

        String s="?";

        switch (unittype) {
            case UNIT_CELSIUS_FAHRENHEIT:
                s = setting_Units_use_celsius ? "°C" : "°F";
                break;
            case UNIT_PERCENT:
            case UNIT_PERCENT_SWITCH:
                s = "%";
                break;
            case UNIT_PPM:
                s = "ppm";
                break;
            case UNIT_MM_INCH:
                s = setting_Units_use_mm ? "mm" : "in";
                break;
            case UNIT_PRESSURE:
                s = "hPa";
                break;
            case UNIT_TEXT_ONLY:
                s = "";
                break;
            default:
                s = "?";
                break;
        }

        return s;

    }



    /**
     * Formats milliseconds since the epoch with the given SimpleDateFormat pattern, using the
     * calendar's zone after setting its raw offset to 0.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        tz.setRawOffset(0);
        calendar.setTimeZone(tz);
        formatter.setTimeZone(tz);
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Formats a Unix time in seconds by mode: 0 date and time, 1 date, 2 time, 3 with seconds, 4
     * UTC time; any other mode, such as 5, uses the mode-0 layout. A timestamp of 0 gives the
     * DASH_05 string instead.
     */
    String RMgetTimeDateStringFromGlobal(long timestamp_utc, int mode)
    {
        String s = null;
        long timestamp_corrected;
        if (timestamp_utc == 0) {
            s = NSLocalizedString(R.string.DASH_05);
        } else {
            // The 24-hour choice is read from the system again on every call.
            setting_GUI_use_24hour = DateFormat.is24HourFormat(this);

            if (setting_GUI_use_local_time && mode != 4) {
                int offset;
                if (setting_GUI_automatic_timezone) {
                    // Automatic timezone uses the device zone's offset at that timestamp, so DST
                    // is right for past times too; otherwise the fixed setting_GUI_timezone
                    // applies.
                    offset = getDefaultGMTOffsetTimeWithDst(timestamp_utc);
                } else {
                    offset = setting_GUI_timezone;
                }
                // Minutes to seconds: 3600 with offset 120 → 3600 + 7200 = 10800, which reads as
                // 03:00 below.
                timestamp_corrected = (timestamp_utc + (offset * 60));
            } else {
                // mode 4 = immer UTC
                timestamp_corrected = timestamp_utc;
            }

            // Create an instance of GregorianCalendar and use it to creat a calendar
            java.util.Calendar calendar = new GregorianCalendar();
            // A GMT calendar returns the already shifted fields unchanged, so the text shows
            // wall-clock time for the chosen offset.
            calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
            calendar.set(GregorianCalendar.DST_OFFSET, 0);
            calendar.set(GregorianCalendar.ZONE_OFFSET, 0);

            calendar.setTimeInMillis((timestamp_corrected * 1000L));

            int date = calendar.get(java.util.Calendar.DATE);
            int month = calendar.get(java.util.Calendar.MONTH);
            month++; // Calendar months are zero-based
            int year = calendar.get(java.util.Calendar.YEAR);
            int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
            int hour12 = calendar.get(java.util.Calendar.HOUR);
            int minute = calendar.get(java.util.Calendar.MINUTE);
            int am_pm = calendar.get(java.util.Calendar.AM_PM);     // 0 = AM, 1 = PM
            int second = calendar.get(java.util.Calendar.SECOND);

            // Two-digit year for the short layouts: year minus 2000, printed with %02d.
            int year2 = year - 2000;
            if (setting_GUI_use_24hour) {
                switch (mode) {
                    case 0:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", date, month, year2, hour, minute);
                        break;
                    case 2:
                        s = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
                        break;
                    case 1:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                        break;
                    case 3:  // with seconds
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d", date, month, year2, hour, minute, second);
                        break;
                    case 4:  // UTC
                        s = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
                        break;

                    default:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", date, month, year2, hour, minute);
                        break;
                }
            } else {
                // Calendar.HOUR is 0 at midnight and noon, and 12-hour display shows 12 instead,
                // e.g. 10800 s → "03:00 AM" and 1800 s → "12:30 AM".
                if (hour12 == 0) {
                    hour12 = 12;
                }

                if (am_pm == 0) {
                    switch (mode) {
                        case 0:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", date, month, year2, hour12, minute);
                            break;
                        case 2:
                            s = String.format(Locale.ENGLISH, "%02d:%02d AM", hour12, minute);
                            break;
                        case 1:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                            break;
                        case 3:  // with seconds
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d AM", date, month, year2, hour12, minute, second);
                            break;
                        case 4:  // UTC
                            s = String.format(Locale.ENGLISH, "%02d:%02d AM", hour12, minute);
                            break;

                        default:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", date, month, year2, hour12, minute);
                            break;
                    }
                } else {
                    switch (mode) {
                        case 0:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", date, month, year2, hour12, minute);
                            break;
                        case 2:
                            s = String.format(Locale.ENGLISH, "%02d:%02d PM", hour12, minute);
                            break;
                        case 1:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                            break;
                        case 3:  // with seconds
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d PM", date, month, year2, hour12, minute, second);
                            break;
                        case 4:  // UTC
                            s = String.format(Locale.ENGLISH, "%02d:%02d PM", hour12, minute);
                            break;

                        default:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", date, month, year2, hour12, minute);
                            break;
                    }
                }

            }
        }

        return s;

    }

    /**
     * Mode 4: hours and minutes in UTC, whatever the local-time setting.
     */
    public String RMgetUTCTimeStringFromGlobalSettings(long timestamp_utc)
    {
        // Mode 4 = ALWAYS UTC
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 4);
    }


    /**
     * Mode 0: date and time, e.g. "dd.MM.yy  HH:mm".
     */
    public String RMgetTimeDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 0);
    }


    /**
     * Mode 5 has no case of its own, so this gives the same text as mode 0.
     */
    public String RMgetTimeDateCompactStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 5);
    }

    /**
     * Mode 2: time only, e.g. "03:00" or "03:00 AM".
     */
    public String RMgetTimeStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 2);
    }

    /**
     * Mode 1: date only with a four-digit year, in both 12- and 24-hour display.
     */
    public String RMgetDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 1);
    }

    /**
     * Mode 3: date and time with seconds.
     */
    public String RMgetTimeWithSecondDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 3);
    }





    /**
     * Returns adate with its time of day replaced: the hour unless negative, then minute and
     * second. Milliseconds end up 0, because the time is cut to whole seconds first. With local
     * time on, the fields are those of the device's default zone; otherwise a GMT calendar is
     * used.
     */
    public Date RMsetDate(Date adate, int hour, int min, int sec) {

        long timestamp_utc = adate.getTime() / 1000;

        int offset = 0;
        if (setting_GUI_use_local_time) {
            if (setting_GUI_automatic_timezone) {
                offset = getDefaultGMTOffsetTimeWithDst(timestamp_utc);
            } else {
                offset = setting_GUI_timezone;
            }
        }

        // Create an instance of GregorianCalendar and use it to create a calendar

        java.util.Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        calendar.set(GregorianCalendar.DST_OFFSET, 0);
        calendar.set(GregorianCalendar.ZONE_OFFSET, offset * 60);

        calendar.setTimeInMillis(timestamp_utc * 1000L);

        calendar.get(java.util.Calendar.DATE);
        calendar.get(java.util.Calendar.MONTH);
        calendar.get(java.util.Calendar.YEAR);
        calendar.get(java.util.Calendar.HOUR_OF_DAY);
        calendar.get(java.util.Calendar.HOUR);
        calendar.get(java.util.Calendar.MINUTE);
        calendar.get(java.util.Calendar.AM_PM);


        java.util.Calendar calendar_local = new GregorianCalendar();
        TimeZone t_local = TimeZone.getDefault();
        calendar_local.setTimeZone(t_local);
        calendar_local.setTimeInMillis(timestamp_utc * 1000L);

        calendar_local.get(java.util.Calendar.DATE);
        calendar_local.get(java.util.Calendar.MONTH);
        calendar_local.get(java.util.Calendar.YEAR);
        calendar_local.get(java.util.Calendar.HOUR_OF_DAY);
        calendar_local.get(java.util.Calendar.HOUR);
        calendar_local.get(java.util.Calendar.MINUTE);
        calendar_local.get(java.util.Calendar.AM_PM);

        // With local time on, the default-zone calendar replaces the GMT one.
        if (setting_GUI_use_local_time) {
            calendar = calendar_local;
        }

        // A negative hour keeps the current hour, e.g. (-1, 30, 0) sets only minutes and seconds
        // to :30:00.
        if (hour >= 0) calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);

        long correctedMillis = calendar.getTimeInMillis();

        return new Date(correctedMillis);
    }


    /**
     * Timeout in seconds for a type ordinal, from the LAST_SEEN constants; 900 for any ordinal
     * without its own case.
     */
    public int getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        int i;
        // timeouts in seconds per sensor type ordinal
        switch (type.ordinal()) {
            case 8:
                i = LAST_SEEN_TIMEOUT_TYPE_08;
                break;
            case 10:
                i = LAST_SEEN_TIMEOUT_TYPES_0A;
                break;
            case 11:
                i = LAST_SEEN_TIMEOUT_TYPE_0B;
                break;
            case 16:
                i = LAST_SEEN_TIMEOUT_TYPE_10;
                break;
            case 18:
                i = LAST_SEEN_TIMEOUT_TYPE_12;
                break;
            case 19:
                i = LAST_SEEN_TIMEOUT_TYPE_15;
                break;
            case 22:
                i = LAST_SEEN_TIMEOUT_TYPE_20;
                break;

            default:
                i = LAST_SEEN_TIMEOUT_TYPES_01_TO_09;
                break;
        }
        return i;
    }


    /**
     * Offset of the device zone from UTC at timestampUTC (seconds), in minutes with DST: raw
     * 3,600,000 ms plus 3,600,000 DST → 120; zones west of UTC give negatives such as -300.
     */
    public int getDefaultGMTOffsetTimeWithDst(long timestampUTC)
    {
        Date now = new Date();
        now.setTime(timestampUTC * 1000L);

        int myoffset;

        GregorianCalendar mycalendar = new GregorianCalendar();

        TimeZone mytimezone = mycalendar.getTimeZone();

        int rawOffset = mytimezone.getRawOffset();

        if (mytimezone.inDaylightTime(now))
            myoffset = rawOffset + mytimezone.getDSTSavings();
        else
            myoffset = rawOffset;
        return myoffset / 60 / 1000;  // Minutes
    }

    /**
     * Same computation for the current time.
     */
    public int getDefaultTimezoneInMinutes()
    {
        GregorianCalendar mycalendar = new GregorianCalendar();

        Date now = mycalendar.getTime();

        int myoffset;

        TimeZone mytimezone = mycalendar.getTimeZone();

        int rawOffset = mytimezone.getRawOffset();

        if (mytimezone.inDaylightTime(now))
            myoffset = rawOffset + mytimezone.getDSTSavings();
        else
            myoffset = rawOffset;
        return myoffset / 60 / 1000;  // Minutes
    }



    /**
     * Formats value with formats[idx]: "??" when idx is past the list, "OFL" for the overflow
     * marker, "---" for the not-connected marker or MISSING_FLOAT_VALUE.
     */
    public String getFormattedValueString(int idx, ArrayList<String> formats, float value) {
        String s;

        if (idx < formats.size()) {
            if (value == TEMPERATURE_OVERFLOW) {
                s = "OFL";
            } else if (value == TEMPERATURE_NOTCONNECTED || value == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                s = "---";
            } else {
                // DEFAULT
                s = String.format(Locale.ENGLISH, formats.get(idx), value);
            }
        } else {
            s = "??";
        }
        return s;
    }


    /**
     * Same as getFormattedValueString, except that the overflow marker also shows "---".
     */
    public String getFormattedValueStringID12(int idx, ArrayList<String> formats, float value) {
        String s;

        if (idx < formats.size()) {
            if (value == TEMPERATURE_OVERFLOW || value == TEMPERATURE_NOTCONNECTED || value == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                // No Value
                s = "---";
            } else {
                // DEFAULT
                s = String.format(Locale.ENGLISH, formats.get(idx), value);
            }
        } else {
            s = "??";
        }
        return s;
    }







    //
    // Global Methods
    //
	
    /** Held from one call to the next, so a later call with standby allowed releases it. */
    PowerManager.WakeLock mWakeLock;

    /**
     * Keeps the screen on through a wake lock while setting_disable_standby is set and releases it
     * when the setting is off; needs globalContext from Init.
     */
    public void setScreenOnToSettings() {

        PowerManager pm = (PowerManager) globalContext.getSystemService(Context.POWER_SERVICE);
        // Created once and reused on later calls; the tag only labels the lock.
        if (mWakeLock == null) mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mytag");
        if (null != mWakeLock) {
            // Acquired only when not yet held: wake locks count acquires by default, so a second
            // acquire would need a second release.
            if (setting_disable_standby && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }

            // Releasing a lock that is not held throws a RuntimeException, which is caught and
            // logged here.
            try {
                if (!setting_disable_standby) {
                    mWakeLock.release();
                }
            } catch (Throwable th) {
                RMDbgLog.e("RMINFO", "Error:" + th.getMessage());
            }
        } else {
            // Error wakeLock reference is null
            RMDbgLog.e("RMINFO", "Wakelock reference is null");
        }

    }

    /**
     * Per-window counterpart: adds or clears keep-screen-on together with the flags to show over
     * and dismiss the lock screen and to turn the screen on.
     */
    public void setKeepScreenOn(Activity activity) {
        if (setting_disable_standby) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );

        }
    }

    /**
     * Sets the view 30 dp wide, e.g. 60 px at density 2.0, then its visibility constant and text;
     * the view must already have layout params.
     */
    public void setStandardLeftWidth(TextView textView, String text, int mode) {

        float DPI = 30;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPI, globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams(); // get the layout params
        layoutParams.width = px;
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(mode);
        textView.setText(text);
    }

    /**
     * Same with 20 dp, e.g. 40 px at density 2.0.
     */
    public void setStandardLeftWidthSmall(TextView textView, String text, int mode) {

        float DPI = 20;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPI, globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams(); // get the layout params
        layoutParams.width = px;
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(mode);
        textView.setText(text);
    }



    /**
     * Sets text at iTextSize sp and lowers the size in steps of 1 until the one-line width fits
     * widthInPixel, then until the measured height fits the view's current height; the size never
     * goes below 1.
     */
    public void AutoShrinkTextToFit(TextView textView, String text, int iTextSize, int widthInPixel)
    {
        float size = iTextSize;
        textView.setTextSize(size);
        textView.setText(text);


        // Bounds of the string in Pixel

        // you should call measure on your TextView to determine the height
        textView.measure(0, 0);
        // the measured height is now stored in the view
        // you may now retrieve the height with:

        final int width = textView.getMeasuredWidth();
        final int height = textView.getMeasuredHeight();
        int currentWidth = width;

        // e.g. 300 px at 20 sp against 250 px tries 19, 18, … until the measured width is at most
        // 250 or the size reaches 1.
        while ((currentWidth > widthInPixel) && (size > 1)) {
            size -= 1;
            textView.setTextSize(size);
            textView.setText(text);
            textView.measure(0, 0);
            currentWidth = textView.getMeasuredWidth();
        }

        // getHeight is the laid-out height; before layout it is 0 and the height loop is skipped.
        int maxHeight = textView.getHeight();
        int currentHeight = textView.getMeasuredHeight();

        while ((size > 1) && (currentHeight > maxHeight) && (maxHeight != 0)) {
            size -= 1;
            textView.setTextSize(size);
            textView.setText(text);
            textView.measure(0, 0);
            currentHeight = textView.getMeasuredHeight();
        }

        textView.setTextSize(size);
        textView.setText(text);
    }

    /**
     * Estimates lines as the unwrapped text width divided by widthInPixel and shrinks until that
     * is at most 3, e.g. 700 px over 200 px = 3.5 lines → shrink. widthInPixel ≤ 0 or
     * heightInPixel 0 skip shrinking.
     */
    public void  AutoShrinkTextToFitMultiline(TextView textView, String text, int iTextSize, int widthInPixel, int heightInPixel)
    {
        float size = iTextSize;

        // Four lines are reserved whatever the final size.
        textView.setLines(4);

        if (widthInPixel > 0) {
            textView.setTextSize(size);
            textView.setText(text);
            // UNSPECIFIED lets the view measure the text on one line, so the measured width is the
            // full text width.
            int w = View.MeasureSpec.makeMeasureSpec(widthInPixel, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(heightInPixel, View.MeasureSpec.UNSPECIFIED);
            textView.measure(w, h);
            int width = textView.getMeasuredWidth();
            int currentWidth = width;
            float lineCount;
            lineCount = (float) currentWidth / widthInPixel;

            int maxHeight = heightInPixel;

            while ((size > 1) && (lineCount > 3) && (maxHeight != 0)) {   // More than three lines, so we go smaller
                size -= 1;
                textView.setTextSize(size);
                textView.measure(w, h);
                currentWidth = textView.getMeasuredWidth();
                lineCount = (float) currentWidth / widthInPixel;
                RMDbgLog.i("RMINFO", "measure:");
                RMDbgLog.i("RMINFO", "Width: " + currentWidth + " Size: " + size);

            }
        }

        textView.setTextSize(size);
        textView.setText(text);
    }


    // Old
    public void  AutoShrinkTextToFitMultilineOLD(TextView textView, String text, int iTextSize, int widthInPixel, int heightInPixel)
    {
        // Shrinks while the text, wrapped at widthInPixel (AT_MOST), is taller than heightInPixel;
        // heightInPixel 0 skips shrinking.
        float size = iTextSize;

        textView.setTextSize(size);

        int w = View.MeasureSpec.makeMeasureSpec(widthInPixel, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(heightInPixel, View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        int height = textView.getMeasuredHeight();
        int width = textView.getMeasuredWidth();

        int currentHeight = height;

        while ((size > 1) && (currentHeight > heightInPixel) && (heightInPixel != 0)) {
            size -= 1;
            textView.setTextSize(size);
            textView.measure(w, h);
            currentHeight = textView.getMeasuredHeight();
            RMDbgLog.i("RMINFO", "measure:");
            RMDbgLog.i("RMINFO", "Width: " + currentHeight + " Size: " + size);

        }

        textView.setTextSize(size);
        textView.setText(text);
    }








    //
    // Push Messages
    //
    public boolean verifyPushMessages(Activity activity) {

        // Shows at most one pending push message per call and returns true when it did. With 3
        // messages and count 1 it shows index 1 and stores 2; a count past the end is clamped to
        // the last message, and an empty list resets the count to 0.
        boolean responseFlag = false;

        if (arrayPushMessages!=null && arrayPushMessages.size()!=cntPushMessages) {
            // display
            if (cntPushMessages>arrayPushMessages.size()-1) {
                cntPushMessages=arrayPushMessages.size()-1;
            }
            if (cntPushMessages>=0) {
                dialogOK(activity, arrayPushMessages.get(cntPushMessages) + "<BR><BR><BR>");
                cntPushMessages++;
                responseFlag = true;
            } else {
                cntPushMessages=0;
            }

            // write defaults
            defaultsWrite(String.format(Locale.ENGLISH, "%d", cntPushMessages), "setting_cntPushMessages");
        }

        return responseFlag;
    }

    /**
     * Like dialogErrorOK, but the title is the PUSH_01 text followed by the app name and the
     * activity is used directly; returns without a dialog when the activity is finishing.
     */
    public void dialogOK(Activity activity, String okstring)
    {
        String title;
        try{
            if (activity.isFinishing()){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomTheme_Dialog);

            title  = NSLocalizedString(R.string.PUSH_01) + stringAppName;

            builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
            // Add the buttons
            builder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });

            RMDialogBuilder dialogbuilder = new RMDialogBuilder();

            dialogbuilder.setRMDialogGUI(activity, builder, title, okstring);

            // Create the AlertDialog
            AlertDialog dialog = builder.create();

              dialog.show();

            dialogbuilder.setRMDialogButtonGUI(activity, dialog, false, false);
        }
        catch(Exception e){
            Log.e("RMINFO", "RMGlobalData dialogOK: " + e.getLocalizedMessage().toString() );
        }

    }






    //
    // Deletes an entry in the application files directory
    //

    public boolean deleteCatalogInApplicationCache(String catalogName)
    {
        // Deletes catalogName in the files directory and returns whether a file was removed; the
        // size is read before deleting for the log line. A null globalContext is caught and gives
        // false.
        boolean deleted = false;
        long size = 0;

        File catalogFile;
        try {
            catalogFile = new File(globalContext.getFilesDir(), catalogName);

            size = catalogFile.length();
            deleted = catalogFile.delete();
        }
        catch (NullPointerException e) {
            // nothing
        }

        if (deleted)
            RMDbgLog.i("RMINFO", "Dashboard Delete " + catalogName + " " + size + " Bytes");

        return deleted;
    }
	
	/**
	 * True for the seven sample IDs that loadSensorIDsFromUserDefaults adds on a first
	 * installation; demo-mode IDs are not included.
	 */
	public boolean isSampleSensorID(String set_deviceID)
	{
        if (set_deviceID.equals("0301548CBC4A")) {
            return true;
		}
        if (set_deviceID.equals("08004EA0B619")) {
            return true;
        }
		
        if (set_deviceID.equals("090005AC99E2")) {
            return true;
		}
		
        if (set_deviceID.equals("0B002FA7C3D3")) {
            return true;
		}
        if (set_deviceID.equals("107EEEB46F02")) {
            return true;
		}
        if (set_deviceID.equals("1200099803A1")) {
            return true;
		}
        if (set_deviceID.equals("FF0000000001")) {
            return true;
		}
		return false;
	}
	
	/**
	 * Name of a sample ID, "" for any other ID; the names match those passed to addSampleSensor on
	 * a first installation.
	 */
	public String getSampleSensorNameString(String set_deviceID)
	{
		String deviceName = "";
        if (set_deviceID.equals("0301548CBC4A")) {
            deviceName = "Sample Sensor Berlin";
		}
        if (set_deviceID.equals("08004EA0B619")) {
            deviceName = "Sample Rain Sensor";
		}
		
        if (set_deviceID.equals("090005AC99E2")) {
            deviceName = "Sample Sensor Hannover";
		}
		
        if (set_deviceID.equals("0B002FA7C3D3")) {
            deviceName = "Sample Wind Sensor";
		}
        if (set_deviceID.equals("107EEEB46F02")) {
            deviceName = "Sample Contact Sensor";
		}
        if (set_deviceID.equals("1200099803A1")) {
            deviceName = "Sample Sensor Humidity Guard";
		}
        if (set_deviceID.equals("FF0000000001")) {
            deviceName = "Sample Weather Station";
		}
		
		return deviceName;
	}
	
	/**
	 * Inserts a sample at the front of both lists unless it is already listed or was deleted by
	 * the user before; nothing is saved here.
	 */
	void addSampleSensor(String deviceID, String defaultName)
	{
		boolean sample1IsDeleted = isSampleSensorDeleted(deviceID);
		
		if (!isSensorIDsInList(deviceID) && !sample1IsDeleted)
		{
			RMScannedSensorRecord record = new RMScannedSensorRecord();
			record.sensorID = deviceID;
			record.sensorDateStr = "31.08.2015";
			record.sensorMore = "Demo sender for test";
            // The humidity sample's extra text is the 03 sample's ID with a trailing semicolon.
            if (deviceID.equals("1200099803A1")) {
                record.sensorMore = "0301548CBC4A;";
			}
            if (deviceID.equals("FF0000000001")) {
                // Uses the format read by getVirtualDeviceMemberAlpha: three member IDs, then
                // "0" so the members are not hidden.
                record.sensorMore = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0";
			}
			record.sensorUserDescription = defaultName;
			// Index 0 in both lists keeps them aligned, and later samples appear above earlier
			// ones.
			arrayScannedSensorIDs.add(0,record);
			
			RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
			deviceRecord.deviceid = record.sensorID;
			deviceRecord.name = record.sensorUserDescription;
			deviceRecord.scannedAndUserData = record;
			arrayDashBoard.add(0,deviceRecord);
		}
	}
	
	/**
	 * Reads the flag storeSampleSensorAsDeleted writes, under key
	 * "setting_deleted_sample_id_<ID>"; true only for the exact text "1".
	 */
	public boolean isSampleSensorDeleted(String deviceID)
	{
		String sample_setting_defaults_key;
		String sample_setting_defaults_str;

		sample_setting_defaults_key = String.format("setting_deleted_sample_id_%s", deviceID);

		sample_setting_defaults_str = defaultsRead(sample_setting_defaults_key);
		if (sample_setting_defaults_str.length() > 0)
		{
			if (sample_setting_defaults_str.equals("1")) {
                return true;
			}
		}
		return false;
	}

	/**
	 * Marks a sample as deleted, so addSampleSensor skips it from then on, in demo mode too.
	 */
	public void storeSampleSensorAsDeleted(String deviceID)
	{
		String sample_setting_defaults_str;
		String sample_setting_defaults_key;

		sample_setting_defaults_str = "1";
		sample_setting_defaults_key = String.format("setting_deleted_sample_id_%s", deviceID);

		defaultsWrite(sample_setting_defaults_str, sample_setting_defaults_key);
	}
	
	/**
	 * The system font scale, e.g. 1.3 when the user chose larger text.
	 */
	public float getGlobalFontScale()
	{
		return this.getResources().getConfiguration().fontScale;
	}
	
	/**
	 * Forces font scale 1.0 on these resources: scaledDensity becomes equal to density, so sp and
	 * dp give the same pixels, e.g. 14 sp = 28 px at density 2.0.
	 */
	public void setGlobalFontScale(Activity activity) 
	{
		Configuration configuration = getResources().getConfiguration();
		configuration.fontScale = 1.0f;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);
		metrics.scaledDensity = configuration.fontScale * metrics.density;

		getBaseContext().getResources().updateConfiguration(configuration, metrics);
	}
	
	/**
	 * True when the list holds at least one non-sample 03 or 0E sensor, one rain sensor (08) and
	 * one wind sensor (0B).
	 */
	public boolean isVirtualDeviceAvailable()
	{
		boolean haveWeatherStation = false;
		
		// reset
		boolean minThT = false;
		boolean minRain = false;
		boolean minWind = false;
		
		//
		for (RMScannedSensorRecord record : arrayScannedSensorIDs)
		{
			String sensorID = record.sensorID;
			
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
			{
				if (!isSampleSensorID(sensorID))
				{
					minThT = true;
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (!isSampleSensorID(sensorID))
				{
					minRain = true;
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (!isSampleSensorID(sensorID))
				{
					minWind = true;
				}
			}
			
		}
		// & on booleans evaluates all three; here it gives the same result as &&.
		haveWeatherStation = minThT & minRain & minWind;
		
		return haveWeatherStation;
	}
	
	/**
	 * Same test, but sensors already named in a virtual device's member list do not count, so it
	 * tells whether free sensors of all three kinds remain.
	 */
	public boolean isNewVirtualDeviceAvailable()
	{
		boolean haveWeatherStation = false;
		
		// reset
		boolean minThT = false;
		boolean minRain = false;
		boolean minWind = false;
		
		//
		for (RMScannedSensorRecord record : arrayScannedSensorIDs)
		{
			String sensorID = record.sensorID;
			
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minThT = true;
					}
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minRain = true;
					}
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minWind = true;
					}
				}
			}
		}
		haveWeatherStation = minThT & minRain & minWind;
		
		return haveWeatherStation;
	}	
	
	/**
	 * Substring search of the ID in sensorMore of every FF record, e.g. "…;08004EA0B619;…"
	 * contains "08004EA0B619" → true.
	 */
	public boolean isPartOfExistingWeatherStation(String sensorID)
	{
		boolean foundExistentEntry = false;
		
		//
		for (RMScannedSensorRecord record : arrayScannedSensorIDs)
		{
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(record.sensorID);
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE)
			{
				if (record.sensorMore.contains(sensorID))
				{
					foundExistentEntry = true;
					break;
				}
			}
		}
		
		return foundExistentEntry;
	}
	
	/**
	 * Returns 0 for a sensor named in the first three fields of a member list whose fourth field
	 * is "1", e.g. "A;B;C;1" gives A, B and C alpha 0, while "A;B;C;0" keeps defaultAlpha.
	 * indexEntry indexes arrayScannedSensorIDs, and an FF entry keeps defaultAlpha.
	 */
	public float getVirtualDeviceMemberAlpha(
			ENUM_SENSOR_TYPE sensorType, 
			int  indexEntry,
			float  defaultAlpha)
	{
		float  alpha = defaultAlpha;
		
		// THT also part of weather station
		if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE)
		{
			String deviceID = arrayScannedSensorIDs.get(indexEntry).sensorID;
			
			for (RMScannedSensorRecord record : arrayScannedSensorIDs)
			{
				// Every record's sensorMore is split, not only FF records; text with fewer than
				// four fields is ignored.
				String[] virtualDeviceParts = record.sensorMore.split(";");
				if (virtualDeviceParts.length > 3)
				{
					if (virtualDeviceParts[3].equals("1"))
					{
						if (virtualDeviceParts[0].equals(deviceID) || 
							virtualDeviceParts[1].equals(deviceID) || 
							virtualDeviceParts[2].equals(deviceID))
						{
							alpha = 0.0f;
							break;
						}
					}
				}
			}
			
		}
		return alpha;
	}
	
	/**
	 * True for types 01, 03, 07, 09, 0E, 18 and 21, except a 03 sensor that belongs to a virtual
	 * device.
	 */
	public boolean isGraphicAvailableForSensor(String sensorID)
	{
		ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
		if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H))
		{
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) &&
				isPartOfExistingWeatherStation(sensorID))
			{
				return false;
			}
			return true;
		}
		return false;
	}	
	
	/**
	 * Sizes and scales baseLayoutView for the screen mode and returns the scale used. At density
	 * 2.0 the column is 800 px, so a 1200 px wide screen gets 200 px side margins and, in mode 2,
	 * scale 1200 / 800 = 1.5. Landscape with fullScreenOrientationMode fills the parent. Params,
	 * scale and Y offset are applied only when the offset is not 0.
	 */
	public float setMagicScreenScaler(
		Activity activity,
		LinearLayout baseLayoutView,
		boolean	fullScreenOrientationMode,
		boolean	withActionBar)
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();

		FrameLayout.LayoutParams 	layoutParams;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		int 	margin_bottom = 0;
		float 	baseFrameScale = 1.0f;
		float 	offsetY = 0.0f;
		int 	statusHeight = getStatusBarHeight();
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar;
		
		float density = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		// The tab bar's height counts only with withActionBar and the tab layout visible.
		if ((tabhostControllerFrag != null) && withActionBar && 
			(tabhostControllerFrag.tab_layout.getVisibility() == View.VISIBLE)) {
			heightNeededActionBar = tabhostControllerFrag.tab_layout.getHeight();
		} else {
			heightNeededActionBar = 0;
		}
		
		// global screen setting
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		// Modes other than 0, 1 and 2 turn the limits off again.
		if (setting_screenMode != 0)
		{
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
			
		}
		
		// Column width in pixels: 400 dp × density 2.0 = 800.
		int dashWidthDensity = (int)(screenSizeLimitDP  * density);

		int swidth = 0, sheight = 0;
		
		if (setting_enable_screen_limits) 
		{
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			} 
			else 
			{
				if (dashWidth > dashWidthDensity) 
				{
					// Equal margins centre the column: (1200 − 800) / 2 = 200 on each side.
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				int base_dash_height = dashHeight - (heightNeededActionBar + actionHeight);
				if (setting_limit_screen_to_maxSize) 
				{
					if (dashWidth > dashWidthDensity) 
					{
						// Scale to fill the width; the height is divided by the same factor so the
						// scaled view fits, e.g. 1800 / 1.5 = 1200 px.
						baseFrameScale = (float)dashWidth / (float) dashWidthDensity;
						int unscaled_dash_height = (int)((float)base_dash_height / baseFrameScale);
						// The spare height is used only for the API 35 offset below, not as a
						// margin.
						margin_top = dashHeight - unscaled_dash_height;
						base_dash_height = unscaled_dash_height;
						// masterOffsetY comes from the other scalers: setMagicMultiFrameScaler
						// sets it to the status bar height, the dashboard scaler to 0.
						offsetY = masterOffsetY;
					}
				}
				layoutParams = new FrameLayout.LayoutParams(swidth, base_dash_height);
			}
		} 
		else 
		{
			swidth = dashWidth;
			sheight = dashHeight - (heightNeededActionBar + actionHeight);
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				// On API 35 and later, landscape full screen in mode 0 reserves twice the status
				// bar height at the bottom.
				if (android.os.Build.VERSION.SDK_INT >= 35) {
					margin_bottom = statusHeight * 2;
				}
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			}
			else
			{
				layoutParams = new FrameLayout.LayoutParams(
						swidth,
						sheight);
			}
		}
		layoutParams.setMargins(margin_left, 0, margin_right, margin_bottom);
		// On API 35 and later, where apps draw edge to edge, the view moves down by half the spare
		// height, or by the action bar height when there is none.
		if (android.os.Build.VERSION.SDK_INT >= 35) 
		{
			if (margin_top != 0) {offsetY = margin_top / 2;}
			else {offsetY = actionHeight;}
		}
		
		if (offsetY != 0.0f) {
			baseLayoutView.setScaleX(baseFrameScale);
			baseLayoutView.setScaleY(baseFrameScale);
			baseLayoutView.setY(offsetY);
			baseLayoutView.setLayoutParams(layoutParams);
		}
		
		View view0 = activity.getWindow().findViewById(android.R.id.content);
		
		// Background of the content frame around the column: black, or yellow with
		// setting_scaleBackgroundBlack off.
		if (setting_scaleBackgroundBlack) {	
			view0.setBackgroundColor(0xFF000000);
		} else {
			view0.setBackgroundColor(0xFFFFFF00);
		}
		
		return baseFrameScale;
	}

	/**
	 * Dashboard variant: the tab bar height counts whenever the tab host exists, scale and params
	 * are applied every time, mode 0 in portrait resets masterOffsetY to 0, and the backgrounds
	 * depend on the theme.
	 */
	public float setMagicScreenScalerDashboard(
			Activity activity,
			LinearLayout baseLayoutView,
			boolean	fullScreenOrientationMode,
			boolean	withActionBar)
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();

		LinearLayout.LayoutParams 	layoutParams;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		float 	baseFrameScale = 1.0f;
		float 	offsetY = 0.0f;
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar;
		
		float density = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		if (tabhostControllerFrag != null) {
			heightNeededActionBar = tabhostControllerFrag.tab_layout.getHeight();
		} else {
			heightNeededActionBar = 0;
		}
		
		// global screen setting
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		if (setting_screenMode != 0)
		{
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
		}
		
		int dashWidthDensity = (int)(screenSizeLimitDP  * density);

		int swidth = 0, sheight = 0;
		
		if (setting_enable_screen_limits) 
		{
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			} 
			else 
			{
				if (dashWidth > dashWidthDensity) 
				{
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				int base_dash_height = dashHeight - (heightNeededActionBar + actionHeight);
				if (setting_limit_screen_to_maxSize) 
				{
					if (dashWidth > dashWidthDensity) 
					{
						baseFrameScale = (float)dashWidth/(float) dashWidthDensity;
						int unscaled_dash_height = (int)((float)base_dash_height / baseFrameScale);
						margin_top = dashHeight - unscaled_dash_height;
						base_dash_height = unscaled_dash_height;
					}
				}
				layoutParams = new LinearLayout.LayoutParams(swidth, base_dash_height);
			}
		} 
		else 
		{
			swidth = dashWidth;
			sheight = dashHeight - (heightNeededActionBar + actionHeight);
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				layoutParams = new LinearLayout.LayoutParams(swidth, sheight);
				// Clears the offset that setMagicScreenScaler reads in mode 2.
				masterOffsetY = 0.0f;
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= 35) 
		{
			if (margin_top != 0) {offsetY = margin_top / 2;}
			else {offsetY = actionHeight;}
		}
		layoutParams.setMargins(margin_left, 0, margin_right, 0); 
		
		baseLayoutView.setScaleX(baseFrameScale);
		baseLayoutView.setScaleY(baseFrameScale);
		baseLayoutView.setY(offsetY);
		baseLayoutView.setLayoutParams(layoutParams);
		
		View view0 = activity.getWindow().findViewById(android.R.id.content);
		
		LinearLayout layout_frag_dashboard = (LinearLayout) activity.findViewById(R.id.RMDashboard_Main_LayoutZoom);

		// Theme 0 paints the content frame black; other themes make it transparent while the zoom
		// layout stays black; with the setting off, the colours are yellow and magenta.
		if (setting_scaleBackgroundBlack)
		{
			if (globalTheme.themeNr == 0) {
				view0.setBackgroundColor(0xFF000000);
				if (layout_frag_dashboard != null) {
					layout_frag_dashboard.setBackgroundColor(0xFF000000);
				}
			} else {
				view0.setBackgroundColor(0x00000000);
				if (layout_frag_dashboard != null) {
					layout_frag_dashboard.setBackgroundColor(0xFF000000);
				}
			}
		} 
		else 
		{
			view0.setBackgroundColor(0xFFFFFF00);
			if (layout_frag_dashboard != null) {
				layout_frag_dashboard.setBackgroundColor(0xFFFF00FF);
			}
		}

		return baseFrameScale;
	}

	/**
	 * Delegates to setMagicScreenScalerDashboard with the same arguments.
	 */
	public float setMagicScreenScaler2(
		Activity activity,
		LinearLayout baseLayoutView,
		boolean	fullScreenOrientationMode,
		boolean	withActionBar) 
	{
		return setMagicScreenScalerDashboard(activity,baseLayoutView,fullScreenOrientationMode,withActionBar);
	}
	
	/**
	 * Multi-frame variant: the status bar height is always subtracted, mode 2 centres the scaled
	 * frame vertically, mode 0 in portrait stores the status bar height in masterOffsetY, and Y is
	 * set to 0.
	 */
	public float setMagicMultiFrameScaler(Activity activity, LinearLayout baseLayoutView, boolean fullScreenOrientationMode) 
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();
		LinearLayout.LayoutParams 	layoutParams;
		float 	scaleFactor = 1.0f;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		int 	margin_bottom = 0;
		float 	baseFrameScale = 1.0f;
		int 	statusHeight = getStatusBarHeight();
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar = statusHeight;
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		float density = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		int dashWidthDensity = (int) (screenSizeLimitDP * density);
		
		// global screen setting
		if (setting_screenMode != 0) {
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
		}

		// Height left after status and action bar, e.g. 2000 − (80 + 160) = 1760 px.
		int swidth = 0, sheight = dashHeight - (heightNeededActionBar + actionHeight);
		
		if (setting_enable_screen_limits) {
			// 2 = landscape
			if (ScreenOrientation == 2 && fullScreenOrientationMode) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				if (dashWidth > dashWidthDensity) {
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				
				layoutParams = new LinearLayout.LayoutParams(swidth, sheight);
				if (setting_limit_screen_to_maxSize) {
					if (dashWidth > dashWidthDensity) {
						baseFrameScale = (float) dashWidth / (float) dashWidthDensity;
						// Vertical margins split the remainder: sheight 1600 at scale 2 → 800 px,
						// margins (1600 − 800) / 2 = 400 each.
						int unscaled_dash_height = (int) ((float) sheight / baseFrameScale);
						margin_top = (sheight - unscaled_dash_height) / 2;
						margin_bottom = margin_top;
						layoutParams = new LinearLayout.LayoutParams(swidth, unscaled_dash_height);
					}
				}
			}
		} else {
			swidth = dashWidth;
			layoutParams = new LinearLayout.LayoutParams(swidth, LinearLayout.LayoutParams.MATCH_PARENT);
			// 2 = landscape
			if (ScreenOrientation == 2 && fullScreenOrientationMode) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				// Stored for setMagicScreenScaler, which uses masterOffsetY as its Y offset in
				// mode 2.
				masterOffsetY = statusHeight;
			}
		}
		
		layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom); 
		baseLayoutView.setScaleX(baseFrameScale);
		baseLayoutView.setScaleY(baseFrameScale);
		baseLayoutView.setY(0.0f);
		baseLayoutView.setLayoutParams(layoutParams);
		scaleFactor = baseFrameScale;
		RMDbgLog.i("RMINFO",
				"setMagicMultiFrameScaler: z: "+scaleFactor+" m:"+margin_top+","+margin_bottom+","+margin_left+","+margin_right+" l:"+setting_enable_screen_limits+" o:"+0.0f);
		return scaleFactor;
	}
	
	/**
	 * 1 portrait, 2 landscape, 3 square, from the default display's width and height; the scalers
	 * test for 2.
	 */
	public int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// 3 = square, 1 = portrait, 2 = landscape
		int orientation = 3;
		if (display.getWidth() == display.getHeight()) {
			orientation = 3;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientation = 1;
			} else {
				orientation = 2;
			}
		}
		return orientation;
	}

	/**
	 * Pixels per dp, e.g. 2.0 means 1 dp = 2 px.
	 */
	float getDensityViewScale()
	{
		DisplayMetrics		metrics_Density = this.getResources().getDisplayMetrics();
		return metrics_Density.density;
	}

	/**
	 * The system dimension status_bar_height in pixels, or 0 when the platform defines none.
	 */
	public int getStatusBarHeight() 
	{ 
	  int result = 0;
	  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	  if (resourceId > 0) {
		  result = getResources().getDimensionPixelSize(resourceId);
	  } 
	  return result;
	}	

	/**
	 * Same computation and result as getActionBarHeight.
	 */
	public int getActionBarHeightXXX() 
	{ 
	    int actionBarHeight = 0;
	    TypedValue tv = new TypedValue();
	    if (getTheme().resolveAttribute (android.R.attr.actionBarSize, tv, true)) {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize (
	        		tv.data,
	                getResources().getDisplayMetrics());
	    }
	    
	    return actionBarHeight;
	}	
	/**
	 * actionBarSize of this Application's theme in pixels, or 0 when the attribute does not
	 * resolve; the scalers subtract it from the usable height.
	 */
	public int getActionBarHeight() 
	{ 
	    int actionBarHeight = 0;
	    TypedValue tv = new TypedValue();
	    if (getTheme().resolveAttribute (android.R.attr.actionBarSize, tv, true)) {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize (
	        		tv.data,
	                getResources().getDisplayMetrics());
	    }
	    
	    return actionBarHeight;
	}	
	
	/**
	 * The scale setMagicScreenScaler uses in mode 2, width over column width, e.g. 1200 / 800 =
	 * 1.5; 1.0 in any other mode or when the screen is not wider than the column.
	 */
	public float getMagicZoomScale(Activity activity) 
	{
		RMTableBackgroundBuilder tableBuilderObj = new RMTableBackgroundBuilder();
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		float density = getDensityViewScale();
		int dashWidthDensity = (int)(screenSizeLimitDP  * density);
		
		// global screen setting
		float magicZoomScaler = 1.0f;
		
		if (setting_screenMode > 0)
		{
			boolean setting_limit_screen_to_maxSize = false;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			}
			
			if (setting_screenMode == 2) { // limit scaled 
				if (setting_limit_screen_to_maxSize)
				{
					if (dashWidth > dashWidthDensity) 
					{
						magicZoomScaler = (float)dashWidth/(float)dashWidthDensity;
					}
				}
			}
		}
		return magicZoomScaler;
	}

	/**
	 * Density times the zoom scale, with the zoom capped at 2.0, e.g. density 3.0 and zoom 2.5 →
	 * 3.0 × 2.0 = 6.0.
	 */
	public float getMagicDrawScale(Activity activity) 
	{
		float density = getDensityViewScale();
		
		float fMagicZoomScaler = getMagicZoomScale(activity);
		if (fMagicZoomScaler > 2.0f) {
			fMagicZoomScaler = 2.0f;
		}
		
		float currentDrawScale = density * fMagicZoomScaler;
		return currentDrawScale;
	}
	
	/**
	 * Writes each record as a fixed sequence: int ts, floats t1 and h, twelve booleans, then four
	 * floats, 40 bytes of data each. No count is written; unarchiveDataType_03_0E reads the same
	 * order until the stream ends, so both must change together.
	 */
	public void archiveDataType_03_0E(ObjectOutputStream oos, ArrayList <RMMeasurementRecord> data_in_MeasurementList)
	{
		try {
			for (RMMeasurementRecord observation : data_in_MeasurementList) {
				oos.writeInt(observation.ts);
				oos.writeFloat(observation.t1);
				oos.writeFloat(observation.h);
				
				// extras
				oos.writeBoolean(observation.t1hi);
				oos.writeBoolean(observation.t1hise);
				oos.writeBoolean(observation.t1hiee);
				oos.writeBoolean(observation.t1lo);
				oos.writeBoolean(observation.t1lose);
				oos.writeBoolean(observation.t1loee);
				
				oos.writeBoolean(observation.hhi);
				oos.writeBoolean(observation.hhise);
				oos.writeBoolean(observation.hhiee);
				oos.writeBoolean(observation.hlo);
				oos.writeBoolean(observation.hlose);
				oos.writeBoolean(observation.hloee);

				oos.writeFloat(observation.t1his);
				oos.writeFloat(observation.t1los);
				oos.writeFloat(observation.hhis);
				oos.writeFloat(observation.hlos);
			}
		} catch (Exception ee) {
			// The checked exception is rethrown unchecked, so callers see a RuntimeException.
			throw new RuntimeException(ee);
		}
		
	}



    /**
     * Reads records until the first IOException, which at the end of the data is an EOFException;
     * a record cut short there is dropped, since it is added only after all its fields are read.
     */
    public ArrayList<RMMeasurementRecord> unarchiveDataType_03_0E(ObjectInputStream in) {

        ArrayList<RMMeasurementRecord> data = new ArrayList<>();

        int i = 0;
        while (i >= 0) {

            try {

                RMMeasurementRecord record = new RMMeasurementRecord(true);

                record.ts = in.readInt();
                record.t1 = in.readFloat();
                record.h = in.readFloat();
                record.t1hi = in.readBoolean();
                record.t1hise = in.readBoolean();
                record.t1hiee = in.readBoolean();
                record.t1lo = in.readBoolean();
                record.t1lose = in.readBoolean();
                record.t1loee = in.readBoolean();
                record.hhi = in.readBoolean();
                record.hhise = in.readBoolean();
                record.hhiee = in.readBoolean();
                record.hlo = in.readBoolean();
                record.hlose = in.readBoolean();
                record.hloee = in.readBoolean();
                record.t1his = in.readFloat();
                record.t1los = in.readFloat();
                record.hhis = in.readFloat();
                record.hlos = in.readFloat();

                data.add(record);

            } catch (IOException e) {
                break;
            }

            i++;
        }

        return data;
    }

    public void archiveDataType_0B(ObjectOutputStream out, ArrayList<RMWindmeterMeasurementRecord> data) {

        try {

            for (RMWindmeterMeasurementRecord record : data) {

                out.writeInt(record.ts);
                out.writeInt(record.wd);
                out.writeFloat(record.ws);
                out.writeFloat(record.wg);
                out.writeBoolean(record.wsa);
                out.writeBoolean(record.wsaactive);
                out.writeFloat(record.wsas);
                out.writeBoolean(record.wga);
                out.writeBoolean(record.wgaactive);
                out.writeFloat(record.wgas);
                out.writeInt(record.wds);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public ArrayList<RMWindmeterMeasurementRecord> unarchiveDataType_0B(ObjectInputStream in) {

        ArrayList<RMWindmeterMeasurementRecord> data = new ArrayList<>();

        int i = 0;
        while (i >= 0) {

            try {

                RMWindmeterMeasurementRecord record = new RMWindmeterMeasurementRecord(true);

                record.ts = in.readInt();
                record.wd = in.readInt();
                record.ws = in.readFloat();
                record.wg = in.readFloat();
                record.wsa = in.readBoolean();
                record.wsaactive = in.readBoolean();
                record.wsas = in.readFloat();
                record.wga = in.readBoolean();
                record.wgaactive = in.readBoolean();
                record.wgas = in.readFloat();
                record.wds = in.readInt();

                data.add(record);

            } catch (IOException e) {
                break;
            }

            i++;
        }

        return data;
    }

    public boolean determineIsTablet() {

        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = manager.getPhoneType();

        return phoneType == TelephonyManager.PHONE_TYPE_NONE;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return globalMainRegister != null ? globalMainRegister.getFirebaseAnalytics() : null;
    }

    public void FALogScreenName(Activity activity, String screenName) {

        if (setting_allowTracking) {

            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();

            firebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "666");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen name");

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
    }

    public void FAVerifyTheme(String source) {

        if (globalTheme == null) {

            FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " GlobalData.globalTheme null");

            try {

                globalTheme = new RMTheme();
                globalTheme.init();
                loadSettings();

                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " GlobalData.globalTheme reinit done");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " reinit " + e.getMessage());
            }


        }
    }

    // CO2 sensors whose hex ID is at or below this bound count as premium
    public boolean isPremiumID(String id) {
        return deviceGetTypeByIDString(id) == ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H
                && Long.parseLong(id, 16) <= 36833639530495L;
    }

    public float getCelsiusFromFahrenheit(float fahrenheit) {
        return (fahrenheit - 32.0F) * 5.0F / 9.0F;
    }

    public float getFahrenheitFromCelsius(float celsius) {
        return celsius * 1.8F + 32.0F;
    }

    public void playSound() {
    }

    public enum ENUM_SENSOR_TYPE implements Parcelable {

        SENSOR_ID_00_UNKOWN,
        SENSOR_ID_01_TYPE_T_TP,
        SENSOR_ID_02_TYPE_T,
        SENSOR_ID_03_TYPE_T_H,
        SENSOR_ID_04_TYPE_T_HS_H,
        SENSOR_ID_05_TYPE_T_TP_Q_H,
        SENSOR_ID_06_TYPE_T_TP_H,
        SENSOR_ID_07_TYPE_T_H_T_H,
        SENSOR_ID_08_TYPE_RAIN,
        SENSOR_ID_09_TYPE_T_TP_H,
        SENSOR_ID_0A_TYPE_A_A_A_A_T,
        SENSOR_ID_0B_TYPE_D_V_V,
        SENSOR_ID_0C_TYPE,
        SENSOR_ID_0D_TYPE,
        SENSOR_ID_0E_TYPE_T_H,
        SENSOR_ID_0F_TYPE_T_TP,
        SENSOR_ID_10_TYPE_W,
        SENSOR_ID_11_TYPE_TH_TH_TH_TH,
        SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH,
        SENSOR_ID_15_TYPE_S1_S2_S3_S4,
        SENSOR_ID_17_TYPE_T_AC,
        SENSOR_ID_18_TYPE_P_T_H,
        SENSOR_ID_20_TYPE_T,
        SENSOR_ID_21_TYPE_CO2_T_H,
        SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE;

        public static final Parcelable.Creator<ENUM_SENSOR_TYPE> CREATOR = new Parcelable.Creator<ENUM_SENSOR_TYPE>() {

            @Override
            public ENUM_SENSOR_TYPE createFromParcel(Parcel source) {
                return ENUM_SENSOR_TYPE.values()[source.readInt()];
            }

            @Override
            public ENUM_SENSOR_TYPE[] newArray(int size) {
                return new ENUM_SENSOR_TYPE[size];
            }
        };

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

    }

    public class Installation {
        private String sID = null;
        private static final String INSTALLATIONSTR = "RemoteMonitorInstallation";

        public synchronized String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATIONSTR);

                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        private void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }
}
