/*
 * Runs a single POST per execute() on a background thread, reads the whole reply as UTF-8,
 * optionally saves its raw bytes, and parses it according to parserType. doInBackground puts
 * parsed data into the parsed* fields, except types 8 and 10, which write GlobalData directly.
 * onPostExecute moves those lists into GlobalData, sets the matching loading…Done flag and only
 * then sends the handler message. The two steps are linked by noError, which is set only at the
 * end of a fully successful doInBackground. Progress text goes to the optional debug TextView.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumdityMonitorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecordBuilder;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * POSTs the body passed as second execute() argument to the URL passed as first one. The handler
 * receives a "message" string: "done" on success, otherwise an error text. Parser type 3 (dashboard)
 * rebuilds GlobalData.arrayDashBoard, type 0 (one sensor) replaces that sensor's record in it; both
 * are applied on the UI thread before the handler is told.
 */
public class RMUniversalPostDownloadAndParseTask extends AsyncTask<String, String, String> {

    /**
     * May be null; onProgressUpdate then shows nothing.
     */
    private TextView debugTextView;
    private Context cContext;
    private String fileName;
    /**
     * Handled types are 0, 1, 2, 3, 5, 6, 7, 8, 9 and 10. Any other type only loads, and
     * optionally stores, the reply and still reports success.
     */
    private int parserType = 0;
    private Handler msgHandler = null;
    /**
     * Stays false on every early return and on every exception, so onPostExecute applies nothing
     * and forwards the error text.
     */
    private boolean noError = false;

    private RMGlobalData GlobalData;

    /**
     * Set by the caller before execute(). It picks the record types in alertsFromJSON and
     * historyFromJSON, and the unknown default takes the generic RMMeasurementRecord path.
     */
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
    /**
     * When set, the reply is also written to fileName in the app's files dir.
     */
    public boolean storeFile = false;

    /**
     * Reply text of the server.
     */
    private String answerText = "";

    /**
     * Overwritten by whichever step fails, then returned as the result. "error" remains when a
     * failing parser sets no text.
     */
    private String errorStr = "error";

    /**
     * Devices of a parsed dashboard or sensor reply, applied in onPostExecute.
     */
    private ArrayList<RMSensorDeviceRecord> parsedDevices = null;

    /**
     * Alarm events of a parsed alerts reply, applied in onPostExecute.
     */
    private ArrayList<Object> parsedAlerts = null;

    /**
     * Rain measurements of a parsed rain sensor history (type 9), applied in onPostExecute.
     */
    private ArrayList<RMRainSensorMeasurementRecord> parsedRainMeasurements = null;

    /**
     * Measurements of a parsed history reply, set as GlobalData.arrayMeasurements in onPostExecute.
     */
    private ArrayList<?> parsedMeasurements = null;

    public RMUniversalPostDownloadAndParseTask(TextView tView, boolean lockUI, Context context, String strFileName, int type, Handler h) {
        debugTextView = tView;
        cContext = context;
        fileName = strFileName;
        parserType = type;
        msgHandler = h;
        // The application object is cast from the given context, so any context of the app will
        // do.
        GlobalData = (RMGlobalData) context.getApplicationContext();
    }

    /**
     * Sends str under the key "message". Nothing is sent for an empty string or when there is no
     * handler.
     */
    private void threadMsg(String str) {

        // Nothing is sent for a null or empty string.
        if (str != null && !str.equals("")) {

            if (msgHandler != null) {
                Message msg = msgHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", str);
                msg.setData(b);
                // A failing send is only logged; the caller gets no message in that case.
                try {
                    msgHandler.sendMessage(msg);
                } catch (Exception e) {
                    RMDbgLog.e("RMINFO", "threadMsg " + e.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String result = "";

        try {
            // Shown in debugTextView through onProgressUpdate on the UI thread.
            publishProgress("Connecting server ...");

            byte[] bytes = null;
            try {
                // params[0] is the URL and params[1] the POST body. With fewer than two arguments
                // the index error falls to the outer catch and returns "Error Exception: …".
                bytes = loadFromNetworkAsByteArray(params[0], params[1]);
            } catch (IOException e) {
                RMDbgLog.e("RMINFO", "PostTask: doInBackground Exception: " + e.toString());
                errorStr = "Error parser: " + e.toString();
            }

            // bytes is null either when the connection could not be opened (errorStr set inside)
            // or when reading failed, which the catch above turns into "Error parser: …".
            if (bytes == null) {
                return errorStr;
            }

            answerText = new String(bytes, "UTF-8");

            int iLength = answerText.length();
            RMDbgLog.i("RMINFO", "PostTask: length: " + iLength);
            publishProgress("Loaded: " + iLength + " Bytes");

            // The raw bytes are written, not the decoded text. MODE_PRIVATE replaces any earlier
            // file of that name, and an empty fileName skips storing.
            if (storeFile && fileName.length() > 0) {
                FileOutputStream fos = cContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(bytes);
                fos.close();
            }

            switch (parserType) {
                case 0:  // sensor detail
                case 3:  // dashboard
                {
                    // Types 0 and 3 parse the same device list; onPostExecute tells them apart
                    // when applying it.
                    RMSensorDeviceRecordBuilder builder = new RMSensorDeviceRecordBuilder();
                    parsedDevices = builder.sensorDeviceListFromJSON(answerText, GlobalData, "PostTask");
                    if (!builder.parsedSuccess) {
                        // Assigns errorStr and returns the same text, the pattern used by every
                        // parser failure below.
                        return errorStr = "Error parser: " + builder.errorMessage;
                    }
                    break;
                }
                case 8:  // clonesettings: the phone ID the devices moved to and their IDs
                {
                    // A missing "phoneid" or "result.deviceids" throws JSONException. That lands
                    // in the generic catch, after the success check has passed.
                    JSONObject reply = new JSONObject(answerText);
                    if (!reply.optBoolean("success", false)) {
                        return errorStr = "Error parser: " + answerText;
                    }
                    GlobalData.phoneID = reply.getString("phoneid");
                    GlobalData.cloningInProcess = reply.optBoolean("cloninginprocess", false);
                    GlobalData.deviceids = reply.getJSONObject("result").getString("deviceids");
                    // dashboard loads now ask for deviceids until the clone is done
                    GlobalData.cloningProcessStarted = true;
                    // The settings are stored before the done flags are raised, so whatever reacts
                    // to the flags finds them saved.
                    GlobalData.storeSettings();
                    GlobalData.updateSettingCells = true;
                    GlobalData.loadingCloneSettingsDone = true;
                    break;
                }
                case 9:  // rain sensor history
                {
                    RMRainSensorMeasurementRecordBuilder builder = new RMRainSensorMeasurementRecordBuilder();
                    parsedRainMeasurements = builder.sensorMeasurementFromJSON(answerText, GlobalData, "PostTask");
                    if (!builder.parsedSuccess) {
                        return errorStr = "Error parser: " + builder.errorMessage;
                    }
                    break;
                }
                case 10: // windmeter history: GlobalData.arrayWindmeterMeasurements, oldest first
                {
                    ArrayList<RMWindmeterMeasurementRecord> records = new RMWindmeterMeasurementRecordBuilder().sensorMeasurementFromJSON(answerText, GlobalData, "PostTask");
                    // A null list from the builder counts as the failure.
                    if (records == null) {
                        return errorStr = "Error parser: windmeter history";
                    }
                    Collections.sort(records, RMWindmeterMeasurementRecord.Comparators.RISING);
                    GlobalData.arrayWindmeterMeasurements = records;
                    GlobalData.loadingHistoryDone = true;
                    break;
                }
                case 1:  // history
                {
                    // Null means the parse failed, and historyFromJSON has already set errorStr.
                    parsedMeasurements = historyFromJSON(answerText);
                    if (parsedMeasurements == null) {
                        return errorStr;
                    }
                    break;
                }
                case 2:  // update_settings
                case 6:  // exportsettings
                case 7:  // minmaxreset
                {
                    // optBoolean yields false for a missing key, so a reply without "success" also
                    // fails.
                    if (!new JSONObject(answerText).optBoolean("success")) {
                        return errorStr = "Error parser: " + answerText;
                    }
                    break;
                }
                case 5:  // alerts
                {
                    JSONObject reply = new JSONObject(answerText);
                    if (!reply.optBoolean("success")) {
                        return errorStr = "Error parser: " + answerText;
                    }
                    parsedAlerts = alertsFromJSON(reply);
                    break;
                }
                // Unknown types take no parse step and go on to report success.
                default:
                    break;
            }

            // Only reached when every step above succeeded.
            noError = true;
            result = "Loaded: " + iLength + " Bytes";
            publishProgress(result);
            return result;
        } catch (IOException e) {
            RMDbgLog.e("RMINFO", "PostTask: IOException " + e.toString());
            return "Error IOException: " + e.toString();
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "PostTask: Exception " + e.toString());
            return "Error Exception: " + e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground has returned.
        if (noError && parsedDevices != null) {
            // Type 3 rebuilds the whole dashboard; type 0 replaces single records in the existing
            // one.
            if (parserType == 3) {
                // Runs only once a clone was started and the server no longer reports it in
                // process. It runs before applyDashboard so that any sensors it adds can already
                // be part of the rebuilt list.
                if (GlobalData.cloningProcessStarted && !GlobalData.cloningInProcess) takeOverClonedDevices(parsedDevices);
                applyDashboard(parsedDevices);
                GlobalData.loadingDashboardDone = true;
            } else {
                applySensor(parsedDevices);
                GlobalData.loadingSensorDetailDone = true;
            }
        }
        // Type 5 always leaves a list in parsedAlerts when noError is set, so it is assigned
        // without a null check.
        if (noError && parserType == 5) {
            GlobalData.arrayAlerts = parsedAlerts;
            GlobalData.loadingAlertsDone = true;
        }
        if (noError && parserType == 2) GlobalData.loadingUpdateSettingDone = true;
        if (noError && parserType == 6) GlobalData.loadingExportSettingsDone = true;
        if (noError && parserType == 7) GlobalData.loadingMinMaxResetDone = true;
        // Only type 9 fills parsedRainMeasurements, so no type check is needed.
        if (noError && parsedRainMeasurements != null) {
            GlobalData.arrayRainSensorMeasurements = parsedRainMeasurements;
            GlobalData.loadingHistoryDone = true;
        }
        if (noError && parsedMeasurements != null) {
            GlobalData.arrayMeasurements = parsedMeasurements;
            GlobalData.loadingHistoryDone = true;
        }
        // The message goes out after all GlobalData updates above, so the handler already sees the
        // new data.
        if (noError) {
            threadMsg("done");
        } else {
            threadMsg(result);
        }
        RMDbgLog.i("RMINFO", "PostTask result: " + result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the single text passed to each publishProgress call.
        if (debugTextView != null)
            debugTextView.setText(values[0]);
    }

    /**
     * The alarm events of a successful reply as records of the type that the alerts list reads
     * for sensorType.
     */
    private ArrayList<Object> alertsFromJSON(JSONObject reply) throws JSONException {
        ArrayList<Object> alerts = new ArrayList<Object>();
        // Read before the switch, so a reply without result.measurements fails every alert type,
        // including the smoke detector and humidity branches that parse answerText themselves.
        JSONArray list = reply.getJSONObject("result").getJSONArray("measurements");
        RMSensorDeviceRecordBuilder builder = new RMSensorDeviceRecordBuilder();
        switch (sensorType) {
            case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                // Smoke detector and humidity monitor builders parse the whole reply text rather
                // than the extracted list.
                alerts.addAll(new RMSmokeDetectorMeasurementRecordBuilder().sensorMeasurementFromJSON(answerText, GlobalData, "PostTask"));
                break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                alerts.addAll(new RMHumdityMonitorMeasurementRecordBuilder().sensorMeasurementFromJSON(answerText, GlobalData, "PostTask"));
                break;
            case SENSOR_ID_10_TYPE_W:
                // Window sensor and 3Plus1 alerts are built entry by entry from the measurements
                // array.
                for (int i = 0; i < list.length(); i++)
                    alerts.add(builder.parseWindowSensorMeasurementRecord(new RMWindowSensorMeasurementRecord(), list.getJSONObject(i)));
                break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                for (int i = 0; i < list.length(); i++)
                    alerts.add(builder.parse3Plus1MeasurementRecord(new RM3Plus1MeasurementRecord(), list.getJSONObject(i)));
                break;
            default:
                // Any other sensor type is parsed with the generic 03 measurement parser.
                alerts.addAll(new RMMeasurementRecordBuilder().sensorMeasurementFromJSONID03(answerText, GlobalData, "PostTask"));
                break;
        }
        return alerts;
    }

    /**
     * result.measurements of a history reply as records of sensorType: RM3Plus1MeasurementRecord and
     * RMHumidityMonitorMeasurementRecord for those sensors, RMMeasurementRecord for the others. Null,
     * with errorStr set, when the reply says success false.
     */
    private ArrayList<?> historyFromJSON(String reply) throws JSONException {
        switch (sensorType) {
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                // The builder's list is returned unchanged. A null from it makes doInBackground
                // return the current errorStr.
                return new RMHumdityMonitorMeasurementRecordBuilder().sensorMeasurementFromJSON(reply, GlobalData, "PostTask");
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
                JSONObject json = new JSONObject(reply);
                // Unlike optBoolean, getBoolean throws when "success" is missing.
                if (!json.getBoolean("success")) {
                    errorStr = "Error parser: " + json;
                    return null;
                }
                JSONArray list = json.getJSONObject("result").getJSONArray("measurements");
                RMSensorDeviceRecordBuilder builder = new RMSensorDeviceRecordBuilder();
                ArrayList<RM3Plus1MeasurementRecord> records = new ArrayList<RM3Plus1MeasurementRecord>();
                // Records keep the order of the server's array.
                for (int i = 0; i < list.length(); i++) {
                    records.add(builder.parse3Plus1MeasurementRecord(new RM3Plus1MeasurementRecord(), list.getJSONObject(i)));
                }
                return records;
            }
            default: {
                RMMeasurementRecordBuilder builder = new RMMeasurementRecordBuilder();
                ArrayList<RMMeasurementRecord> records = builder.sensorMeasurementFromJSONID03(reply, GlobalData, "PostTask");
                if (!builder.parsedSuccess) {
                    errorStr = "Error parser: " + builder.errorMessage;
                    return null;
                }
                return records;
            }
        }
    }

    /**
     * One record per scanned sensor, in the order of arrayScannedSensorIDs: the server's record,
     * or an empty one with the user's name for a sensor the reply does not hold.
     */
    private void applyDashboard(ArrayList<RMSensorDeviceRecord> devices) {
        // A new list replaces arrayDashBoard as a whole, so readers of the old list never see a
        // half-built one.
        ArrayList<RMSensorDeviceRecord> dashboard = new ArrayList<RMSensorDeviceRecord>();
        for (RMScannedSensorRecord scanned : GlobalData.arrayScannedSensorIDs) {
            RMSensorDeviceRecord rec = null;
            for (RMSensorDeviceRecord device : devices) {
                // The whole reply is scanned for each sensor, and with duplicate IDs the last
                // match wins.
                if (device.deviceid.equals(scanned.sensorID)) rec = device;
            }
            // A sensor the reply does not hold still gets a row carrying only its ID and user
            // name.
            if (rec == null) {
                rec = new RMSensorDeviceRecord();
                rec.deviceid = scanned.sensorID;
                rec.name = scanned.sensorUserDescription;
            }
            rec.scannedAndUserData = scanned;
            dashboard.add(rec);
        }
        GlobalData.arrayDashBoard = dashboard;
    }

    /**
     * The first dashboard reply once a clone is done: the devices it asked for by deviceids join
     * the sensors as typed ones do, and cloning ends.
     */
    private void takeOverClonedDevices(ArrayList<RMSensorDeviceRecord> devices) {
        // Every device in this reply is offered to addSensorID, whatever that call decides for
        // each one.
        for (RMSensorDeviceRecord device : devices) {
            GlobalData.addSensorID(device.deviceid);
        }
        // Cleared and stored so later dashboard loads do not take over the devices again.
        GlobalData.cloningProcessStarted = false;
        GlobalData.storeSettings();
    }

    /**
     * Puts each returned record in the place of the dashboard record with its ID.
     */
    private void applySensor(ArrayList<RMSensorDeviceRecord> devices) {
        for (RMSensorDeviceRecord device : devices) {
            // Every position holding the ID is replaced, and a device with no matching row is
            // ignored. The scannedAndUserData of the old row is carried into the new record.
            for (int i = 0; i < GlobalData.arrayDashBoard.size(); i++) {
                if (GlobalData.arrayDashBoard.get(i).deviceid.equals(device.deviceid)) {
                    device.scannedAndUserData = GlobalData.arrayDashBoard.get(i).scannedAndUserData;
                    GlobalData.arrayDashBoard.set(i, device);
                }
            }
        }
    }

    /**
     * Returns null when the connection cannot be opened. Read errors after that reach
     * doInBackground as IOException.
     */
    private byte[] loadFromNetworkAsByteArray(String urlString, String postBody) throws IOException {
        InputStream stream = null;
        try {
            // Any failure while opening, such as a malformed URL, a timeout or a 400+ status,
            // turns into null with errorStr set.
            stream = downloadURLWithPOST(urlString, postBody);
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "PostTask: Exception " + e.toString());
            errorStr = "PostTask: Exception downloadURLWithPOST " + e.toString();
            return null;
        }

        byte[] b;
        try {
            b = readBytes(stream);
        } catch (IOException e) {
            // The stream is closed before the read error is passed on to doInBackground.
            stream.close();
            throw e;
        }
        RMDbgLog.i("RMINFO", "PostTask: Read " + b.length + " Bytes");

        stream.close();
        return b;
    }

    private byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read() returns -1.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Connect and read timeouts are GlobalData.connectTimeoutTime seconds each. HTTP status 400 or
     * above throws in getInputStream().
     */
    private InputStream downloadURLWithPOST(String urlString, String postBody) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The setting is in seconds: a value of 20 gives 20000 ms for each timeout.
        conn.setReadTimeout(GlobalData.connectTimeoutTime * 1000);
        conn.setConnectTimeout(GlobalData.connectTimeoutTime * 1000);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        // The body is sent as is, so the caller must pass it already form-urlencoded.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        OutputStream os = conn.getOutputStream();
        // Writing the body opens the connection and sends the request headers.
        os.write(postBody.getBytes("UTF-8"));
        os.flush();
        os.close();

        // Here the response status is read, and a 400+ status throws.
        return conn.getInputStream();
    }
}
