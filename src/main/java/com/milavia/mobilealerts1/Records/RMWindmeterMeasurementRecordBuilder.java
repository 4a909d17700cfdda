/*
 * Turns a server's JSON answer into a list of windmeter records and, along the way, copies the
 * answer's primary domain and phone ID into the shared RMGlobalData when they differ, calling
 * storeSettings after each change. The path runs from the top-level object through success and
 * result down to the measurements array, making one record per element. Keys inside an element are
 * read one by one. Any key that is absent keeps the record's constructor default, so a partly
 * filled element still yields a record.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds windmeter measurement records from a JSON server response.
 */
public class RMWindmeterMeasurementRecordBuilder {

    public RMWindmeterMeasurementRecordBuilder()
    {
    }

    /**
     * Returns null for invalid JSON or when success is false; a missing success, primarydomain,
     * result or measurements key throws JSONException. An empty measurements array gives an empty
     * list.
     */
    public ArrayList<RMWindmeterMeasurementRecord> sensorMeasurementFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        JSONObject jsonObject;
        try {
            // Only this first parse turns a failure into a null return; the required-key lookups
            // further down are not wrapped, so a caller meets two different failure forms.
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMWindmeterMeasurementRecordBuilder", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMWindmeterMeasurementRecord> arrayOfRecords = new ArrayList<RMWindmeterMeasurementRecord>();

        Boolean success = jsonObject.getBoolean("success");
        if (success) {
            String primarydomain_string = jsonObject.getString("primarydomain");

            // Persists the domain only when it changed.
            if (!primarydomain_string.equals(context.primarydomain)) {
                // The field is set before storeSettings so that the stored settings already carry
                // the new domain.
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            // phoneid is optional; when it is absent the empty string skips the update below.
            String phoneid_string = "";
            try {
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            // equals is called on the new string, so a null context.phoneID counts as different
            // rather than throwing.
            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                // Both log lines run before the assignment below, which is what lets the first one
                // still print the old ID.
                RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecordBuilder (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecordBuilder (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                context.storeSettings();

                // Signals that the settings cells must be refreshed after the phone ID changed.
                context.updateSettingCells = true;
            }

            // By this point the domain and phone ID may already be stored, so a missing result or
            // measurements key throws without undoing those settings changes.
            JSONObject resultObject = jsonObject.getJSONObject("result");

            try {
                resultObject.getInt("total");
            } catch (JSONException ex) {
            }

            // Every element must be a JSON object; otherwise getJSONObject throws and the records
            // built so far are lost with the exception.
            JSONArray sensorArray = resultObject.getJSONArray("measurements");
            for (int i = 0; i < sensorArray.length(); i++) {
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                // Starts with ws, wg, wsas and wgas at MISSING_FLOAT_VALUE (-300) and with wd, wds
                // and ts at 0.
                RMWindmeterMeasurementRecord newSensorMeasurementRecord = new RMWindmeterMeasurementRecord();

                // Each field is optional: a missing or unconvertible key leaves the constructor
                // default in the record.
                try {
                    // A record without ts keeps 0, so mergeMeasurementData drops it whenever the
                    // old list already ends at a later time: with a last ts of 1000, 0 > 1000 is
                    // false.
                    newSensorMeasurementRecord.ts = measurementRecordObject.getInt("ts");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wd = measurementRecordObject.getInt("wd");
                } catch (JSONException ex) {
                }

                try {
                    // The double is narrowed to float, so the stored speed is the nearest float to
                    // the number that was sent.
                    newSensorMeasurementRecord.ws = (float)measurementRecordObject.getDouble("ws");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wg = (float)measurementRecordObject.getDouble("wg");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wsa = measurementRecordObject.getBoolean("wsa");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wsaactive = measurementRecordObject.getBoolean("wsaactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wsas = (float)measurementRecordObject.getDouble("wsas");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wga = measurementRecordObject.getBoolean("wga");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wgaactive = measurementRecordObject.getBoolean("wgaactive");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wgas = (float)measurementRecordObject.getDouble("wgas");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.wds = measurementRecordObject.getInt("wds");
                } catch (JSONException ex) {
                }

                // Added even when no key was readable, as a record holding only defaults.
                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            RMDbgLog.e("RMWindmeterMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            return null;
        }

        return arrayOfRecords;
    }
}
