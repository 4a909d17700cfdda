/*
 * Parses a smoke detector measurement reply into a list of RMSmokeDetectorMeasurementRecord
 * objects. As a side effect it copies server state into the shared RMGlobalData: primary domain,
 * phone ID, cloning status and device ID list. The success flag is checked first, then the context
 * is updated, then each entry of result.measurements is read key by key into a new record. It
 * returns null for an unparsable string or a false success flag and keeps no outcome state of its
 * own, so the caller can tell those cases apart only from the log.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMSmokeDetectorMeasurementRecordBuilder {

    public RMSmokeDetectorMeasurementRecordBuilder()
    {
    }

    public ArrayList<RMSmokeDetectorMeasurementRecord> sensorMeasurementFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            // Unparsable input only logs and returns null; this builder has no parsedSuccess or
            // errorMessage field to inspect afterwards.
            RMDbgLog.e("RMSmokeDetectorMeasurementRecordBuilder", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMSmokeDetectorMeasurementRecord> arrayOfRecords = new ArrayList<RMSmokeDetectorMeasurementRecord>();

        // A missing success, primarydomain, result or measurements key throws JSONException out of
        // the method, so a missing success key never reaches the null-return branch.
        Boolean success = jsonObject.getBoolean("success");
        if (success) {
            String primarydomain_string = jsonObject.getString("primarydomain");

            // Settings are stored only when the domain changed, so an unchanged domain causes no
            // store.
            if (!primarydomain_string.equals(context.primarydomain)) {
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            // An absent or empty phoneid keeps the stored phone ID, because the update below
            // requires a non-empty value that differs from it.
            String phoneid_string = "";
            try {
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                RMDbgLog.i("RMINFO", "RMSmokeDetectorMeasurementRecord (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMSmokeDetectorMeasurementRecord (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                context.storeSettings();

                // Marks the settings display for refresh after a phone ID change; this method only
                // ever sets the flag.
                context.updateSettingCells = true;
            }

            // System is cloning in process ?
            Boolean cloningInProcessTmp;
            try {
                // An absent or non-boolean cloninginprocess key counts as false, so
                // cloningInProcess is overwritten on every successful reply instead of keeping its
                // earlier value.
                cloningInProcessTmp = jsonObject.getBoolean("cloninginprocess");
            } catch (JSONException ex) {
                cloningInProcessTmp = false;
            }
            if (cloningInProcessTmp != null) {
                context.cloningInProcess = cloningInProcessTmp.booleanValue();
            }
            else {
                context.cloningInProcess = false;
            }

            JSONObject resultObject = jsonObject.getJSONObject("result");

            try {
                // deviceids is replaced only when present; an absent key keeps the previous list
                // in the context.
                context.deviceids = resultObject.getString("deviceids");
            } catch (JSONException ex) {
            }

            try {
                resultObject.getInt("total");
            } catch (JSONException ex) {
            }

            JSONArray sensorArray = resultObject.getJSONArray("measurements");
            // An empty measurements array yields an empty list, not null.
            for (int i = 0; i < sensorArray.length(); i++) {
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                RMSmokeDetectorMeasurementRecord newSensorMeasurementRecord = new RMSmokeDetectorMeasurementRecord();

                // Each key is read in its own try, so an absent key leaves that field at its
                // constructor default (false, 0 or -300) without affecting the others.
                try {
                    newSensorMeasurementRecord.ts = measurementRecordObject.getInt("ts");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a1 = measurementRecordObject.getBoolean("a1");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a2 = measurementRecordObject.getBoolean("a2");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a3 = measurementRecordObject.getBoolean("a3");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a4 = measurementRecordObject.getBoolean("a4");
                } catch (JSONException ex) {
                }

                try {
                    // The double is narrowed to float; an absent t1 stays at MISSING_FLOAT_VALUE.
                    newSensorMeasurementRecord.t1 = (float)measurementRecordObject.getDouble("t1");
                } catch (JSONException ex) {
                }


                try {
                    newSensorMeasurementRecord.a1asactive = measurementRecordObject.getBoolean("a1asactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a2asactive = measurementRecordObject.getBoolean("a2asactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a3asactive = measurementRecordObject.getBoolean("a3asactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a4asactive = measurementRecordObject.getBoolean("a4asactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1alarmactive = measurementRecordObject.getBoolean("t1alarmactive");
                } catch (JSONException ex) {
                }


                try {
                    newSensorMeasurementRecord.a1a = measurementRecordObject.getBoolean("a1a");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a2a = measurementRecordObject.getBoolean("a2a");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a3a = measurementRecordObject.getBoolean("a3a");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.a4a = measurementRecordObject.getBoolean("a4a");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1hi = measurementRecordObject.getBoolean("t1hi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1hise = measurementRecordObject.getBoolean("t1hise");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1hiee = measurementRecordObject.getBoolean("t1hiee");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1hison = (float)measurementRecordObject.getDouble("t1hison");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1hisoff = (float)measurementRecordObject.getDouble("t1hisoff");
                } catch (JSONException ex) {
                }

                try {
                    // A tsEndEvent that getInt cannot read as a number also leaves the default 0.
                    newSensorMeasurementRecord.tsEndEvent = measurementRecordObject.getInt("tsEndEvent");
                } catch (JSONException ex) {
                }

                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            RMDbgLog.e("RMSmokeDetectorMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            // A false success flag logs and returns null, and the reply text is not kept anywhere.
            return null;
        }

        return arrayOfRecords;
    }
}
