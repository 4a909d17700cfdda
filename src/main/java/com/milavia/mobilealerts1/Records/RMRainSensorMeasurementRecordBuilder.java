/*
 * Turns a JSON reply string into a list of rain sensor measurement records, and syncs settings
 * sent by the server into the shared RMGlobalData. The reply must parse and carry a true success
 * flag. Then the primary domain and phone ID are compared with the stored ones and saved if they
 * changed, and each entry of result.measurements becomes one record. parsedSuccess and
 * errorMessage stay on the builder after the call so the caller can see why null came back.
 * Neither is reset at the start of a call.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMRainSensorMeasurementRecordBuilder {

    /**
     * Set true only when success is true and false only when it is false; an unparsable string
     * leaves it at whatever the previous call left.
     */
    public boolean parsedSuccess = false;
    public String errorMessage = "";

    public RMRainSensorMeasurementRecordBuilder()
    {
    }

    public ArrayList<RMRainSensorMeasurementRecord> sensorMeasurementFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            // Unparsable input returns null without touching parsedSuccess or errorMessage, so
            // those still describe the earlier call.
            RMDbgLog.e("RMRainSensorMeasurementRecordBuilder", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMRainSensorMeasurementRecord> arrayOfRecords = new ArrayList<RMRainSensorMeasurementRecord>();

        // A missing or non-boolean success key throws JSONException out of the method instead of
        // returning null, as do a missing primarydomain, result or measurements below.
        Boolean success = jsonObject.getBoolean("success");
        if (success)
        {
            parsedSuccess = true;

            String primarydomain_string = jsonObject.getString("primarydomain");

            // Settings are stored only when the domain differs, so a repeated reply with the same
            // domain writes nothing; a null stored domain counts as different.
            if (!primarydomain_string.equals(context.primarydomain)) {
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            // Starting from the empty string means an absent phoneid key leaves the stored phone
            // ID alone, since the update below needs a non-empty value.
            String phoneid_string = "";
            try {
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                RMDbgLog.i("RMINFO", "RMRainSensorMeasurementRecordBuilder (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMRainSensorMeasurementRecordBuilder (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                context.storeSettings();

                // Marks the settings display for refresh after a phone ID change; this method only
                // ever sets the flag and never clears it.
                context.updateSettingCells = true;
            }

            // Domain and phone ID are already written to the context here, so a reply lacking
            // result still updates them before the exception escapes.
            JSONObject resultObject = jsonObject.getJSONObject("result");

            try {
                resultObject.getInt("total");
            } catch (JSONException ex) {
            }

            JSONArray sensorArray = resultObject.getJSONArray("measurements");
            for (int i = 0; i < sensorArray.length(); i++) {
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                RMRainSensorMeasurementRecord newSensorMeasurementRecord = new RMRainSensorMeasurementRecord();

                // Each key is read in its own try, so an absent or wrongly typed key leaves only
                // that field at the record's default and the remaining fields still parse.
                try {
                    newSensorMeasurementRecord.ts = measurementRecordObject.getInt("ts");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rf = measurementRecordObject.getInt("rf");
                } catch (JSONException ex) {
                }


                try {
                    newSensorMeasurementRecord.rhi = measurementRecordObject.getBoolean("rhi");
                } catch (JSONException ex) {
                }

                try {
                    // The double from the reply is narrowed to float, keeping about seven
                    // significant digits.
                    newSensorMeasurementRecord.rhis = (float)measurementRecordObject.getDouble("rhis");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rhist = (float)measurementRecordObject.getDouble("rhist");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rlo = measurementRecordObject.getBoolean("rlo");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rlos = (float)measurementRecordObject.getDouble("rlos");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rlost = (float)measurementRecordObject.getDouble("rlost");
                } catch (JSONException ex) {
                }

                try {
                    newSensorMeasurementRecord.rb = measurementRecordObject.getBoolean("rb");
                } catch (JSONException ex) {
                }

                // rfa always equals the parsed rf after this line; no rfa key is read from the
                // reply.
                newSensorMeasurementRecord.rfa = newSensorMeasurementRecord.rf;

                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            RMDbgLog.e("RMRainSensorMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            parsedSuccess = false;
            // The whole reply text is kept so the caller has the server's full answer when success
            // was false.
            errorMessage = jsonObject.toString();

            return null;
        }
        return arrayOfRecords;
    }
}
