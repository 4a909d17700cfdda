package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the device and measurement objects of the sensor cloud's JSON replies into records.
 */
public class RMSensorDeviceRecordBuilder {

    public boolean parsedSuccess = false;
    public String errorMessage = "";

    /**
     * 3+1 sensor keys by position: four temperatures, then the four humidities.
     */
    private static final String[] KEYS_3PLUS1 = {"t1", "t2", "t3", "t4", "h1", "h2", "h3", "h4"};

    public RMSensorDeviceRecordBuilder()
    {
    }

    /**
     * Parses a dashboard or device reply. Like the measurement builders it takes over
     * primarydomain, phoneid, cloninginprocess and result.deviceids into context. Each entry of
     * result.devices gives one record (deviceid, name, lastseen, oldestmeasurementt, sd1name to
     * sd4name) whose measurements go into the list of its sensor type, read with the keys of that
     * type; its alarmsettings object (name to value) goes into the alarm settings of that type and
     * its export object (email, weeklyexport) into alarmsettings' export fields. Returns null for
     * invalid JSON or success false, with parsedSuccess false and errorMessage set.
     */
    public ArrayList<RMSensorDeviceRecord> sensorDeviceListFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException
    {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMSensorDeviceRecordBuilder", "Error parsing data " + e.toString());
            parsedSuccess = false;
            errorMessage = e.toString();
            return null;
        }

        if (!jsonObject.getBoolean("success")) {
            RMDbgLog.e("RMSensorDeviceRecordBuilder", "Error parsing data sensor device builder!");
            parsedSuccess = false;
            errorMessage = jsonObject.toString();
            return null;
        }
        parsedSuccess = true;

        String primarydomain_string = jsonObject.getString("primarydomain");
        if (!primarydomain_string.equals(context.primarydomain)) {
            context.primarydomain = primarydomain_string;
            context.storeSettings();
        }

        String phoneid_string = jsonObject.optString("phoneid", "");
        if (phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
            RMDbgLog.i("RMINFO", "RMSensorDeviceRecordBuilder (" + _callerNameString + "): Phone ID new: " + phoneid_string);
            context.phoneID = phoneid_string;
            context.storeSettings();
            context.updateSettingCells = true;
        }

        context.cloningInProcess = jsonObject.optBoolean("cloninginprocess", false);

        JSONObject resultObject = jsonObject.getJSONObject("result");
        if (resultObject.has("deviceids")) {
            context.deviceids = resultObject.getString("deviceids");
        }

        ArrayList<RMSensorDeviceRecord> arrayOfRecords = new ArrayList<RMSensorDeviceRecord>();
        JSONArray deviceArray = resultObject.getJSONArray("devices");
        for (int i = 0; i < deviceArray.length(); i++) {
            JSONObject deviceObject = deviceArray.getJSONObject(i);

            RMSensorDeviceRecord rec = new RMSensorDeviceRecord();
            rec.deviceid = deviceObject.getString("deviceid");
            rec.name = deviceObject.optString("name", rec.name);
            rec.lastseen = deviceObject.optLong("lastseen", 0);
            rec.oldestmeasurementt = deviceObject.optLong("oldestmeasurementt", 0);
            rec.sd1name = deviceObject.optString("sd1name", "");
            rec.sd2name = deviceObject.optString("sd2name", "");
            rec.sd3name = deviceObject.optString("sd3name", "");
            rec.sd4name = deviceObject.optString("sd4name", "");

            JSONArray measurementArray = deviceObject.optJSONArray("measurements");
            if (measurementArray == null) {
                measurementArray = new JSONArray();
            }
            // the per-type builders read a whole reply: this one with the device's measurements
            String measurementsReply = new JSONObject(dataString)
                    .put("result", new JSONObject().put("measurements", measurementArray)).toString();
            // the alarm settings go into the object that startSettingsUpload sends for the type
            RMSensorDeviceRecord.AlarmSettings alarmSettings = rec.alarmsettings;

            switch (context.deviceGetTypeByIDString(rec.deviceid)) {
                case SENSOR_ID_08_TYPE_RAIN:
                    rec.measurementsRainSensor = new RMRainSensorMeasurementRecordBuilder().sensorMeasurementFromJSON(measurementsReply, context, _callerNameString);
                    alarmSettings = rec.alarmSettingsRainSensor;
                    break;
                case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                    rec.measurementsSmokeDetector = new RMSmokeDetectorMeasurementRecordBuilder().sensorMeasurementFromJSON(measurementsReply, context, _callerNameString);
                    alarmSettings = rec.alarmSettingsSmokeDetector;
                    break;
                case SENSOR_ID_0B_TYPE_D_V_V:
                    rec.measurementsWindmeter = new RMWindmeterMeasurementRecordBuilder().sensorMeasurementFromJSON(measurementsReply, context, _callerNameString);
                    alarmSettings = rec.alarmSettingsWindmeter;
                    break;
                case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    rec.measurementsHumidityMonitor = new RMHumdityMonitorMeasurementRecordBuilder().sensorMeasurementFromJSON(measurementsReply, context, _callerNameString);
                    alarmSettings = rec.alarmSettingsHumidityMonitor;
                    break;
                case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
                    rec.measurementsWallSwitch = new RMWallSwitchMeasurementRecordBuilder().sensorMeasurementFromJSON(measurementsReply, context, _callerNameString);
                    break;
                case SENSOR_ID_10_TYPE_W:
                    for (int m = 0; m < measurementArray.length(); m++) {
                        rec.measurementsWindowSensor.add(parseWindowSensorMeasurementRecord(new RMWindowSensorMeasurementRecord(), measurementArray.getJSONObject(m)));
                    }
                    alarmSettings = rec.alarmSettingsWindowSensor;
                    break;
                case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                    for (int m = 0; m < measurementArray.length(); m++) {
                        rec.measurements3Plus1Sensor.add(parse3Plus1MeasurementRecord(new RM3Plus1MeasurementRecord(), measurementArray.getJSONObject(m)));
                    }
                    alarmSettings = rec.alarmSettings3Plus1Sensor;
                    break;
                default:
                    RMMeasurementRecordBuilder measurementRecordBuilder = new RMMeasurementRecordBuilder();
                    for (int m = 0; m < measurementArray.length(); m++) {
                        rec.measurements.add(measurementRecordBuilder.parseMeasurementRecord(new RMMeasurementRecord(), measurementArray.getJSONObject(m)));
                    }
                    break;
            }
            JSONObject settingsObject = deviceObject.optJSONObject("alarmsettings");
            if (settingsObject != null) {
                for (Iterator<String> keys = settingsObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    alarmSettings.settings.put(key, settingsObject.getString(key));
                }
            }
            // the measurement export, as startExportSettingsUpload sent it
            JSONObject exportObject = deviceObject.optJSONObject("export");
            if (exportObject != null) {
                rec.alarmsettings.exportemail = exportObject.optString("email", "");
                rec.alarmsettings.exportweeklyactive = exportObject.optBoolean("weeklyexport", false);
            }
            arrayOfRecords.add(rec);
        }
        return arrayOfRecords;
    }

    /**
     * Keys ts, wo, wc, wot, wct, wots and wcts; a missing key keeps the record's value.
     */
    public RMWindowSensorMeasurementRecord parseWindowSensorMeasurementRecord(RMWindowSensorMeasurementRecord rec, JSONObject obj)
    {
        rec.ts = obj.optInt("ts", rec.ts);
        rec.wo = obj.optBoolean("wo", rec.wo);
        rec.wc = obj.optBoolean("wc", rec.wc);
        rec.wot = obj.optBoolean("wot", rec.wot);
        rec.wct = obj.optBoolean("wct", rec.wct);
        rec.wots = obj.optInt("wots", rec.wots);
        rec.wcts = obj.optInt("wcts", rec.wcts);
        return rec;
    }

    /**
     * Position p reads key KEYS_3PLUS1[p] and its alarm keys (key + hi, hise, hiee, lo, lose,
     * loee, his, los); a missing key keeps the record's value.
     */
    public RM3Plus1MeasurementRecord parse3Plus1MeasurementRecord(RM3Plus1MeasurementRecord rec, JSONObject obj)
    {
        rec.ts = obj.optInt("ts", rec.ts);
        rec.tsEndEvent = obj.optInt("tsEndEvent", rec.tsEndEvent);
        for (int p = 0; p < RM3Plus1MeasurementRecord.NR_OF_POSITIONS; p++) {
            String key = KEYS_3PLUS1[p];
            rec.values[p] = (float) obj.optDouble(key, rec.values[p]);
            rec.hi[p] = obj.optBoolean(key + "hi", rec.hi[p]);
            rec.hise[p] = obj.optBoolean(key + "hise", rec.hise[p]);
            rec.hiee[p] = obj.optBoolean(key + "hiee", rec.hiee[p]);
            rec.lo[p] = obj.optBoolean(key + "lo", rec.lo[p]);
            rec.lose[p] = obj.optBoolean(key + "lose", rec.lose[p]);
            rec.loee[p] = obj.optBoolean(key + "loee", rec.loee[p]);
            rec.his[p] = (float) obj.optDouble(key + "his", rec.his[p]);
            rec.los[p] = (float) obj.optDouble(key + "los", rec.los[p]);
        }
        return rec;
    }

    /**
     * Every key is optional; a missing or unconvertible key keeps the value already in the record.
     * Returns the same instance it was given.
     */
    public RMWallSwitchMeasurementRecord parseWallSwitchMeasurementRecord(RMWallSwitchMeasurementRecord newSensorMeasurementRecord, JSONObject measurementRecordObject)
    {
        try {
            newSensorMeasurementRecord.ts = measurementRecordObject.getInt("ts");
        } catch (JSONException ex) {
        }

        try {
            newSensorMeasurementRecord.s1 = measurementRecordObject.getBoolean("s1");
        } catch (JSONException ex) {
        }

        try {
            newSensorMeasurementRecord.s2 = measurementRecordObject.getBoolean("s2");
        } catch (JSONException ex) {
        }

        try {
            newSensorMeasurementRecord.s3 = measurementRecordObject.getBoolean("s3");
        } catch (JSONException ex) {
        }

        try {
            newSensorMeasurementRecord.s4 = measurementRecordObject.getBoolean("s4");
        } catch (JSONException ex) {
        }

        return newSensorMeasurementRecord;
    }
}
