/*
 * Parses a JSON reply that carries an ssidlist array into RMSSIDRecord objects, recording the
 * outcome in parsedSuccess and errorMessage on the builder. sensorSSIDListFromJSON checks the
 * envelope and loops over the array. It hands each element to parseSSIDRecord, which can also fill
 * a single record from a single JSON object.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMSSIDRecordBuilder {

    public boolean parsedSuccess = false;
    public String errorMessage = "";

    public RMSSIDRecordBuilder()
    {
    }

    public ArrayList<RMSSIDRecord> sensorSSIDListFromJSON(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        // Reset to true at the start of every call, so a false left by an earlier failure does not
        // carry over; each failure path below sets it back to false.
        parsedSuccess = true;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMSSIDRecordBuilder", "Error parsing data " + e.toString());
            parsedSuccess = false;
            // On a parse failure errorMessage holds the exception text, whereas a false success
            // flag stores the reply itself.
            errorMessage = e.toString();
            return null;
        }

        ArrayList<RMSSIDRecord> arrayOfRecords = new ArrayList<RMSSIDRecord>();

        // A missing success key or ssidlist array throws JSONException to the caller and leaves
        // parsedSuccess true from the reset above.
        Boolean success = jsonObject.getBoolean("success");
        if (success)
        {
            parsedSuccess = true;
            JSONArray SSIDArray = jsonObject.getJSONArray("ssidlist");
            for (int i = 0; i < SSIDArray.length(); i++) {
                JSONObject ssidRecordObject = SSIDArray.getJSONObject(i);

                RMSSIDRecord newSSIDRecord = new RMSSIDRecord();
                newSSIDRecord = parseSSIDRecord(newSSIDRecord, ssidRecordObject);

                arrayOfRecords.add(newSSIDRecord);
            }
        }
        else {
            RMDbgLog.e("RMSSIDRecordBuilder", "Error parsing data SSID builder!");
            parsedSuccess = false;
            errorMessage = jsonObject.toString();

            return null;
        }

        return arrayOfRecords;
    }

    /**
     * Fills the given record in place and returns the same object. Any key that is absent or of
     * the wrong type leaves that field at its constructor default (nr -1, ssid empty, rssi 1, sel
     * -1).
     */
    public RMSSIDRecord parseSSIDRecord(RMSSIDRecord newSSIDRecord, JSONObject ssidRecordObject)
    {
        try {
            newSSIDRecord.nr = ssidRecordObject.getInt("nr");
        }
        catch (JSONException ex)
        {
        }

        try {
            newSSIDRecord.ssid = ssidRecordObject.getString("ssid");
        }
        catch (JSONException ex)
        {
        }

        try {
            newSSIDRecord.rssi = ssidRecordObject.getInt("rssi");
        }
        catch (JSONException ex)
        {
        }

        try {
            newSSIDRecord.sel = ssidRecordObject.getInt("sel");
        }
        catch (JSONException ex)
        {
        }
        return  newSSIDRecord;
    }
}
