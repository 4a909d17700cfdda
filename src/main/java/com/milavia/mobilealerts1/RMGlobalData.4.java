package com.milavia.mobilealerts1;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.util.Log;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTheme;
import com.milavia.mobilealerts1.helper.SerializeObject;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Application-wide state shared by all screens. Each setting is kept as a single text file in
 * app-private storage through defaultsWrite/defaultsRead, and is sent to the server in the
 * standard parameter string.
 */
public class RMGlobalData extends Application {

    public static boolean DEBUG_USE_TESTSERVER_DOMAIN = false;
    public static boolean DASHBOARD_FULL_BG_COLOR = true;

    public String stringAppName = "Mobile Alerts";
    public boolean setting_demo_mode_active;

    public String primarydomain;

    public boolean setting_use_testserver;

    public ArrayList<String> arrayPushMessages;


    // Settings des Programms...
    public boolean setting_always_start_with_dashboard;     // Dashboard anzeigen statt QR Code Scanner
    public boolean setting_disable_standby;                 // Bildschirm immer an lassen -> Stromsparen off!
    public boolean setting_disable_start_graphic;           // Launch Image nicht anzeigen wenn Start.

    public int setting_screenMode;

    /**
     * Defaults to 5000 in loadSettings when no stored value exists.
     */
    public int setting_pageSize;                            // How many sensor datasets a query returns

    // Weitere Units:
    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_mm;
    public int setting_Units_speed_mode;
    // Weitere GUI + Funktion:
    public boolean setting_load_weatherstation_data_cylic;      // Wetterstationen zyklisch aktualisieren?
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_local_time;
    public boolean setting_GUI_automatic_timezone;
    public int setting_GUI_timezone;
    public boolean setting_scanner_use_keyboard;
    public boolean setting_accept_tac;          // AGB setting
    public String setting_oldBuildStr;
    public boolean setting_allowTracking;           // Ob die Nutzungsdaten gesammelt werden duerfen.
    public boolean setting_GUI_show_header;
    public boolean setting_GUI_use_colors;


    public String standardParameterString;
    public String stringDeviceToken;
    public String stringVendorID;
    public String phoneID;      //  Eigene Geraete-ID


    public boolean firstAppInstallation;
    public boolean cloningProcessStarted;   //  Indicates if the cloning process (device transfer) was started
    public String deviceids;
    public boolean goToWhatIsNew;

    public RMTheme globalTheme;

    public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;


    /**
     * Read from "setting_cntPushMessages". If that value is missing or not a number, it falls back
     * to the number of loaded messages.
     */
    int cntPushMessages;

    /**
     * Builds the query string sent with requests and caches it in standardParameterString. The
     * request token is an MD5 over the whole string, so changing the order or format of any
     * appended parameter changes the token.
     */
    public String buildStandardParameterString()
    {
        String pakVN = "0.0";
        int pakVC = 0;

        try {
            pakVN = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            pakVC = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        // Any stored build number means the app has run before, so this cannot be the first
        // installation.
        if (setting_oldBuildStr.length() > 0)
            firstAppInstallation = false;

        String buildStr = String.format(Locale.ENGLISH, "%d", pakVC);
        // Runs only when the build differs from the last stored one. It resets the terms
        // acceptance, then restores it for the listed packages unless this is a fresh install.
        // Users updating those packages keep their acceptance; new installs must accept again.
        if (!setting_oldBuildStr.equals(buildStr)) {
            setting_oldBuildStr = buildStr;
            setting_accept_tac = false;
            String pnm = getPackageName();

            if (pnm.equals("eu.mobile_alerts.mobilealerts")){
                setting_accept_tac = !firstAppInstallation;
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

            // Persists the new build number so the reset above happens once per build, not on
            // every call.
            storeSettings();
        }

        String nExe = "exe";
        String nBndl = "bundle";

        try {
            nExe = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        try {
            nBndl = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        String applanguage = Locale.getDefault().getLanguage();

        String sParameterString = String.format(Locale.ENGLISH,"devicetoken=%s&vendorid=%s&phoneid=%s&version=%s&build=%d&executable=%s&bundle=%s&lang=%s", stringDeviceToken, stringVendorID, phoneID, pakVN, pakVC, nExe, nBndl, applanguage);

        // Refreshes the offset from the device only when both automatic timezone and local time
        // are on. It writes settings only when the offset actually changed.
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
            sParameterString += "&timeampm=false";
        }
        else
        {
            sParameterString += "&timeampm=true";
        }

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

        long usTimeStamp = System.currentTimeMillis();
        // The server timestamp is in whole seconds: for example, 1700000000123 ms becomes
        // 1700000000.
        sParameterString += String.format(Locale.ENGLISH,"&timestamp=%d", usTimeStamp/1000L);

        // The token is computed over the full parameter string plus a fixed suffix. Only this
        // hashed copy is modified below; the string that is sent keeps its original characters.
        String calcrequesttoken = sParameterString + "REQUEST_TOKEN_SALT_PLACEHOLDER";
        // Everything on Lower Case

        calcrequesttoken = calcrequesttoken.replaceAll("-","");
        // Strips '-', ',' and '.' before hashing. For example, "version=1.2.3" is hashed as
        // "version=123". The dot is escaped because replaceAll takes a regular expression.
        calcrequesttoken = calcrequesttoken.replaceAll(",","");
        calcrequesttoken = calcrequesttoken.replaceAll("\\.","");

        // Lowercasing runs after the stripping and before the hash, so the resulting token does
        // not depend on letter case.
        calcrequesttoken = calcrequesttoken.toLowerCase(Locale.ENGLISH);
        calcrequesttoken = getMD5EncryptedString(calcrequesttoken);

        sParameterString += String.format("&requesttoken=%s", calcrequesttoken);

        standardParameterString = sParameterString;

        // Return the complete standard parameter String.
        return sParameterString;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or "" if hashing throws.
     */
    public static String getMD5EncryptedString(String encTarget){
        MessageDigest mdEnc;
        String md5 = "";
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.reset();
            byte[] bs = encTarget.getBytes();
            String encTargetStr = new String(bs , "UTF-8");
            byte[] encBytes = encTargetStr.getBytes();
            mdEnc.update(encBytes, 0, encBytes.length);
            byte[] dig = mdEnc.digest();
            md5 = new BigInteger(1, dig).toString(16);
            // BigInteger drops leading zero nibbles. A digest whose first byte is 0x0F gives 31
            // hex chars, so one "0" is prepended to keep the length at 32.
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
     * Writes every setting, storing booleans as "1" or "0" and numbers as decimal text.
     * globalTheme must be non-null before this is called.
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

        // With automatic timezone on, the offset is recomputed from the device before being
        // written, so the stored value follows the device.
        if (setting_GUI_automatic_timezone) {
            defaultsWrite("1", "setting_GUI_automatic_timezone");
            // Write the timezone here, too.
            setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }
        else
            defaultsWrite("0", "setting_GUI_automatic_timezone");

        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_GUI_timezone), "setting_GUI_timezone");

        if (setting_scanner_use_keyboard)
            defaultsWrite("1", "setting_scanner_use_keyboard");
        else
            defaultsWrite("0", "setting_scanner_use_keyboard");

        if (setting_accept_tac)
            defaultsWrite("1", "setting_accept_tac");
        else
            defaultsWrite("0", "setting_accept_tac");

        defaultsWrite(setting_oldBuildStr, "setting_oldBuildStr");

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

        defaultsWrite(primarydomain, "setting_primarydomain");


        defaultsWrite(phoneID, "setting_phoneID");

        if (cloningProcessStarted)
            defaultsWrite("1", "setting_cloningProcessStarted");
        else
            defaultsWrite("0", "setting_cloningProcessStarted");

        defaultsWrite(deviceids, "setting_deviceids");

        defaultsWrite(String.format(Locale.ENGLISH, "%d", setting_pageSize), "setting_pageSize");
    }

    /**
     * Stores value in the private file "RM_<key>.txt", replacing any previous content. A null
     * value is written as the text "null". Write errors are swallowed, so a failed write is
     * silent.
     */
    public void defaultsWrite(String value, String key)
    {
        try {
            key = "RM_" + key + ".txt";
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(key, Context.MODE_PRIVATE));
            outputStreamWriter.write(value + "");
            outputStreamWriter.flush();
            outputStreamWriter.close();
        }
        catch (Throwable t) {
        }
    }


    /**
     * Returns the file content for key, or "" if the file is missing or cannot be read.
     */
    public String defaultsRead(String key)
    {
        String ret = "";
        byte[] buffer = new byte[1000];
        InputStream inputStream;
        DataInputStream stream;


        try {
            key = "RM_" + key + ".txt";
            inputStream = openFileInput(key);
            stream = new DataInputStream(inputStream);
            int i = 0;

            // Content longer than the 1000-byte buffer overruns it; the exception is caught and ""
            // is returned.
            while (stream.available() > 0) {
                buffer[i] = (byte) stream.read();
                i++;
            }
            // The unused part of the buffer is zero bytes; splitting on "\0" keeps only the
            // written text.
            ret = new String(buffer, "UTF-8").split("\0")[0];

            stream.close();
            inputStream.close();
        } catch (Throwable e) {
            // Exception catching
        }
        return ret;

    }

    public void defaultsDelete(String key)
    {
        key = "RM_" + key + ".txt";
        deleteFile(key);
    }

    /**
     * A stored value overrides the in-memory default only when its file is non-empty. Numeric
     * values go through Integer.parseInt without a catch, so non-numeric content throws here.
     */
    public void loadSettings()
    {
        RMDbgLog.i("loadSettings", "Load settings for " + stringAppName);
        if (defaultsRead("setting_always_start_with_dashboard").length() > 0)
            setting_always_start_with_dashboard = defaultsRead("setting_always_start_with_dashboard").equals("1");

        if (defaultsRead("setting_disable_standby").length() > 0)
            setting_disable_standby = defaultsRead("setting_disable_standby").equals("1");


        if (defaultsRead("setting_disable_start_graphic").length() > 0)
            setting_disable_start_graphic = defaultsRead("setting_disable_start_graphic").equals("1");


        if (globalTheme != null) {
            if (defaultsRead("setting_themeNr").length() > 0)
                globalTheme.themeNr = Integer.parseInt(defaultsRead("setting_themeNr"));

            if (!DASHBOARD_FULL_BG_COLOR)
                globalTheme.themeNr = 0;

            if (defaultsRead("setting_fontName").length() > 0) {
                globalTheme.fontName = defaultsRead("setting_fontName");
                globalTheme.fontNr = globalTheme.getFontNr(globalTheme.fontName);
            } else {
                globalTheme.fontNr = globalTheme.getFontNr("?");
            }
            defaultsWrite(globalTheme.fontName, "");
        }
        defaultsRead("setting_use_colored_text");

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

        // The 24-hour flag always comes from the system setting; any stored value is ignored.
        setting_GUI_use_24hour = DateFormat.is24HourFormat(this);


        if (defaultsRead("setting_GUI_use_local_time").length() > 0)
            setting_GUI_use_local_time = defaultsRead("setting_GUI_use_local_time").equals("1");

        // The stored offset is applied only when local time is used. With no stored offset, the
        // device offset is taken.
        if (defaultsRead("setting_GUI_timezone").length() > 0) {
            if (setting_GUI_use_local_time)
                setting_GUI_timezone = Integer.parseInt(defaultsRead("setting_GUI_timezone"));
        }
        else
            setting_GUI_timezone = getDefaultTimezoneInMinutes();

        // Checked after the stored offset so that automatic timezone, when on, overrides it with
        // the device offset.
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


        if (defaultsRead("setting_primarydomain").length() > 0)
            primarydomain = defaultsRead("setting_primarydomain");

        if (defaultsRead("setting_phoneID").length() > 0)
            phoneID = defaultsRead("setting_phoneID");


        if (defaultsRead("setting_cloningProcessStarted").length() > 0)
            cloningProcessStarted = defaultsRead("setting_cloningProcessStarted").equals("1");

        if (defaultsRead("setting_deviceids").length() > 0)
            deviceids = defaultsRead("setting_deviceids");

        if (defaultsRead("setting_pageSize").length() > 0)
            setting_pageSize = Integer.parseInt(defaultsRead("setting_pageSize"));
        else
            setting_pageSize = 5000;

        // storeSettings always writes setting_pageSize, so its absence means settings were never
        // stored; all current defaults are written once.
        if (defaultsRead("setting_pageSize").length() == 0)
        {
            // Write default values...
            storeSettings();
        }

    }

    /**
     * Joins messages with "\n". A message that itself contains a newline comes back as several
     * messages after loading.
     */
    public void storeMessagesInUserDefaults()
    {
        String fullStr = "";
        for (int i=0; i<arrayPushMessages.size();i++)
            fullStr += arrayPushMessages.get(i) + "\n";
        defaultsWrite(fullStr, "setting_CIMessages");
    }

    /**
     * Replaces the in-memory list with the stored messages and returns whether any exist. An empty
     * stored string yields an empty list, and split drops the trailing newline.
     */
    public boolean loadMessagesFromUserDefaults()
    {
        String fullStr = defaultsRead("setting_CIMessages");

        RMDbgLog.i("loadMessagesFromUserDefaults", "Messages " + fullStr);

        // Leeren
        arrayPushMessages = new ArrayList<String>();

        if (fullStr.length() > 0) {
            String[] separated = fullStr.split("\n");
            arrayPushMessages.addAll(Arrays.asList(separated));
        }

        // Ob wir noch Messages haben
        boolean bRet = (arrayPushMessages.size() > 0);

        // Load Counter
        String nCntPushMsgs = defaultsRead("setting_cntPushMessages");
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
            // In demo mode nothing is written, so dashboard changes last only until the app
            // restarts.
            RMDbgLog.i("RMINFO", "Demo mode: changes in dashboard not stored!");
            return;
        }

        // Register-Ids speichern...
        ArrayList<String> liSensorIDs = new ArrayList<String>();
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

        tmpObjectString = SerializeObject.objectToString(liSensorIDs);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_IDs.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_IDs.dat");

        tmpObjectString = SerializeObject.objectToString(liSensorDateStrs);
        if ((null != tmpObjectString) && (!tmpObjectString.equalsIgnoreCase("")))
            SerializeObject.WriteSettings(context, tmpObjectString, "SensorRecords_DateStr.dat");
        else
            SerializeObject.WriteSettings(context, "", "SensorRecords_DateStrs.dat");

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
}
