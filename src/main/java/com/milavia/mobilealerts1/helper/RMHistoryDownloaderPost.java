/*
 * Fetches one sensor's measurement history on a background thread and hands the records to a
 * Handler. In file mode it takes the caller's records or the per-sensor cache file. If the newest
 * cached time falls inside the span of the caller's dashboard records, it merges the two locally
 * without any network use. Otherwise it POSTs a history request that starts at that cached time,
 * parses the JSON answer and can merge it into the old history. Parsing, merging and cache writes
 * are picked by the sensor type, which the constructor resolves from the sensor ID. Successful
 * results leave the worker thread as "done" data messages, while onPostExecute sends an "error"
 * message only when noError is still false.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMHumdityMonitorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecordBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

/**
 * AsyncTask with String parameters, String progress text for the debug view and a String status.
 * doInBackground's status is what onPostExecute reports when noError is false. The fields carry
 * state from the constructor through the background phases to onPostExecute, so each instance
 * serves a single execute call, as AsyncTask allows.
 */
public class RMHistoryDownloaderPost extends AsyncTask<String, String, String> {
    /**
     * Cleared when the cached history can be merged with the dashboard records locally. While it
     * is true together with loadfromFile, the download phase runs, and a null result with it true
     * turns the status into the error text.
     */
    private boolean loadFromServer;
    /**
     * Chooses the flow. True reads the held history first and downloads only what is missing;
     * false sends postData unchanged in a single request and reads no cache.
     */
    private boolean loadfromFile;
    RMGlobalData GlobalData;
    private String postData;
    private TextView debugTextView;
    private Context cContext;
    private String strSensorID;
    /**
     * Start time of the history request. doInBackground overwrites it with the ts of the last
     * cached record, and it is raised to deleteDataOlderUTC when it lies before that cut-off.
     */
    private long oldestMeasurementTime;
    /**
     * Read only in the 14-day window split, where it replaces oldestMeasurementTime as the window
     * start when it is the larger of the two.
     */
    private long newestMeasurementTime;
    /**
     * Records supplied by the caller; null or an empty list makes doInBackground read the cache
     * file instead.
     */
    ArrayList<?> fileData;
    /**
     * Records the caller already holds. They are copied before sorting, so the caller's list keeps
     * its own order.
     */
    private ArrayList dashboardData;
    /**
     * When true, parsed server records are merged with arrayOldMesRec before sending; when false
     * they are sent exactly as parsed.
     */
    private boolean mergeData;
    /**
     * Permits writing a merged history back to the cache file, and then only past the
     * MIN_NEW_DATASETS_FOR_STORING threshold or, for the humidity type, a non-zero cut-off.
     */
    private boolean storeData;
    private String urlPath;
    private Handler msgHandler;
    /**
     * Starts false and is set true only on paths that produced data. onPostExecute uses it to
     * decide whether the final status is sent as an error.
     */
    private boolean noError = false;
    private String fileName = "";
    /**
     * Resolved from the sensor ID; it picks the record class, JSON parser, merge call, request
     * window and cache file format throughout.
     */
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    /**
     * Cut-off time in the same units as ts, with 0 meaning none. A non-zero value raises the
     * request start and, for the humidity type, prunes the merged history and forces a cache
     * write.
     */
    public long deleteDataOlderUTC;
    /**
     * Set only when the 14-day request window ends before the current time. It travels in every
     * data message under the moreDataAvailable key.
     */
    private boolean moreDataAvailable;
    /**
     * History already held, from the caller or the cache. It is the base for both the local merge
     * and the server merge, and it stays an empty list when nothing could be loaded.
     */
    public ArrayList arrayOldMesRec;
    /**
     * Output slot of loadMeasurementsFromApplicationCache, which fills it and returns only a
     * success flag.
     */
    ArrayList<?> arrayMesRecLoadedFromCache;
    /**
     * A merged history is written back only when it grew by more than this many records. For
     * example, 100 cached plus 21 new gives a difference of 21 and is stored, while 20 new records
     * are not.
     */
    int MIN_NEW_DATASETS_FOR_STORING = 20;

    /**
     * Only stores the arguments; no I/O happens until execute runs doInBackground. loadFromServer
     * starts true, so in file mode any run without a successful local merge falls through to the
     * download.
     */
    public RMHistoryDownloaderPost(TextView inDebugTextView, Context inContext, Handler inHandler,
                                   String inPostData, String inStrSensorID,
                                   long inOldestMeasurementTime, long inNewestMeasurementTime,
                                   ArrayList<?> inFileData,
                                   ArrayList<?> inDashboardData,
                                   boolean inLoadfromFile, boolean inMergeData, boolean inStoreData, long inDeleteDataOlderUTC)
    {
        debugTextView = inDebugTextView;
        cContext = inContext;
        msgHandler = inHandler;
        postData = inPostData;
        strSensorID = inStrSensorID;
        oldestMeasurementTime = inOldestMeasurementTime;
        newestMeasurementTime = inNewestMeasurementTime;
        loadfromFile = inLoadfromFile;
        fileData = inFileData;
        dashboardData = inDashboardData;
        mergeData = inMergeData;
        storeData = inStoreData;
        loadFromServer = true;
        deleteDataOlderUTC = inDeleteDataOlderUTC;
        moreDataAvailable = false;

        // Requires the application object to be an RMGlobalData, otherwise the cast throws. That
        // object supplies the settings, time formatting, type lookup and binary archive helpers
        // used below.
        GlobalData = (RMGlobalData) cContext.getApplicationContext();
        sensorType = GlobalData.deviceGetTypeByIDString(strSensorID);

    }

    /**
     * Sends a text message with the keys result, message and sensorID to the handler's thread.
     * Empty text is dropped, and nothing is sent when no handler was given.
     */
    private void threadMsg(String msgType, String msgText)
    {

        if (!msgText.equals(null) && !msgText.equals("")) {

            if (msgHandler != null) {
                Message msg = msgHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("result", msgType);
                b.putString("message", msgText);
                b.putString("sensorID", strSensorID);
                msg.setData(b);
                msgHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Like threadMsg, but carries the record list under data along with the current
     * moreDataAvailable flag, so that flag must be final before this call. An empty msgType sends
     * nothing.
     */
    private void threadMsgWithData(String msgType, ArrayList<?> recordArray) {

        if (!msgType.equals(null) && !msgType.equals("")) {

            if (msgHandler != null) {
                Message msg = msgHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("result", msgType);
                b.putString("sensorID", strSensorID);
                b.putSerializable("data", recordArray);
                b.putBoolean("moreDataAvailable", moreDataAvailable);
                msg.setData(b);
                msgHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the worker thread in two phases. The first obtains the old history and tries a local
     * merge; the second, only if still needed, downloads and parses. The status is "done" on
     * success or an error string.
     */
    @Override
    protected String doInBackground(String... params)
    {
        byte[] result = null;
        String answerText = "";
        String status = "done";

        try {
            // Reset to an empty list so every later size check and merge has a non-null base, even
            // when no history is loaded.
            arrayOldMesRec = new ArrayList<>();

            // ---------------------------------------------------------------------------------------------
            // start or history download
            // if there is a file with data, load it and download just the difference in a second step
            // ---------------------------------------------------------------------------------------------
            boolean fileLoaded = true;

            if (loadfromFile) {
                // Load history data from file

                // The filedata which is provided from the calling function, should be used here and not loaded from the cache
                if (fileData == null) {
                    // if the calling function does not provide it, load it from the cache
                    fileLoaded = loadMeasurementsFromApplicationCache(strSensorID);
                    // A failed cache read leaves arrayOldMesRec empty and fileLoaded false, which
                    // skips the merge check. loadFromServer stays true, so the download below runs
                    // from the constructor's oldestMeasurementTime.
                    if (fileLoaded)
                        arrayOldMesRec = arrayMesRecLoadedFromCache;
                } else {
                    if (fileData.size() == 0) {
                        // an empty list was provided, load it from the cache
                        fileLoaded = loadMeasurementsFromApplicationCache(strSensorID);
                        if (fileLoaded) {
                            arrayOldMesRec = arrayMesRecLoadedFromCache;
                        }
                    } else {
                        // use the file that was provided from the calling caller
                        arrayOldMesRec = fileData;
                    }
                }

                if (fileLoaded) {
                    long dashboardOldestMeasurement = 0;
                    long dashboardNewestMeasurement = 0;

                    // check here if we want a complete download or just a part of it
                    // the measurements in files and in dashboardData should be time sortet
                    if (arrayOldMesRec.size() > 0) {

                        // Each case sorts a copy of the dashboard records and reads their oldest
                        // ts; rain and wind also read the newest. It then takes the last cached ts
                        // as the request start and merges locally only when the span test passes.
                        switch (sensorType) {
                            // store the dashboard data into a temporary array so we can start the merge process
                            case SENSOR_ID_08_TYPE_RAIN:
                                RMRainSensorMeasurementRecord tmpMeasurementRainMeas;
                                ArrayList<RMRainSensorMeasurementRecord> dashboardRainDataCopy = new ArrayList();

                                // now check if the download of the measurement history is finished, or if we need to load more data from the server
                                if (dashboardData != null) {
                                    dashboardRainDataCopy = new ArrayList<RMRainSensorMeasurementRecord>(dashboardData);

                                    // we need to sort the dashboarddata and the loaded data in the same way
                                    Collections.sort(dashboardRainDataCopy, RMRainSensorMeasurementRecord.Comparators.RISING);

                                    if (dashboardRainDataCopy.size() > 0) {
                                        // After the rising sort, index 0 holds the oldest
                                        // dashboard record and the last index holds the newest.
                                        tmpMeasurementRainMeas = dashboardRainDataCopy.get(0);
                                        dashboardOldestMeasurement = tmpMeasurementRainMeas.ts;
                                        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: Rain oldest dashboard measurement: " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(dashboardRainDataCopy.get(0).ts));
                                        tmpMeasurementRainMeas = dashboardRainDataCopy.get(dashboardRainDataCopy.size() - 1);
                                        dashboardNewestMeasurement = tmpMeasurementRainMeas.ts;
                                        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: Rain newest dashboard measurement: " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(tmpMeasurementRainMeas.ts));
                                    }

                                }
                                // The cached history is taken as sorted rising, so its last record
                                // is the newest one held. Its ts becomes the start of any server
                                // request below, and the request begins where the cache ends.
                                RMRainSensorMeasurementRecord tmpPreviousRainMeas = (RMRainSensorMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() - 1);
                                oldestMeasurementTime = tmpPreviousRainMeas.ts;

                                // A local merge happens only when the last cached ts is positive,
                                // not below dashboardOldestMeasurement, strictly below
                                // dashboardNewestMeasurement and not equal to
                                // dashboardOldestMeasurement. In every other case loadFromServer
                                // stays true and the server download further down runs instead.
                                if (dashboardOldestMeasurement <= tmpPreviousRainMeas.ts && dashboardNewestMeasurement > tmpPreviousRainMeas.ts && tmpPreviousRainMeas.ts > 0 && dashboardOldestMeasurement != tmpPreviousRainMeas.ts) {
                                    RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");
                                    loadFromServer = false;

                                    ArrayList<RMRainSensorMeasurementRecord> newMeasurementRecordsRain;
                                    RMRainSensorMeasurementRecord helperMeasurementRecord = new RMRainSensorMeasurementRecord();

                                    // The rain merge takes the dashboard copy first and the cached
                                    // list second. Its result goes to the handler at once as the
                                    // final answer, and noError marks the run a success.
                                    newMeasurementRecordsRain = helperMeasurementRecord.handleLoadedDataMeasurements(dashboardRainDataCopy, arrayOldMesRec);
                                    threadMsgWithData("done", newMeasurementRecordsRain);
                                    noError = true;

                                    // write the enhanced archived dataset back to the application cache
                                    long difference = newMeasurementRecordsRain.size() - arrayOldMesRec.size();
                                    // Growth is measured against the cached count. For example,
                                    // 500 cached and 530 merged gives 30 and triggers a write,
                                    // while 515 merged gives 15 and does not.
                                    if (storeData) {
                                        if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                            storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecordsRain);
                                    }
                                }
                                break;

                            case SENSOR_ID_0B_TYPE_D_V_V:
                                RMWindmeterMeasurementRecord tmpMeasurementWindMeas;
                                ArrayList<RMWindmeterMeasurementRecord> dashboardWindDataCopy = new ArrayList();
                                // now check if the download of the measurement history is finished, or if we need to load more data from the server
                                if (dashboardData != null) {
                                    dashboardWindDataCopy = new ArrayList<RMWindmeterMeasurementRecord>(dashboardData);

                                    // we need to sort the dashboarddata and the loaded data in the same way
                                    Collections.sort(dashboardWindDataCopy, RMWindmeterMeasurementRecord.Comparators.RISING);

                                    if (dashboardWindDataCopy.size() > 0) {
                                        tmpMeasurementWindMeas = dashboardWindDataCopy.get(0);
                                        dashboardOldestMeasurement = dashboardWindDataCopy.get(0).ts;
                                        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: Wind oldest dashboard measurement: " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(dashboardWindDataCopy.get(0).ts));
                                        tmpMeasurementWindMeas = dashboardWindDataCopy.get(dashboardWindDataCopy.size() - 1);
                                        dashboardNewestMeasurement = tmpMeasurementWindMeas.ts;
                                        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: Wind newest dashboard measurement: " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(tmpMeasurementWindMeas.ts));
                                    }
                                }
                                RMWindmeterMeasurementRecord tmpPreviousWindMeas = (RMWindmeterMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() - 1);
                                oldestMeasurementTime = tmpPreviousWindMeas.ts;

                                if (dashboardOldestMeasurement <= tmpPreviousWindMeas.ts && dashboardNewestMeasurement > tmpPreviousWindMeas.ts && tmpPreviousWindMeas.ts > 0 && dashboardOldestMeasurement != tmpPreviousWindMeas.ts) {
                                    RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");

                                    loadFromServer = false;

                                    ArrayList<RMWindmeterMeasurementRecord> newMeasurementRecordsWind;
                                    RMWindmeterMeasurementRecord helperMeasurementRecord = new RMWindmeterMeasurementRecord();

                                    // The wind merge uses mergeMeasurementData with the cached
                                    // list first and the dashboard copy second, the reverse of the
                                    // argument order in the rain call.
                                    newMeasurementRecordsWind = helperMeasurementRecord.mergeMeasurementData(arrayOldMesRec, dashboardWindDataCopy);
                                    threadMsgWithData("done", newMeasurementRecordsWind);
                                    noError = true;

                                    // write the enhanced archived dataset back to the application cache
                                    long difference = newMeasurementRecordsWind.size() - arrayOldMesRec.size();
                                    if (storeData) {
                                        if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                            storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecordsWind);
                                    }
                                }

                                break;

                            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                                RMHumidityMonitorMeasurementRecord tmpMeasurementHumidityMeas;
                                ArrayList<RMHumidityMonitorMeasurementRecord> dashboardHumidityDataCopy = new ArrayList();
                                // now check if the download of the measurement history is finished, or if we need to load more data from the server
                                if (dashboardData != null) {
                                    dashboardHumidityDataCopy = new ArrayList<>(dashboardData);

                                    // we need to sort the dashboarddata and the loaded data in the same way
                                    Collections.sort(dashboardHumidityDataCopy, RMHumidityMonitorMeasurementRecord.Comparators.RISING);

                                    if (dashboardHumidityDataCopy.size() > 0) {
                                        tmpMeasurementHumidityMeas = dashboardHumidityDataCopy.get(0);
                                        dashboardOldestMeasurement = tmpMeasurementHumidityMeas.ts;
                                    }

                                }

                                RMHumidityMonitorMeasurementRecord tmpPreviousHumidityMeas = (RMHumidityMonitorMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() - 1);
                                oldestMeasurementTime = tmpPreviousHumidityMeas.ts;

                                if (dashboardOldestMeasurement <= tmpPreviousHumidityMeas.ts && dashboardNewestMeasurement > tmpPreviousHumidityMeas.ts && tmpPreviousHumidityMeas.ts > 0 && dashboardOldestMeasurement != tmpPreviousHumidityMeas.ts) {
                                    loadFromServer = false;

                                    ArrayList<RMHumidityMonitorMeasurementRecord> newMeasurementRecordsHumidity;
                                    RMHumidityMonitorMeasurementRecord helperMeasurementRecord = new RMHumidityMonitorMeasurementRecord();
                                    newMeasurementRecordsHumidity = helperMeasurementRecord.handleLoadedDataMeasurements(dashboardHumidityDataCopy, arrayOldMesRec);
                                    // Pruning runs after the merge, so records older than the
                                    // cut-off are dropped whether they came from the cache or from
                                    // the dashboard.
                                    if (deleteDataOlderUTC != 0)
                                        newMeasurementRecordsHumidity = helperMeasurementRecord.removeMeasurementDataOlderUTC(deleteDataOlderUTC, newMeasurementRecordsHumidity);
                                    threadMsgWithData("done", newMeasurementRecordsHumidity);
                                    noError = true;

                                    // write the enhanced archived dataset back to the application cache
                                    long difference = newMeasurementRecordsHumidity.size() - arrayOldMesRec.size();
                                    if (storeData) {
                                        // A non-zero cut-off forces the write even when pruning
                                        // shrank the list and the difference is zero or negative,
                                        // so the pruned records also leave the file.
                                        if (difference > MIN_NEW_DATASETS_FOR_STORING || deleteDataOlderUTC != 0)
                                            storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecordsHumidity);
                                    }
                                }
                                break;

                            // All other sensor types use the base RMMeasurementRecord class, its
                            // comparator and its merge.
                            default:
                                RMMeasurementRecord tmpMeasMeas;
                                ArrayList<RMMeasurementRecord> dashboardCommonDataCopy = new ArrayList();
                                // store the dashboard data into a temporary array so we can start the merge process
                                // now check if the download of the measurement history is finished, or if we need to load more data from the server
                                if (dashboardData != null) {
                                    dashboardCommonDataCopy = new ArrayList<RMMeasurementRecord>(dashboardData);

                                    // we need to sort the dashboarddata and the loaded data in the same way
                                    Collections.sort(dashboardCommonDataCopy, RMMeasurementRecord.Comparators.RISING);


                                    if (dashboardCommonDataCopy.size() > 0) {
                                        tmpMeasMeas = dashboardCommonDataCopy.get(0);
                                        dashboardOldestMeasurement = tmpMeasMeas.ts;
                                    }

                                }

                                RMMeasurementRecord tmpPreviousMeas = (RMMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() - 1);
                                oldestMeasurementTime = tmpPreviousMeas.ts;

                                if (dashboardOldestMeasurement <= tmpPreviousMeas.ts && dashboardNewestMeasurement > tmpPreviousMeas.ts && tmpPreviousMeas.ts > 0 && dashboardOldestMeasurement != tmpPreviousMeas.ts) {
                                    loadFromServer = false;

                                    ArrayList<RMMeasurementRecord> newMeasurementRecordsCommon;
                                    RMMeasurementRecord helperMeasurementRecord = new RMMeasurementRecord();
                                    newMeasurementRecordsCommon = helperMeasurementRecord.handleLoadedDataMeasurements(dashboardCommonDataCopy, arrayOldMesRec);
                                    threadMsgWithData("done", newMeasurementRecordsCommon);
                                    noError = true;

                                    // write the enhanced archived dataset back to the application cache
                                    long difference = newMeasurementRecordsCommon.size() - arrayOldMesRec.size();
                                    if (storeData) {
                                        if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                            storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecordsCommon);
                                    }
                                }
                        }

                    }

                }
            } else {
                // In direct mode the caller's postData is sent unchanged and no cache is read, so
                // any merge in the parser runs against an empty arrayOldMesRec.
                loadFromServer = true;
                publishProgress("Connecting server ...");

                try {
                    result = startDownload(postData);
                    // returned if the download delivered no data
                    answerText = "error";
                } catch (IOException e) {
                    // On failure result stays null. status carries the exception text and noError
                    // stays false, so onPostExecute reports that text.
                    answerText = "Error parser: " + e.toString();
                    status = answerText;
                    RMDbgLog.e("RMINFO", "doInBackground Exception: " + e.toString());
                }
            }


            // ---------------------------------------------------------------------------------------------
            // There are 2 situations which need a download from the server
            // Complete Download the whole package or the applcache was deleted and we have only the newest dashboard data
            // Partly download for updating the archived history with data from the refresh button
            // ---------------------------------------------------------------------------------------------
            if (loadfromFile && loadFromServer)
            {
                RMDbgLog.i("RMINFO", String.format("RMHistoryDownloaderPost: %s download from server", strSensorID));

                String historyPostData;

                // This plain record instance serves only to build the request body.
                RMMeasurementRecord tmpMesRec = new RMMeasurementRecord();

                // never request data older than deleteDataOlderUTC
                if (deleteDataOlderUTC != 0 && oldestMeasurementTime < deleteDataOlderUTC)
                    oldestMeasurementTime = deleteDataOlderUTC;

                // For these three types the request is capped at a 14-day window. Other types
                // request everything from oldestMeasurementTime onward, with 0 as the end
                // argument.
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                        sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                        sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V ) {
                    // load just 2 weeks of data and set a flag if more data is available
                    // 2 weeks == 1209600 seconds
                    long actualTime = System.currentTimeMillis() / 1000;
                    // Only histories reaching back more than 14 days are split. Example:
                    // oldestMeasurementTime = 1,000,000, newestMeasurementTime = 0 and now =
                    // 3,000,000 gives tmpFromTime = 1,000,000 and tmpToTime = 2,209,600.
                    // Because 2,209,600 < 3,000,000, moreDataAvailable becomes true, and receivers
                    // see it in the "moreDataAvailable" bundle key.
                    if (actualTime - oldestMeasurementTime > 1209600 ) {
                        // Example: an oldest time of 1,000,000 and a newest time of 1,500,000
                        // start the window at 1,500,000 and end it at 2,709,600.
                        long tmpFromTime;
                        // if we have already data in the archive database, then we load only those measurements, which are not already in the archive.
                        if (oldestMeasurementTime < newestMeasurementTime)
                            tmpFromTime = newestMeasurementTime;
                        else
                            tmpFromTime = oldestMeasurementTime;

                        // tmpToTime is tmpFromTime plus 14 days (1209600 s) and is passed as
                        // the second argument, so one request covers at most that span.
                        long tmpToTime = tmpFromTime + 1209600;
                        // Nothing here clears the flag; it starts false in the constructor and can
                        // only be set.
                        if (tmpToTime < actualTime)
                            moreDataAvailable = true;
                        historyPostData = tmpMesRec.getPostDataForHistoryDownload(tmpFromTime, tmpToTime, strSensorID);
                    } else historyPostData = tmpMesRec.getPostDataForHistoryDownload(oldestMeasurementTime, 0, strSensorID);
                } else {
                    historyPostData = tmpMesRec.getPostDataForHistoryDownload(oldestMeasurementTime, 0, strSensorID);
                }

                publishProgress("Connecting server ...");

                try {
                    result = startDownload(historyPostData);
                    // returned if the download delivered no data
                    answerText = "error";
                } catch (IOException e) {
                    // Unable to download new data at this time.
                    answerText = "RMHistoryDownloaderPost Error: " + e.toString();
                    // status keeps the exception text, because answerText is replaced later only
                    // when result is non-null.
                    status = answerText;
                    RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost doInBackground Exception: " + e.toString());
                }
            }




            // With no bytes and a server load pending, the status becomes answerText: "error"
            // after an empty response, or the exception text after a failure. A successful local
            // merge leaves loadFromServer false and result null, so the status stays "done".
            if (result == null && loadFromServer == true)
            {
                status = answerText;
            }
            else
            {
                if (result != null) {
                    String publishMsg = "";

                    // The body is decoded as UTF-8, and len counts chars, not bytes, so the
                    // "Loaded" text is a char count when the content holds multi-byte characters.
                    answerText = new String(result, "UTF-8");
                    int len = answerText.length();
                    RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: length: " + len);

                    publishMsg = "Loaded: " + len + " Bytes";
                    publishProgress(publishMsg);
                    // Parsing, merging, the data message and any cache write all happen inside
                    // this call. Its returned text becomes the status and the last progress line.
                    status = connectionDidFinishLoading(answerText);

                    publishProgress(status);
                }
            }
        }
        catch (IOException e) {
            // Unable to download new data at this time.
            answerText = "Error IOException: " + e.toString();
            // This outer catch covers the decoding step, because the charset-name String
            // constructor declares an IOException subtype.
            status = answerText;
            RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: IOException " + e.toString());
        }


        return status;
    }


    /**
     * Parses the server JSON with the builder for the sensor type and, when mergeData is set,
     * merges it with arrayOldMesRec. It sends one "done" data message and returns "done" or an
     * error string, updating noError along the way.
     */
    String connectionDidFinishLoading(String inString)
    {
        String finalResult = "done";

        RMDbgLog.i("RMINFO", String.format("RMHistoryDownloaderPost: %s parsing %d Bytes", strSensorID, inString.length()));

        ArrayList newMeasurementRecordsCommon = new ArrayList();

        switch (sensorType) {
            case SENSOR_ID_08_TYPE_RAIN:
                RMRainSensorMeasurementRecordBuilder newRainMRecB = new RMRainSensorMeasurementRecordBuilder();
                ArrayList<RMRainSensorMeasurementRecord> newMeasurementRecordsRain = null;
                try {
                    newMeasurementRecordsRain = newRainMRecB.sensorMeasurementFromJSON(inString, GlobalData, "RMHistoryDownloaderPost");

                    // check if the record is complete
                    if (newRainMRecB.parsedSuccess) {
                        // The rain builder reports success through parsedSuccess. On failure its
                        // errorMessage becomes the result text and no data message is sent.
                        noError = true;
                        // build and push measurement record with measurement
                        if (mergeData) {
                            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");

                            ArrayList<RMRainSensorMeasurementRecord> serverRainDataCopy = new ArrayList();

                            // Sorting a copy leaves the parser's list in its own order.
                            serverRainDataCopy = new ArrayList<>(newMeasurementRecordsRain);

                            // we need to sort the server data and the cached data in the same way
                            Collections.sort(serverRainDataCopy, RMRainSensorMeasurementRecord.Comparators.RISING);

                            loadFromServer = false;
                            RMRainSensorMeasurementRecord helperMeasurementRecord = new RMRainSensorMeasurementRecord();
                            // The cached count is read before the merge call, so growth is
                            // measured against the history as it was before merging.
                            long oldRecordsCount = arrayOldMesRec.size();
                            ArrayList<RMRainSensorMeasurementRecord> newMeasurementRecords = helperMeasurementRecord.handleLoadedDataMeasurements(serverRainDataCopy, arrayOldMesRec);
                            threadMsgWithData("done", newMeasurementRecords);

                            // write the enhanced archived dataset back to the application cache
                            long difference = newMeasurementRecords.size() - oldRecordsCount;
                            if (storeData) {
                                if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                    storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecords);
                            }
                        } else {
                            threadMsgWithData("done", newMeasurementRecordsRain);
                        }
                    } else {
                        noError = false;
                        RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: Error parser: " + newRainMRecB.errorMessage);
                        finalResult = "Error parser: " + newRainMRecB.errorMessage;
                    }

                } catch (JSONException e) {
                    noError = false;
                    RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: JSONException " + e.toString());
                    finalResult = "Error JSONException: " + e.toString();
                }
                break;

            case SENSOR_ID_0B_TYPE_D_V_V:
                RMWindmeterMeasurementRecordBuilder newWindMRecB = new RMWindmeterMeasurementRecordBuilder();
                newMeasurementRecordsCommon = new ArrayList();
                try {
                    newMeasurementRecordsCommon = newWindMRecB.sensorMeasurementFromJSON(inString, GlobalData, "RMHistoryDownloaderPost");

                    // check if the record is complete
                    if (newMeasurementRecordsCommon == null) {
                        // A null parse result is replaced by an empty list, so the wind path still
                        // sends a possibly empty "done" message; noError is left as it was.
                        newMeasurementRecordsCommon = new ArrayList();
                    } else {
                        noError = true;
                    }

                    if (mergeData) {
                        ArrayList<RMWindmeterMeasurementRecord> serverDataCopy = new ArrayList();

                        serverDataCopy = new ArrayList<RMWindmeterMeasurementRecord>(newMeasurementRecordsCommon);

                        // we need to sort the server data and the cached data in the same way
                        Collections.sort(serverDataCopy, RMWindmeterMeasurementRecord.Comparators.RISING);

                        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");

                        loadFromServer = false;
                        RMWindmeterMeasurementRecord helperMeasurementRecord = new RMWindmeterMeasurementRecord();
                        long oldRecordsCount = arrayOldMesRec.size();
                        // Same argument order as the local wind merge: the cached list first, the
                        // sorted server copy second.
                        ArrayList<RMWindmeterMeasurementRecord> newMeasurementRecords = helperMeasurementRecord.mergeMeasurementData(arrayOldMesRec, serverDataCopy);
                        threadMsgWithData("done", newMeasurementRecords);

                        // write the enhanced archived dataset back to the application cache
                        long difference = newMeasurementRecords.size() - oldRecordsCount;
                        if (storeData) {
                            if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                storeMeasurementsInApplicationCache(strSensorID, newMeasurementRecords);
                        }
                    } else {
                        threadMsgWithData("done", newMeasurementRecordsCommon);
                    }

                } catch (JSONException e) {
                    noError = false;
                    RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: JSONException " + e.toString());
                    finalResult = "Error JSONException: " + e.toString();
                }
                break;

            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                RMHumdityMonitorMeasurementRecordBuilder newHumidityMRecB = new RMHumdityMonitorMeasurementRecordBuilder();
                ArrayList<RMHumidityMonitorMeasurementRecord> newMeasurementRecordsHumidity;
                try {
                    newMeasurementRecordsHumidity = newHumidityMRecB.sensorMeasurementFromJSON(inString, GlobalData, "Universal");

                    // noError is set straight after parsing; in this case only a JSONException
                    // clears it.
                    noError = true;
                    // build and push measurement record with measurement

                    if (mergeData) {
                        RMHumidityMonitorMeasurementRecord helperMeasurementRecord = new RMHumidityMonitorMeasurementRecord();

                        // sort the server data by time before merging
                        Collections.sort(newMeasurementRecordsHumidity, RMHumidityMonitorMeasurementRecord.Comparators.RISING);

                        long oldRecordsCount = arrayOldMesRec.size();
                        ArrayList<RMHumidityMonitorMeasurementRecord> finalMeasurementHistory = helperMeasurementRecord.mergeMeasurementData(arrayOldMesRec, newMeasurementRecordsHumidity);
                        // Pruning follows the merge, as in the local humidity path, and a non-zero
                        // cut-off again forces the cache write below.
                        if (deleteDataOlderUTC != 0)
                            finalMeasurementHistory = helperMeasurementRecord.removeMeasurementDataOlderUTC(deleteDataOlderUTC, finalMeasurementHistory);
                        threadMsgWithData("done", finalMeasurementHistory);

                        // write the enhanced archived dataset back to the application cache
                        long difference = finalMeasurementHistory.size() - oldRecordsCount;
                        if (storeData) {
                            if (difference > MIN_NEW_DATASETS_FOR_STORING || deleteDataOlderUTC != 0)
                                storeMeasurementsInApplicationCache(strSensorID, finalMeasurementHistory);
                        }

                    } else {
                        threadMsgWithData("done", newMeasurementRecordsHumidity);
                    }

                } catch (JSONException e) {
                    noError = false;
                    RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: JSONException " + e.toString());
                    finalResult = "Error JSONException: " + e.toString();
                }
                break;

            default:
                RMMeasurementRecordBuilder newMRecB = new RMMeasurementRecordBuilder();
                newMeasurementRecordsCommon = new ArrayList();
                try {
                    // use the Data03 parser
                    newMeasurementRecordsCommon = newMRecB.sensorMeasurementFromJSONID03(inString, GlobalData, "RMHistoryDownloaderPost");

                    noError = true;
                    // build and push measurement record with measurement
                    if (mergeData) {
                        // Unlike the rain and wind paths, the parsed list itself is sorted in
                        // place before merging.
                        Collections.sort(newMeasurementRecordsCommon, RMMeasurementRecord.Comparators.RISING);
                        long oldRecordsCount = arrayOldMesRec.size();

                        RMMeasurementRecord helperMeasurementRecord = new RMMeasurementRecord();
                        ArrayList<RMMeasurementRecord> finalMeasurementHistory = helperMeasurementRecord.mergeMeasurementData(arrayOldMesRec, newMeasurementRecordsCommon);
                        threadMsgWithData("done", finalMeasurementHistory);

                        // write the enhanced archived dataset back to the application cache
                        long difference = finalMeasurementHistory.size() - oldRecordsCount;
                        if (storeData) {
                            if (difference > MIN_NEW_DATASETS_FOR_STORING)
                                storeMeasurementsInApplicationCache(strSensorID, finalMeasurementHistory);
                        }
                    } else {
                        threadMsgWithData("done", newMeasurementRecordsCommon);
                    }
                } catch (JSONException e) {
                    noError = false;
                    RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: JSONException " + e.toString());
                    finalResult = "Error JSONException: " + e.toString();
                }
                break;
        }

        RMDbgLog.i("RMINFO", "connectionDidFinishLoading done");

        return finalResult;
    }


    // Posts the request data to the measurement service and returns the response
    private byte[] startDownload(String postBody) throws IOException
    {
        String serverURLstring;

        // Two settings choose one of four endpoints: a test or production host, reached over HTTPS
        // or over plain HTTP on port 8080.
        if (GlobalData.setting_use_testserver)
            if (GlobalData.setting_use_https)
                serverURLstring = "https://test.sensorcloud.example/api/v1/device/measurements";
            else
                serverURLstring = "http://test.sensorcloud.example:8080/api/v1/device/measurements";
        else
            if (GlobalData.setting_use_https)
                serverURLstring = "https://www.sensorcloud.example/api/v1/device/measurements";
            else
                serverURLstring = "http://www.sensorcloud.example:8080/api/v1/device/measurements";

        // postBody is sent as the POST body, not appended to the URL.
        byte[] result = loadFromNetworkAsByteArray(serverURLstring, postBody);
        return result;
    }

    /**
     * Returns the whole response body, or null when downloadUrl yields no stream. The stream is
     * closed on both the normal path and the read-failure path, and the read error is rethrown to
     * the caller.
     */
    private byte[] loadFromNetworkAsByteArray(String urlString, String postBody) throws IOException
    {
        byte [] byteArray = null;
        InputStream stream = null;

        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadFromNetworkAsByteArray, downloadUrl");
        stream = downloadUrl(urlString, postBody);
        if (stream != null) {
            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadFromNetworkAsByteArray, download done");
            try {
                byteArray = readBytes(stream);
            } catch (IOException e) {
                stream.close();
                throw e;
            }
            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadFromNetworkAsByteArray, Read " + byteArray.length + " Bytes");

            // Makes sure that the InputStream is closed after the app is  finished using it.
            stream.close();
        }

        return byteArray;
    }


    /**
     * Reads to the end of the stream in 1024-byte chunks and reports progress on the first chunk
     * and every 20th after it. For example, a 100 KB body arriving in full chunks takes 100 reads,
     * with progress at reads 1, 21, 41, 61 and 81.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {

        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        byte[] buffer = new byte[1024];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        int counter = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
            if ((counter % 20) == 0)
                publishProgress("Loaded: " + byteBuffer.size() + " Bytes");
            counter++;
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Opens a POST connection with 60-second connect and read timeouts, writes the body and
     * returns the response stream. For HTTP error statuses getInputStream throws an IOException,
     * which reaches the catch in doInBackground.
     */
    private InputStream downloadUrl(String urlString, String postBody) throws IOException {

        // prepare the POST body
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(60000 /* milliseconds */);
        conn.setConnectTimeout(60000 /* milliseconds */);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);

        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        conn.setDoInput(true);
        conn.setDoOutput(true);
        // setDoInput and setDoOutput must precede connect, since request settings cannot change
        // once the connection is open.
        conn.connect();

        // getBytes with no argument encodes the body in the platform default charset.
        byte[] outputInBytes = postBody.getBytes();
        OutputStream os = conn.getOutputStream();
        os.write( outputInBytes );
        os.flush();
        os.close();


        // Starts the query
        return conn.getInputStream();
    }


    /**
     * Writes the given list to the per-sensor cache file, replacing any earlier content because
     * MODE_PRIVATE truncates the file. Both formats are wrapped in an ObjectOutputStream, which
     * the loader mirrors with an ObjectInputStream. It returns false on any Throwable.
     */
    boolean storeMeasurementsInApplicationCache(String strSensorID,  ArrayList<?> MeasurementArray)
    {
        boolean retCode = true;
        long lStartTime = System.currentTimeMillis();

        // Example: sensor ID string S gives RMMeasurementsCache_S.bin for the three binary types
        // and RMMeasurementsCache_S.xml for all others. The load and delete methods build the same
        // name.
        String objectFileName = String.format("RMMeasurementsCache_%s", strSensorID);
        // types 03, 0E and 0B are stored in a manually defined binary format, all others as serialized objects
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
            sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
            sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {

            objectFileName += ".bin";
        }
        else
        {
            objectFileName += ".xml";
        }

        // create a helper structure and fill this one up
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = cContext.openFileOutput(objectFileName, Context.MODE_PRIVATE);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // The ObjectOutputStream constructor writes its stream header right away, before any
            // record data.
            ObjectOutputStream os = new ObjectOutputStream(bufferedOutputStream);

            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                    sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                    sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
                // instead to store the objects we write manual definied binary data sections

                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                        sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
                    // loadMeasurementsFromApplicationCache reads these files back with the
                    // matching unarchive helpers, so the two sides must change together.
                    GlobalData.archiveDataType_03_0E(os, (ArrayList) MeasurementArray);
                }
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
                    GlobalData.archiveDataType_0B(os, (ArrayList) MeasurementArray);
                }

            } else os.writeObject(MeasurementArray);
            // flush then close pushes the buffered bytes through the BufferedOutputStream into the
            // file before its length is read.
            os.flush();
            os.close();

            // The file length is read only for the log line.
            File filePath = new File(cContext.getFilesDir(), objectFileName);
            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: storeMeasurementsInApplicationCache, The contents are saved in the file '" + objectFileName + "' " + filePath.length() + " bytes");


        } catch ( Throwable e ) {

            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: storeMeasurementsInApplicationCache, Exception: " + e.toString());
            retCode = false;
        }

        long lEndTime = System.currentTimeMillis();

        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: " + strSensorID + " time for storing file " + (lEndTime - lStartTime) + " ms, datasets " + MeasurementArray.size());

        return retCode;
    }

    /**
     * Recomputes GlobalData and sensorType from the given ID before building the file name, so it
     * can serve a sensor other than the one the task was built for. It also overwrites those
     * fields on this instance.
     */
    public boolean deleteMeasurementsFromApplicationCache(String strSensorID)
    {
        GlobalData = (RMGlobalData) cContext.getApplicationContext();
        sensorType = GlobalData.deviceGetTypeByIDString(strSensorID);

        String objectFileName = String.format("RMMeasurementsCache_%s", strSensorID);
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {

            objectFileName += ".bin";
        }
        else
        {
            objectFileName += ".xml";
        }
        File filePath = new File(cContext.getFilesDir(), objectFileName);
        // length gives 0 for a missing file, and delete then returns false, which is logged as an
        // error.
        long fileSize = filePath.length();

        boolean deleteSuccessful = filePath.delete();
        if (deleteSuccessful)
            RMDbgLog.i("RMINFO", String.format("RMHistoryDownloaderPost: %s deleted file %s %d Bytes", strSensorID, objectFileName, fileSize) );
        else
            RMDbgLog.i("RMINFO", String.format("RMHistoryDownloaderPost: %s error deleting file %s %d Bytes", strSensorID, objectFileName, fileSize) );

        return deleteSuccessful;
    }

    /**
     * Picks the file suffix and decoder from the instance's sensorType, not from the argument, so
     * the ID must belong to the type the constructor resolved.
     */
    public boolean loadMeasurementsFromApplicationCache(String strSensorID)
    {
        boolean loadSuccessfully = false;
        long lStartTime = System.currentTimeMillis();
        // Reset first so that a failed load leaves an empty list behind for the caller and for the
        // size in the final log line.
        arrayMesRecLoadedFromCache = new ArrayList();

        String objectFileName = String.format("RMMeasurementsCache_%s", strSensorID);
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {

            objectFileName += ".bin";
        }
        else
        {
            objectFileName += ".xml";
        }

        // try-with-resources closes the file stream. A missing file throws FileNotFoundException,
        // which the outer Throwable handler catches, so a run with no cache file returns false.
        try (FileInputStream fis = cContext.openFileInput(objectFileName)) {
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInputStream is = new ObjectInputStream(bis);

            try {

                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                        sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                        sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
                    // these types are stored in a manually defined binary format

                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                            sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
                        arrayMesRecLoadedFromCache = GlobalData.unarchiveDataType_03_0E(is);
                    }
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
                        arrayMesRecLoadedFromCache = GlobalData.unarchiveDataType_0B(is);
                    }
                } else arrayMesRecLoadedFromCache = (ArrayList) is.readObject();

                loadSuccessfully = true;
            } catch (IOException e) {
                // An IOException during decoding is caught here without logging. A
                // ClassNotFoundException from readObject and any other error go to the outer
                // handler.
                loadSuccessfully = false;
            }

        } catch ( Throwable e ) {

            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache Exception: " + e.toString());
            loadSuccessfully = false;
        }

        if (loadSuccessfully)
            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache " + arrayMesRecLoadedFromCache.size() + " datasets");
        else
            RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache error");

        long lEndTime = System.currentTimeMillis();

        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: " + strSensorID + " time for loading file " + (lEndTime - lStartTime) + " ms, datasets " + arrayMesRecLoadedFromCache.size());

        return loadSuccessfully;
    }


    /**
     * Runs on the UI thread. Only the first progress string is shown, and nothing happens when no
     * debug view was given.
     */
    @Override
    protected void onProgressUpdate(String... progress)
    {
        if (debugTextView != null)
            debugTextView.setText(progress[0]);

    }

    /**
     * Runs on the UI thread with doInBackground's status. Successful runs already sent their
     * "done" data message from the worker thread, so this only adds an "error" message when
     * noError is false; for example, a failed download sends the exception text.
     */
    @Override
    protected void onPostExecute(String answerText)
    {
        if (noError == false)
            threadMsg("error",  answerText);

        RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: result: " + answerText);
    }

}
