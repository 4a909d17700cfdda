/*
 * Turns the text of a server response into a list of humidity monitor records and, on the way,
 * copies the response's primarydomain and phoneid into the shared RMGlobalData and stores them.
 * The top-level object is checked first: success false, a missing required key or text that is not
 * a JSON object ends the call with JSONException. Then every element of result.measurements
 * becomes one record, each key read in its own try so that a missing value leaves the record's
 * default. The returned list keeps the response order; sorting and merging happen later, in
 * RMHumidityMonitorMeasurementRecord.handleLoadedDataMeasurements.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds humidity monitor measurement records from a JSON server response.
 */
public class RMHumdityMonitorMeasurementRecordBuilder {

    public RMHumdityMonitorMeasurementRecordBuilder()
    {
    }

    /**
     * Never returns null: invalid JSON, a missing success, primarydomain, result or measurements
     * key, or success false all throw JSONException, the only failure its caller handles. An empty
     * measurements array gives an empty list.
     */
    public ArrayList<RMHumidityMonitorMeasurementRecord> sensorMeasurementFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        // Text that is not a JSON object throws here, before any setting in context has been
        // changed.
        JSONObject jsonObject = new JSONObject(dataString);

        // Filled only on the success path; the failure path throws instead of returning it.
        ArrayList<RMHumidityMonitorMeasurementRecord> arrayOfRecords = new ArrayList<RMHumidityMonitorMeasurementRecord>();

        // A missing key or a value that is not a boolean throws JSONException; the primitive is
        // boxed, so the unboxing in the test below cannot meet null.
        Boolean success = jsonObject.getBoolean("success");
        if (success) {
            // Required: a missing primarydomain throws, and context stays unchanged.
            String primarydomain_string = jsonObject.getString("primarydomain");

            // Persists the domain only when it changed.
            if (!primarydomain_string.equals(context.primarydomain)) {
                // Set before storeSettings so that the stored settings carry the new domain.
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            // phoneid is optional; when it is absent the empty string skips the update below.
            String phoneid_string = "";
            try {
                // Only a present phoneid replaces the empty default.
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            // The length test keeps an absent phoneid from overwriting the stored ID with an empty
            // string.
            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                RMDbgLog.i("RMINFO", "RMHumdityMonitorMeasurementRecordBuilder (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMHumdityMonitorMeasurementRecordBuilder (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                // A response that changes both the domain and the phone ID calls storeSettings
                // twice.
                context.storeSettings();

                // Signals that the settings cells must be refreshed after the phone ID changed.
                context.updateSettingCells = true;
            }

            // A missing result throws here, after the domain and phone ID above may already have
            // been stored, so a failed parse can still leave changed settings.
            JSONObject resultObject = jsonObject.getJSONObject("result");

            try {
                resultObject.getInt("total");
            } catch (JSONException ex) {
            }

            // Required like result; an empty array gives an empty list.
            JSONArray sensorArray = resultObject.getJSONArray("measurements");
            for (int i = 0; i < sensorArray.length(); i++) {
                // An element that is not an object throws and ends the whole call; the records
                // built so far are dropped with the list.
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                // Starts with ts and tsEndEvent 0, every flag false and every float at
                // MISSING_FLOAT_VALUE.
                RMHumidityMonitorMeasurementRecord newSensorMeasurementRecord = new RMHumidityMonitorMeasurementRecord();

                // Each field is optional: a missing or unconvertible key leaves the constructor
                // default in the record.
                try {
                    // A record left at ts 0 is never appended by mergeMeasurementData, which only
                    // adds a ts strictly above the last stored one, and that bound itself starts
                    // at 0.
                    newSensorMeasurementRecord.ts = measurementRecordObject.getInt("ts");
                } catch (JSONException ex) {
                }

                try {
                    // The JSON double is narrowed to float, so a reading such as 21.37 is kept as
                    // the nearest float value.
                    newSensorMeasurementRecord.t1 = (float)measurementRecordObject.getDouble("t1");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h = (float)measurementRecordObject.getDouble("h");
                } catch (JSONException ex) {
                }

                try {
                    // Flags and thresholds are read independently, so a record can carry an alarm
                    // flag while its threshold stays MISSING_FLOAT_VALUE.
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
                    // A threshold absent from the response stays at MISSING_FLOAT_VALUE (-300).
                    newSensorMeasurementRecord.t1his = (float)measurementRecordObject.getDouble("t1his");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1lo = measurementRecordObject.getBoolean("t1lo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1lose = measurementRecordObject.getBoolean("t1lose");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1loee = measurementRecordObject.getBoolean("t1loee");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.t1los = (float)measurementRecordObject.getDouble("t1los");
                } catch (JSONException ex) {
                }

                try {
                    // The humidity alarm keys repeat the temperature pattern with the h1 prefix:
                    // hi, hise, hiee and his, then lo, lose, loee and los.
                    newSensorMeasurementRecord.h1hi = measurementRecordObject.getBoolean("h1hi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1hise = measurementRecordObject.getBoolean("h1hise");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1hiee = measurementRecordObject.getBoolean("h1hiee");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1his = (float)measurementRecordObject.getDouble("h1his");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1lo = measurementRecordObject.getBoolean("h1lo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1lose = measurementRecordObject.getBoolean("h1lose");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1loee = measurementRecordObject.getBoolean("h1loee");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h1los = (float)measurementRecordObject.getDouble("h1los");
                } catch (JSONException ex) {
                }

                try {
                    // The averages carry only hi/lo flags and thresholds; no se/ee keys are read
                    // for them.
                    newSensorMeasurementRecord.h3havg = (float)measurementRecordObject.getDouble("h3havg");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h3havghi = measurementRecordObject.getBoolean("h3havghi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h3havghis = (float)measurementRecordObject.getDouble("h3havghis");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h3havglo = measurementRecordObject.getBoolean("h3havglo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h3havglos = (float)measurementRecordObject.getDouble("h3havglos");
                } catch (JSONException ex) {
                }

                try {
                    // Same five keys as the 3 h average, with the h24h prefix.
                    newSensorMeasurementRecord.h24havg = (float)measurementRecordObject.getDouble("h24havg");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h24havghi = measurementRecordObject.getBoolean("h24havghi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h24havghis = (float)measurementRecordObject.getDouble("h24havghis");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h24havglo = measurementRecordObject.getBoolean("h24havglo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h24havglos = (float)measurementRecordObject.getDouble("h24havglos");
                } catch (JSONException ex) {
                }

                try {
                    // Same pattern again for the 7 day average, then the 30 day one below.
                    newSensorMeasurementRecord.h7davg = (float)measurementRecordObject.getDouble("h7davg");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h7davghi = measurementRecordObject.getBoolean("h7davghi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h7davghis = (float)measurementRecordObject.getDouble("h7davghis");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h7davglo = measurementRecordObject.getBoolean("h7davglo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h7davglos = (float)measurementRecordObject.getDouble("h7davglos");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h30davg = (float)measurementRecordObject.getDouble("h30davg");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h30davghi = measurementRecordObject.getBoolean("h30davghi");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h30davghis = (float)measurementRecordObject.getDouble("h30davghis");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h30davglo = measurementRecordObject.getBoolean("h30davglo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.h30davglos = (float)measurementRecordObject.getDouble("h30davglos");
                } catch (JSONException ex) {
                }

                try {
                    // Absent keys leave tsEndEvent at 0.
                    newSensorMeasurementRecord.tsEndEvent = measurementRecordObject.getInt("tsEndEvent");
                } catch (JSONException ex) {
                }

                // Added in response order, without sorting or dropping duplicates.
                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            // Reached when success is false; context has not been touched on this path.
            RMDbgLog.e("RMHumdityMonitorMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            // The exception message carries the whole response text for the caller to log or show.
            throw new JSONException(jsonObject.toString());
        }

        // Holds one record per measurements element, possibly none.
        return arrayOfRecords;
    }
}
