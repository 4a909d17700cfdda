/*
 * Parses a wall switch measurement reply into RMWallSwitchMeasurementRecord objects and syncs
 * primary domain, phone ID, cloning status and device IDs into the shared RMGlobalData. The
 * envelope and context handling follow the smoke detector builder. Parsing of each record is
 * handed to RMSensorDeviceRecordBuilder.parseWallSwitchMeasurementRecord, and its return value is
 * what goes into the list. Null comes back for an unparsable string or a false success flag.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMWallSwitchMeasurementRecordBuilder {

    public RMWallSwitchMeasurementRecordBuilder()
    {
    }

    public ArrayList<RMWallSwitchMeasurementRecord> sensorMeasurementFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMWallSwitchMeasurementRecord", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMWallSwitchMeasurementRecord> arrayOfRecords = new ArrayList<RMWallSwitchMeasurementRecord>();

        // A missing success key, or a missing primarydomain, result or measurements key below,
        // throws JSONException to the caller instead of returning null.
        Boolean success = jsonObject.getBoolean("success");
        if (success) {
            String primarydomain_string = jsonObject.getString("primarydomain");

            if (!primarydomain_string.equals(context.primarydomain)) {
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            String phoneid_string = "";
            try {
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            // Only a non-empty phone ID that differs from the stored one is saved, and then the
            // settings display is flagged for refresh.
            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                RMDbgLog.i("RMINFO", "RMWallSwitchMeasurementRecord (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMWallSwitchMeasurementRecord (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                context.storeSettings();

                context.updateSettingCells = true;
            }

            // System is cloning in process ?
            Boolean cloningInProcessTmp;
            try {
                // A missing or non-boolean cloning flag is treated as false, so every successful
                // reply overwrites cloningInProcess.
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
                // The previous value in the context is kept when the key is absent.
                context.deviceids = resultObject.getString("deviceids");
            } catch (JSONException ex) {
            }

            try {
                resultObject.getInt("total");
            } catch (JSONException ex) {
            }

            JSONArray sensorArray = resultObject.getJSONArray("measurements");

            // One builder instance parses every measurement in the loop.
            RMSensorDeviceRecordBuilder sensorDeviceRecordBuilder = new RMSensorDeviceRecordBuilder();

            for (int i = 0; i < sensorArray.length(); i++) {
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                RMWallSwitchMeasurementRecord newSensorMeasurementRecord = new RMWallSwitchMeasurementRecord();
                // The record returned by the parser, not necessarily the one just created, is what
                // gets added to the list.
                newSensorMeasurementRecord = sensorDeviceRecordBuilder.parseWallSwitchMeasurementRecord(newSensorMeasurementRecord, measurementRecordObject);

                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            RMDbgLog.e("RMWallSwitchMeasurementRecord", "Error parsing data sensor device builder!");
            return null;
        }

        return arrayOfRecords;
    }
}
