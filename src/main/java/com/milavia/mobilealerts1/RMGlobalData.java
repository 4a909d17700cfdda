package com.milavia.mobilealerts1;
import android.app.Application;
import android.content.Context;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMTheme;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Application-wide constants, feature flags, URL strings, colour settings and
 * shared state fields.
 */
public class RMGlobalData extends Application {

	/**
	 * Compile-time constants: code guarded by a false flag is dropped when compiled, and a changed
	 * value only reaches classes that are recompiled.
	 */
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
	/**
	 * Not final, unlike most flags here, so it can be switched at run time and is read anew on
	 * each use instead of being inlined.
	 */
	public static boolean DEBUG_FAST_START = false;

	public final static boolean DISABLE_LOADING_TASKS = false;
	public final static boolean ALLWAYS_LOAD_FROM_SERVER = false;
	public static final boolean ALLWAYS_REQUEST_DEVICE_TOKEN = true;

	public static  boolean DASHBOARD_FULL_BG_COLOR = true;

	public final static boolean DISABLE_IMAGE_INVERTING = false;

	public static final boolean DEBUG_HUMIDITOR_MONITOR_FULL_GRAPHIC=false;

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
	 * Kept apart from the 01-to-09 timeout although type 08 falls in that range by name. 60*250 =
	 * 15000 s, a little over four hours.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_08= (60*250);
	/**
	 * 60*300 = 18000 s, five hours.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPES_0A=(60*300);
	/**
	 * 60*30 = 1800 s, half an hour.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_0B=(60*30);
	/**
	 * 60*780 = 46800 s, thirteen hours, the longest of these timeouts.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_10=(60*780);
	/**
	 * 60*32 = 1920 s, 32 minutes.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_12 = (60*32);
	/**
	 * 60*120 = 7200 s, two hours.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_15 = (60*120);
	/**
	 * 60*31 = 1860 s, 31 minutes.
	 */
	public static final int LAST_SEEN_TIMEOUT_TYPE_20 = (60*31);


	/**
	 * One switch per sensor type; the hex suffixes match the first two digits of the sender IDs
	 * below.
	 */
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
	 * Sender IDs are twelve hex digits whose first two repeat the type in the constant name, e.g.
	 * _08 starts with 08; new entries keep that rule.
	 */
	public final static String DEMO_SENDER_ID_03 = "0301548CBC4A";
	public final static String DEMO_SENDER_ID_08 = "08004EA0B619";
	public final static String DEMO_SENDER_ID_09 = "090005AC99E2";
	public final static String DEMO_SENDER_ID_0B = "0B002FA7C3D3";
	public final static String DEMO_SENDER_ID_10 = "107EEEB46F02";
	public final static String DEMO_SENDER_ID_12 = "1200099803A1";
	/**
	 * Equals DEMO_SENDER_ID_03 plus a trailing semicolon, so it has to change together with that
	 * constant.
	 */
	public final static String DEMO_SENDER_ID_12_MORE = "0301548CBC4A;";
	public final static String DEMO_SENDER_ID_FF = "FF0000000001";
	/**
	 * Semicolon-separated; the first three entries equal DEMO_SENDER_ID_03, _08 and _0B in that
	 * order and must be kept in step with them.
	 */
	public final static String DEMO_SENDER_ID_FF_MORE = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0" ;

	public final static String DEMO_SENDER_MORE = "Demo sender for test";


	public final static String DEMO_SENDER_DATE="31.08.2015";

	public final static String DEMO_SENDER_USER_DESCRIPTION_03 = "Sample Sensor Berlin";
	public final static String DEMO_SENDER_USER_DESCRIPTION_08 = "Sample Rain Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_09 = "Sample Sensor Hannover";
	public final static String DEMO_SENDER_USER_DESCRIPTION_0B = "Sample Wind Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_10 = "Sample Contact Sensor";
	public final static String DEMO_SENDER_USER_DESCRIPTION_12 = "Sample Sensor Humidity Guard";
	public final static String DEMO_SENDER_USER_DESCRIPTION_FF = "Sample Weather Station";

	/**
	 * Same twelve-digit rule as above, but a separate set: none of these IDs equals a
	 * DEMO_SENDER_ID value of the same type.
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


	public final static String DEMO_DASHBOARD_SENDER_ID_03 = "0333C94B9BF7";
	public final static String DEMO_DASHBOARD_SENDER_ID_08 = "080009B2A4B0";
	public final static String DEMO_DASHBOARD_SENDER_ID_0B = "0B21A22EF27D";
	public final static String DEMO_DASHBOARD_SENDER_ID_12 = "120AE93FDA36";
	public final static String DEMO_DASHBOARD_SENDER_ID_FF = "FF0000000009";
	/**
	 * Lists DEMO_DASHBOARD_SENDER_ID_03, _08 and _0B in the same order that DEMO_SENDER_ID_FF_MORE
	 * lists its IDs, so the two lists stay parallel.
	 */
	public final static String DEMO_DASHBOARD_SENDER_ID_FF_MORE = "0333C94B9BF7;080009B2A4B0;0B21A22EF27D;0";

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

	public final static long TEMPERATURE_OVERFLOW=65295;
	public final static long TEMPERATURE_NOTCONNECTED=43530;
	/**
	 * The literal is a double, so the cast is needed for a float field. Ten clicks give 10 * 0.258
	 * = 2.58 mm.
	 */
	public static final float RAIN_SENSOR_CLICK_IN_MM=(float)0.258;

	//
	// interne Ablaufsteursung
	//
	public final static int STATE_CATALOG_INIT=0;
	/**
	 * INIT through ERROR run 0 to 3; they are plain ints, so any added state needs a value not
	 * already taken.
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
	public static final String APP_NAME_STRING_ELV_ALERTS = "ELV Alerts";
	public static final String APP_NAME_STRING_THERMO_CONNECT = "Thermo Connect";
	public static final String APP_NAME_STRING_WEATHERHUB = "WeatherHub";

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

	private static final String ICON_NAME_STRING_MOBILE_ALERTS="technoline_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_MY_ALERTS="elv_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_THERMO_CONNECT="thermoconnect_icon_512_no_alpha";
	private static final String ICON_NAME_STRING_WEATHERHUB="tfa_icon_512_no_alpha";

	//
	// Server URLs
	//
	public final String URL_HTTP_UPDATE_SETTINGS;
	/**
	 * Blank finals: Java requires each to be assigned exactly once while the object is
	 * constructed, and they cannot be changed afterwards.
	 */
	public final String URL_HTTP_MEASUREMENTS;
	public final String URL_HTTP_DEVICE;
	public final String URL_HTTP_DASHBOARD;
	public final String URL_HTTP_UPDATE_EXPORT;
	public final String URL_HTTP_RESET_MINMAX;
	public final String URL_HTTP_CLONE_PHONEID;
	public final String URL_HTTPS_UPDATE_SETTINGS;
	public final String URL_HTTPS_MEASUREMENTS;
	public final String URL_HTTPS_DEVICE;
	public final String URL_HTTPS_DASHBOARD;
	public final String URL_HTTPS_UPDATE_EXPORT;
	public final String URL_HTTPS_RESET_MINMAX;
	public final String URL_HTTPS_CLONE_PHONEID;


	/**
	 * Mirror the production endpoints one for one, so every request has an HTTP and an HTTPS form
	 * on both servers.
	 */
	public final String URL_HTTP_TESTSERVER_UPDATE_SETTINGS;
	public final String URL_HTTP_TESTSERVER_MEASUREMENTS;
	public final String URL_HTTP_TESTSERVER_DEVICE;
	public final String URL_HTTP_TESTSERVER_DASHBOARD;
	public final String URL_HTTP_TESTSERVER_UPDATE_EXPORT;
	public final String URL_HTTP_TESTSERVER_RESET_MINMAX;
	public final String URL_HTTP_TESTSERVER_CLONE_PHONEID;
	public final String URL_HTTPS_TESTSERVER_UPDATE_SETTINGS;
	public final String URL_HTTPS_TESTSERVER_MEASUREMENTS;
	public final String URL_HTTPS_TESTSERVER_DEVICE;
	public final String URL_HTTPS_TESTSERVER_DASHBOARD;
	public final String URL_HTTPS_TESTSERVER_UPDATE_EXPORT;
	public final String URL_HTTPS_TESTSERVER_RESET_MINMAX;
	public final String URL_HTTPS_TESTSERVER_CLONE_PHONEID;

	//
	// Web pages, one variant per app; the active one is held in the non-final field
	//
	public final String URL_START_MOBILE_ALERTS;
	public final String URL_START_ELV_ALERTS;
	public final String URL_START_THERMO_CONNECT;
	public final String URL_START_WEATHERHUB;
	public String URL_START;
	//
	public final String URL_START2_MOBILE_ALERTS_DE;
	public final String URL_START2_MOBILE_ALERTS_EN;
	public final String URL_START2_MOBILE_ALERTS_FR;
	public final String URL_START2_WEATHERHUB;
	public String URL_START2;
	//
	public final String URL_WHAT_IS_NEW_MOBILE_ALERTS;
	public final String URL_WHAT_IS_NEW_WEATHERHUB;
	public String URL_WHAT_IS_NEW;
	//
	public final String URL_AGB_MOBILE_ALERTS;
	public final String URL_AGB_MY_ALERTS;
	public final String URL_AGB_THERMO_CONNECT;
	public final String URL_AGB_WEATHERHUB;
	public String URL_AGB;
	//
	public final String URL_HELP_MOBILE_ALERTS;
	public final String URL_HELP_MY_ALERTS;
	public final String URL_HELP_THERMO_CONNECT;
	public final String URL_HELP_WEATHERHUB;
	public String URL_HELP;
	//
	public final String URL_SAMPLE_SENSOR_INFO_MOBILE_ALERTS;
	public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS;
	public final String URL_SAMPLE_SENSOR_INFO_THERMO_CONNECT;
	public final String URL_SAMPLE_SENSOR_INFO_WEATHERHUB;
	public String URL_SAMPLE_SENSOR_INFO;
	//
	public final String URL_ID20_INFO_MOBILE_ALERTS;
	public final String URL_ID20_INFO_MY_ALERTS;
	public final String URL_ID20_INFO_THERMO_CONNECT;
	public final String URL_ID20_INFO_WEATHERHUB;
	public String URL_ID20_INFO;
	//
	public final String URL_INFO_GRAPHIC_MOBILE_ALERTS;
	public final String URL_INFO_GRAPHIC_MY_ALERTS;
	public final String URL_INFO_GRAPHIC_THERMO_CONNECT;
	public final String URL_INFO_GRAPHIC_WEATHERHUB;
	public String URL_INFO_GRAPHIC;
	//
	public final String URL_INFO_GRAPHIC2_MOBILE_ALERTS;
	public String URL_INFO_GRAPHIC2;
	//
	public final String URL_INFO_FORWARD_MOBILE_ALERTS;
	public final String URL_INFO_FORWARD_MY_ALERTS;
	public final String URL_INFO_FORWARD_THERMO_CONNECT;
	public final String URL_INFO_FORWARD_WEATHERHUB;
	public String URL_INFO_FORWARD;


	public boolean setting_demo_mode_active;
	public ArrayList arrayAlerts;
	public ArrayList arrayMeasurements;
	public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;
	public ArrayList<EventRecord> arrayAllEvents;
	public ArrayList<EventRecord> arrayFavorites;
	public ArrayList<RMSensorDeviceRecord> arrayDashBoard;
	public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;
	public ArrayList<Integer> arrayEventIds;
	public ArrayList<String> arrayPushMessages;
	public boolean pushNotificationsBadge;
	public boolean pushNotificationsSound;
	public boolean pushNotificationsAlert;
	public boolean setting_scaleBackroundBlack;
	public boolean setting_accept_tac;
	public boolean setting_use_testserver;
	public boolean setting_show_debug_info;
	public boolean setting_disable_start_graphic;
	public boolean setting_disable_standby;
	public boolean setting_allowTracking;
	public boolean setting_use_https;
	public String primarydomain;
	public int markerSensorLoaded;
	public int markerUpdateSetting;
	public int markerUpdateHistory;
	public int markerUpdateAlerts;
	public int markerDashboardLoaded;
	public boolean showPushNotificationsInFavorites;
	public boolean alertSettingsChanged;
	public boolean favoritesChanged;
	public boolean showDashboardLastEntry;
	public boolean setting_always_start_with_dashboard;
	public boolean loadingSensorDetailDone;
	public boolean loadingUpdateSettingDone;
	public boolean loadingMinMaxResetDone;
	public boolean loadingCloneSettingsDone;
	public boolean loadingExportSettingsDone;
	public boolean loadingHistoryDone;
	public boolean loadingAlertsDone;
	public boolean loadingDashboardDone;
	public boolean cloningProcessStarted;
	public boolean cloningInProcess;
	//
	public Calendar AlertsDate;
	public Calendar historyDate;

	public RMUniversalPostDownloadAndParseTask taskUpdateAlerts;
	public RMUniversalPostDownloadAndParseTask taskUpdateHistory;
	public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings;
	public RMUniversalPostDownloadAndParseTask taskSensorDetail;
	public RMUniversalPostDownloadAndParseTask taskDashBoard;
	public String deviceids;
	public float mainScale;
	public boolean isTablet;
	/**
	 * Static, so one value for the whole process; an Activity stored here would stay reachable as
	 * long as the process lives, while the application context does not add that cost.
	 */
	public static Context globalContext;
	public String phoneID;
	public String stringVendorID;
	public String stringDeviceToken;
	public String standardParameterString;
	public int globalTextColor;
	public int globalLigthgreyColor;
	public int globalYellowColor;
	public int globalDarkgreyColor;
	public int globalGreenColor;
	public int globalBlueColor;
	public int globalRedColor;
	public int globalOrangeColor;
	public int globalFrameColor;
	public int globalTopBottomColor;
	public int globalHeaderGreyColor;
	public int globalHeaderGreyColor2;
	public int globalSettingsBackgroundColor;
	public int globalSettingsLightGreyColor;
	public int globalSettingsTextColor;
	//
	public int RMCOLOR_formtileInputBackgroundColor;
	//
	public int pageSize;
	public int setting_pageSize;
	public int typ11SelectedChannel;
	//
	public int setting_GUI_timezone;
	public boolean setting_GUI_automatic_timezone;
	public boolean setting_GUI_use_local_time;
	public boolean setting_GUI_use_24hour;
	public boolean setting_GUI_use_colors;
	public boolean setting_GUI_show_header;
	public int setting_screenMode;
	public boolean setting_Units_use_celsius_changed;
	public boolean setting_Units_use_celsius;
	//
	public String setting_oldBuildStr;
	//
	public int setting_Units_speed_mode;
	public boolean setting_scanner_use_keyboard;
	public boolean windmeterRunRoseAnimation;
	public boolean redrawDashboard;
	public Date windmeterStartDate;
	public Date windmeterStopDate;

	public boolean updateSensorDetail;
	public boolean updateDashBoard;
	public boolean setting_Units_use_mm;
	public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
	//
	//
	public String stringAppName = APP_NAME_STRING_MOBILE_ALERTS;
	/**
	 * Final and set once, whereas stringAppName above starts as the Mobile Alerts name and can be
	 * replaced later.
	 */
	public final String stringAppNamePrefix;
	public String stringIcon;

	public final static int STANDARD_FRAME_WIDTH = 10;

	//
	public String URL_APP_MARKET;
	public String URL_APP_APPSTORE;
	//

	public  boolean goToScanner;
	public boolean goToAppstore;
	public boolean goToWhatIsNew;
	public static boolean mobileConnected;
	public static  boolean wifiConnected;
	public boolean updateDashBoardAppplicationActive;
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
	 * Fixed per instance, while connectTimeoutTime above stays writable.
	 */
	public final int DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

	public RMTheme globalTheme;
}
