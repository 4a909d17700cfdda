package com.milavia.mobilealerts1;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import com.milavia.mobilealerts1.helper.SerializeObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Process-wide state shared by all screens, kept on the Application object: scanned sensors,
 * dashboard entries, favorites and the download tasks in progress. Lists are replaced, not
 * cleared, by the load methods, so any reference held elsewhere goes stale after a reload.
 */
public class RMGlobalData extends Application {
    public boolean setting_use_https;
    public boolean setting_use_testserver;

    public boolean firstAppInstallation;

    public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;
    public ArrayList<Integer> arrayEventIds;
    public ArrayList<EventRecord> arrayFavorites;
    public ArrayList<RMSensorDeviceRecord> arrayDashBoard;

    /**
     * A marker value of 1 means a request of that kind has been started; the load methods refuse
     * to start another while it is 1.
     */
    public int markerDashboardLoaded;
    public RMUniversalPostDownloadAndParseTask taskDashBoard;
    public int markerSensorLoaded;
    public RMUniversalPostDownloadAndParseTask taskSensorDetail;
    public int markerUpdateHistory;
    public RMUniversalPostDownloadAndParseTask taskUpdateHistory;

    public boolean cloningProcessStarted;
    public String deviceids;

    public String standardParameterString;

    public boolean loadingSensorDetailDone;
    public boolean loadingHistoryDone;
    public boolean loadingDashboardDone;

    public boolean favoritesChanged;


    //****************************************************************************************

    public boolean loadSensorIDsFromUserDefaults() {
        // The four files hold parallel lists: element i of each one belongs to the same sensor, so
        // every list must hold at least as many entries as the ID list.
        final String STORE_FILENAME1 = "SensorRecords_IDs.dat";
        final String STORE_FILENAME2 = "SensorRecords_DateStr.dat";
        final String STORE_FILENAME3 = "SensorRecords_More.dat";
        final String STORE_FILENAME4 = "SensorRecords_UserDescription.dat";

        ArrayList<String> tmpArrayScannedIDs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedDateStrs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedMoreStrs = new ArrayList<>();
        ArrayList<String> tmpArrayScannedUserDescriptionStrs = new ArrayList<>();

        boolean result = false;
        Context context = this.getApplicationContext();

        // arrayDashBoard is not created here and must already exist, because every accepted sensor
        // is appended to it.
        arrayScannedSensorIDs = new ArrayList<>();

        String objectString1 = SerializeObject.ReadSettings(context, STORE_FILENAME1);
        if (objectString1 != null && !objectString1.equalsIgnoreCase("")) {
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

        // Each list starts empty and is only replaced by a non-null ArrayList, so this branch is
        // always taken; a missing or empty file leaves its list empty.
        if (tmpArrayScannedIDs != null && tmpArrayScannedDateStrs != null && tmpArrayScannedMoreStrs != null && tmpArrayScannedUserDescriptionStrs != null) {
            result = true;
            for (int i = 0; i < tmpArrayScannedIDs.size(); i++) {
                RMScannedSensorRecord record = new RMScannedSensorRecord();
                record.sensorID = tmpArrayScannedIDs.get(i);
                record.sensorDateStr = tmpArrayScannedDateStrs.get(i);
                record.sensorMore = tmpArrayScannedMoreStrs.get(i);
                record.sensorUserDescription = tmpArrayScannedUserDescriptionStrs.get(i);

                RMDbgLog.i("RMINFO", "Global: " + String.format("'%s' '%s' '%s' '%s'", record.sensorID, record.sensorDateStr, record.sensorMore, record.sensorUserDescription));

                // test for existing sensorIDs in scanned sensor list
                if (!this.isSensorIDsInList(record.sensorID)) {
                    // Only 12-character IDs are accepted, e.g. "0B002FA7C3D3"; shorter or longer
                    // IDs are dropped from both lists.
                    if (record.sensorID.length() == 12) { // sanitary check
                        arrayScannedSensorIDs.add(record);

                        // if doesn't exsit in list, add to dashboard array
                        RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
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

        // The sample sensors are written to storage at once, and the flag is cleared in memory so
        // a second call in the same process does not add them again.
        if (firstAppInstallation) {
            RMDbgLog.i("RMINFO", "Add demo sensors to dashboard");
            addSampleSensor("0B002FA7C3D3", "Sample Wind Sensor");
            addSampleSensor("107EEEB46F02", "Sample Contact Sensor");
            addSampleSensor("090005AC99E2", "Sample Sensor Hannover");
            addSampleSensor("08004EA0B619", "Sample Rain Sensor");
            addSampleSensor("0301548CBC4A", "Sample Sensor Berlin");
            addSampleSensor("FF0000000001", "Sample Weather Station");
            addSampleSensor("1200099803A1", "Sample Sensor Humidity Guard");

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
     * Returns false instead of throwing if the list is null or holds a record whose sensorID is
     * null; the failure is only logged to Crashlytics.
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
     * Index of the first record with this ID, or -1 if none matches.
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

    //****************************************************************************************
    // Favorites store/read functions
    //****************************************************************************************

    public void storeFavoritesInUserDefaults() {
        // 1. Convert favorite IDs array to string
        String sFavorites = "";

        // Stored as space-separated IDs with a trailing space, e.g. [12, 305] gives "12 305 "; an
        // empty list stores "".
        for (int i = 0; i < arrayEventIds.size(); i++) {
            Integer iFavID = arrayEventIds.get(i);
            sFavorites = sFavorites + String.valueOf(iFavID) + " ";
        }

        defaultsWrite(sFavorites, "setting_CIFavorites");
    }

    /* Restore favorite IDs in favorites events list */
    boolean loadFavoritesFromUserDefaults() {
        String sFavorites = defaultsRead("setting_CIFavorites");

        RMDbgLog.i("RMINFO", "Global: loadFavoritesFromUserDefaults IDs: " + sFavorites);

        // Convert loaded favorite string to favorites array
        arrayEventIds = new ArrayList<>();

        boolean result = false;

        if (sFavorites.length() > 0) {
            // split drops trailing empty strings, so the trailing space written by
            // storeFavoritesInUserDefaults adds no token. Tokens must be integers separated by
            // single spaces, or parseInt throws.
            String[] values = sFavorites.split(" ");
            for (int i = 0; i < values.length; i++) {
                int id = Integer.parseInt(values[i]);
                arrayEventIds.add(id);
            }
        }

        // True only when at least one ID was loaded.
        if (arrayEventIds.size() > 0) {
            result = true;
        }

        return result;
    }

    // add events to favorites list and event ID to favorite IDs list
    public void addToFavorites(EventRecord event, boolean save) {
        // confirm that favorite to add doesn't already exist in list, otherwise ignore
        for (EventRecord favEvt : arrayFavorites) {
            // Duplicates are detected by eventId alone.
            if (favEvt.eventId == event.eventId) {
                return; // Favorite already in list, nothing to do
            }
        }

        // The list keeps a new EventRecord filled by copyData, not the instance passed in.
        EventRecord addFavEvent = createEmptyEvent();
        addFavEvent.copyData(event);

        RMDbgLog.i("RMINFO", "Global: addToFavorites, Add to list favorite ID = " + addFavEvent.eventId);
        arrayFavorites.add(addFavEvent);

        int index = getIsInStoredFavoritesIDs(addFavEvent.eventId);
        // The ID may already be in the list from a previous load even though its event was not, so
        // it is only added when absent.
        if (index == -1) {
            arrayEventIds.add(addFavEvent.eventId);
        }

        // With save false the ID list changes only in memory until storeFavoritesInUserDefaults is
        // called.
        if (save) {
            storeFavoritesInUserDefaults();
        }
    }

    public int getIsInStoredFavoritesIDs(int eventId) {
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

    private int getIsInStoredFavorites(int eventId) {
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

    public boolean removeFromFavorites(int eventId, boolean save) {
        // get index of event ID from ID list
        int index = getIsInStoredFavoritesIDs(eventId);

        boolean result = false;

        // Nothing is removed when the ID is not in the ID list, even if a matching event is in
        // arrayFavorites.
        if (index < 0) {
            RMDbgLog.i("RMINFO", "Global: removeFromFavorites Unkown id");
        }

        if (index < arrayEventIds.size() && index >= 0) {
            result = true;

            // Set only when an ID is actually removed.
            favoritesChanged = true; // Set marker: favorites were changed

            RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from event id list '" + eventId + "' at index " + index);
            arrayEventIds.remove(index);

            // get index of event from favorites list
            index = getIsInStoredFavorites(eventId);

            if (index < arrayFavorites.size() && index >= 0) {
                RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from favorites list '" + eventId + "' at index " + index);
                arrayFavorites.remove(index);
            }

            if (save) {
                storeFavoritesInUserDefaults();
            }
        }

        // Only logs the mismatch between the two lists; neither list is changed.
        if (arrayFavorites.size() != arrayEventIds.size()) {
            RMDbgLog.e("removeFromFavorites", "Fatal error: Favorite IDs != Favorites events !!");
        }

        return result;
    }

    private EventRecord createEmptyEvent() {
        return new EventRecord();
    }

    //****************************************************************************************

    public static boolean wifiConnected = false;
    /**
     * Static, so every instance and caller shares the last result of updateConnectedFlags.
     */
    public static boolean mobileConnected = false;

    public void updateConnectedFlags() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            // Any other active network type leaves both flags false, and the loaders then treat
            // the device as offline.
            wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    public boolean loadDashboard(boolean updateConnectedFlags,
                                 TextView lab1, Handler dataDownloadComplete, Context context) {
        if (updateConnectedFlags) this.updateConnectedFlags();

        // The else branch is only reached when updateConnectedFlags is true, since false makes
        // this condition true.
        if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected || !updateConnectedFlags) {
            // connected, or the connection check was skipped
            if (markerDashboardLoaded != 1) {
                lab1.setText("Dashboard connecting to server...");
                RMDbgLog.i("RMINFO", "GlobalData loadDashboard " + context.getClass().getName());
                RMGlobalData globalData = (RMGlobalData)getApplicationContext();
                globalData.loadingDashboardDone = false;
                markerDashboardLoaded = 1;
                // AsyncTask instances can be executed only once, so every request builds a new
                // task.
                taskDashBoard = new RMUniversalPostDownloadAndParseTask(lab1,
                        updateConnectedFlags, this.getBaseContext(), "RMDashBoard.xml",
                        3,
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
                sServerURL = PROTOCOL + "://"+ SERVER_NAME + ".sensor-cloud.example" + PORT_SUFFIX + "/" + SERVER_ROOT_PATH + "/dashboard";

                sParameterString += "&deviceids=";
                String sMeasureFromList = "&measurementfroms=";
                String sMeasureCountList = "&measurementcounts=";

                // During cloning, deviceids is sent as given and no measurement entries are added,
                // so both measurement parameters go out with empty values.
                if (globalData.cloningProcessStarted) {
                    sParameterString += globalData.deviceids;
                }
                else {
                    int unsupportedCount = 0;
                    for (RMScannedSensorRecord record : globalData.arrayScannedSensorIDs) {
                        ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(record.sensorID);
                        // Virtual devices are left out entirely: no ID and no measurement entry.
                        if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE) {
                            // On the test server every non-virtual ID is sent; otherwise IDs of
                            // unknown type are only counted.
                            if (setting_use_testserver) { // Let's test also unsupported sensors for testing
                                sParameterString = sParameterString + String.format("%s,", record.sensorID);
                            }
                            else {
                                if (deviceGetTypeByIDString(record.sensorID) != ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN) {
                                    sParameterString = sParameterString + String.format("%s,", record.sensorID);
                                }
                                else {
                                    unsupportedCount ++;
                                }
                            }

                            Date date = new Date();
                            long timeNow = date.getTime() / 1000;

                            // Seconds since the epoch minus one day, e.g. now 1000000 gives
                            // 913600.
                            long timeFrom = timeNow - 24 * 3600;

                            // The cases are enum ordinals, so reordering ENUM_SENSOR_TYPE changes
                            // which sensors get which request.
                            switch (sensorType.ordinal()) {
                                // A sensor that is part of an existing weather station asks for
                                // the last 24 hours with count 0; otherwise it asks from 0 with
                                // count 50.
                                case 3:
                                    if (this.isPartOfExistingWeatherStation(record.sensorID)) {
                                        // Locale.ENGLISH keeps the digits ASCII whatever the
                                        // device locale is.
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
                                    // An empty entry keeps the positions of later sensors in both
                                    // lists.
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
                    sMeasureFromList = sMeasureFromList.substring(0, sMeasureFromList.length() - 1);
                }
                if (sMeasureFromList.length() > 0 && sMeasureCountList.substring(sMeasureCountList.length() - 1, sMeasureCountList.length()).equals(",")) {
                    sMeasureCountList = sMeasureCountList.substring(0, sMeasureCountList.length() - 1);
                }

                sParameterString += sMeasureFromList;
                sParameterString += sMeasureCountList;

                taskDashBoard.execute(sServerURL, sParameterString);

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
     * Starts a detail request for one sensor; returns true only when a new task was started.
     */
    public boolean loadDashboardForOneSensor(boolean updateConnectedFlags, TextView lab1, Handler dataDownloadComplete, String sensorID, Context context) {
        if (updateConnectedFlags) this.updateConnectedFlags();

        if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected || !updateConnectedFlags) {
            // connected, or the connection check was skipped
            if (taskSensorDetail == null) {
                markerSensorLoaded = 0;
            } else if (taskSensorDetail.getStatus() == AsyncTask.Status.FINISHED) {
                markerSensorLoaded = 0;
            }

            if (markerSensorLoaded != 1) {
                lab1.setText(" Verbinde mit Server: Dashboard ...");
                loadingSensorDetailDone = false;
                markerSensorLoaded = 1;

                String xmlFileName = "RMSensorDetail_" + sensorID + ".xml";
                taskSensorDetail = new RMUniversalPostDownloadAndParseTask(lab1,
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

                // Defaults for types not listed below: from 0 with count 50.
                String measurementfrom = "&measurementfrom=0";
                String measurementcount = "&measurementcount=50";

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);

                // Begin 24 hour time range
                Date date = new Date();
                long timeNow = date.getTime() / 1000;
                long timeFrom = timeNow - 24 * 3600;

                // Enum ordinals again; a reorder of ENUM_SENSOR_TYPE changes these cases too.
                switch (sensorType.ordinal()) {
                    case 7:
                    case 9:
                    case 15:
                    case 21:
                        measurementfrom = "&measurementfrom=" + String.format(Locale.ENGLISH, "%d", timeFrom);
                        measurementcount = "&measurementcount=0";
                        break;
                    case 3:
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

    public boolean loadHistory(boolean updateConnectedFlags, boolean openHTMLFile,
                               TextView lab1, Handler dataDownloadComplete, String deviceId,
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
                lab1.setText(" Verbinde mit Server: History ...");
                RMGlobalData globalData = (RMGlobalData)getApplicationContext();
                globalData.loadingHistoryDone = false;
                markerUpdateHistory = 1;

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(deviceId);

                // Only ordinals 8 and 11 get their own parse mode number; all other types use 1.
                switch (sensorType.ordinal()) {
                    case 8: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(lab1,
                                updateConnectedFlags, this.getBaseContext(), xmlResourceName,
                                9,
                                dataDownloadComplete);
                        taskUpdateHistory.sensorType = sensorType;
                    } break;
                    case 11: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(lab1,
                                updateConnectedFlags, this.getBaseContext(), xmlResourceName,
                                10,
                                dataDownloadComplete);
                        taskUpdateHistory.sensorType = sensorType;
                    } break;
                    default: {
                        taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(lab1,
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
                sParameterString += String.format("&from=%d", timeFrom);

                // A timeTo of 0 leaves out the end of the range.
                if (timeTo != 0) {
                    sParameterString += String.format("&to=%d", timeTo);
                }

                // Set before execute so the task has it when it runs.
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

}
