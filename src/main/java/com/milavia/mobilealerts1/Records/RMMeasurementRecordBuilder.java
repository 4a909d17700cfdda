/*
 * Turns the JSON answer of a measurement request into RMMeasurementRecord objects.
 * sensorMeasurementFromJSONID03 checks the success flag and copies primarydomain, phoneid,
 * cloninginprocess and deviceids into the RMGlobalData it is given. It saves settings only when
 * the domain or phone ID changed. It then hands each element of result.measurements to
 * parseMeasurementRecord, which fills a new record key by key through getFloat and getBoolean.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds measurement records from a JSON server response and updates shared settings in context
 * along the way; parsedSuccess and errorMessage describe the outcome of the last call.
 */
public class RMMeasurementRecordBuilder {

    /**
     * Set to true as soon as success is true, before the remaining keys are read. It is therefore
     * already true if a later getString or getJSONObject call throws.
     */
    public boolean parsedSuccess = false;
    /**
     * Holds the exception text or the whole response as JSON text. A successful call sets
     * parsedSuccess but leaves this field as it was.
     */
    public String errorMessage = "";

    public RMMeasurementRecordBuilder()
    {
    }

    /**
     * Returns an empty list for invalid JSON or when success is false, with parsedSuccess false and
     * errorMessage set, since the history download uses the list without a null check. A missing
     * success, primarydomain, result or measurements key throws JSONException.
     */
    public ArrayList<RMMeasurementRecord> sensorMeasurementFromJSONID03(String dataString, RMGlobalData context, String _callerNameString) throws JSONException {

        // The same list is returned on every non-throwing path, so callers always get a list,
        // possibly empty.
        ArrayList<RMMeasurementRecord> arrayOfRecords = new ArrayList<RMMeasurementRecord>();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMMeasurementRecordBuilder", "Error parsing data " + e.toString());
            parsedSuccess = false;
            errorMessage = e.toString();
            return arrayOfRecords;
        }

        // org.json's getBoolean accepts a JSON boolean or the strings "true" and "false" in any
        // case. A missing key or any other value throws out of this method, and the context is not
        // touched.
        Boolean success = jsonObject.getBoolean("success");
        if (success) {
            parsedSuccess = true;

            String primarydomain_string = jsonObject.getString("primarydomain");

            // Settings are written only when the server reports a different domain, not on every
            // response. A null context.primarydomain also counts as different.
            if (!primarydomain_string.equals(context.primarydomain)) {
                context.primarydomain = primarydomain_string;
                context.storeSettings();
            }

            // Starts empty so that a missing or empty phoneid leaves context.phoneID unchanged.
            String phoneid_string = "";
            try {
                phoneid_string = jsonObject.getString("phoneid");
            } catch (JSONException ex) {
            }

            if(phoneid_string.length() > 0 && !phoneid_string.equals(context.phoneID)) {
                RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilder (" + _callerNameString + "): Phone ID old: " + context.phoneID);
                RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilder (" + _callerNameString + "): Phone ID new: " + phoneid_string);
                context.phoneID = phoneid_string;
                context.storeSettings();

                // Raised only when the phone ID changed; nothing in this class lowers it again.
                context.updateSettingCells = true;
            }

            // System is cloning in process ? A missing or non-boolean value counts as false.
            boolean cloningInProcessTmp;
            try {
                cloningInProcessTmp = jsonObject.getBoolean("cloninginprocess");
            } catch (JSONException ex) {
                cloningInProcessTmp = false;
            }
            // Assigned on every successful response, so a response without the key turns an
            // earlier true back to false.
            context.cloningInProcess = cloningInProcessTmp;

            JSONObject resultObject = jsonObject.getJSONObject("result");

            // A missing deviceids keeps the previous value in the context.
            try {
                context.deviceids = resultObject.getString("deviceids");
            } catch (JSONException ex) {
            }

            // The context changes above are already made, so they stay in place if result or
            // measurements is missing and a JSONException is thrown here.
            JSONArray sensorArray = resultObject.getJSONArray("measurements");
            for (int i = 0; i < sensorArray.length(); i++) {
                JSONObject measurementRecordObject = sensorArray.getJSONObject(i);

                RMMeasurementRecord newSensorMeasurementRecord = new RMMeasurementRecord();
                // parseMeasurementRecord fills and returns the very instance it is given, so the
                // reassignment changes nothing.
                newSensorMeasurementRecord = parseMeasurementRecord(newSensorMeasurementRecord, measurementRecordObject);

                arrayOfRecords.add(newSensorMeasurementRecord);
            }
        }
        else {
            RMDbgLog.e("RMMeasurementRecordBuilder", "Error parsing data measurement builder!");
            parsedSuccess = false;
            errorMessage = jsonObject.toString();
        }

        return arrayOfRecords;
    }

    /**
     * Every key is optional and named like the record field; a missing or unconvertible key keeps
     * the value already in the record. Returns the same instance it was given.
     */
    public RMMeasurementRecord parseMeasurementRecord(RMMeasurementRecord rec, JSONObject obj)
    {
        try {
            // getInt accepts a number or a numeric string. A fractional value is cut toward zero,
            // so 1700000000.9 becomes 1700000000.
            rec.ts = obj.getInt("ts");
        } catch (JSONException ex) {
        }
        try {
            rec.tsEndEvent = obj.getInt("tsEndEvent");
        } catch (JSONException ex) {
        }

        // Each key is read on its own, so a bad or missing key affects only its own field. The
        // order of these calls does not matter.
        rec.t1 = getFloat(obj, "t1", rec.t1);
        rec.t2 = getFloat(obj, "t2", rec.t2);
        rec.h = getFloat(obj, "h", rec.h);
        rec.ppm = getFloat(obj, "ppm", rec.ppm);
        rec.h2 = getFloat(obj, "h2", rec.h2);
        rec.ap = getFloat(obj, "ap", rec.ap);

        // The flags follow the same pattern for each measured quantity: the current alarm state,
        // then its start and end event flags, for the high and then the low threshold.
        rec.t1hi = getBoolean(obj, "t1hi", rec.t1hi);
        rec.t1hise = getBoolean(obj, "t1hise", rec.t1hise);
        rec.t1hiee = getBoolean(obj, "t1hiee", rec.t1hiee);
        rec.t1lo = getBoolean(obj, "t1lo", rec.t1lo);
        rec.t1lose = getBoolean(obj, "t1lose", rec.t1lose);
        rec.t1loee = getBoolean(obj, "t1loee", rec.t1loee);

        rec.t2hi = getBoolean(obj, "t2hi", rec.t2hi);
        rec.t2hise = getBoolean(obj, "t2hise", rec.t2hise);
        rec.t2hiee = getBoolean(obj, "t2hiee", rec.t2hiee);
        rec.t2lo = getBoolean(obj, "t2lo", rec.t2lo);
        rec.t2lose = getBoolean(obj, "t2lose", rec.t2lose);
        rec.t2loee = getBoolean(obj, "t2loee", rec.t2loee);

        rec.hhi = getBoolean(obj, "hhi", rec.hhi);
        rec.hhise = getBoolean(obj, "hhise", rec.hhise);
        rec.hhiee = getBoolean(obj, "hhiee", rec.hhiee);
        rec.hlo = getBoolean(obj, "hlo", rec.hlo);
        rec.hlose = getBoolean(obj, "hlose", rec.hlose);
        rec.hloee = getBoolean(obj, "hloee", rec.hloee);

        rec.r = getBoolean(obj, "r", rec.r);

        rec.ppmhi = getBoolean(obj, "ppmhi", rec.ppmhi);
        rec.ppmhise = getBoolean(obj, "ppmhise", rec.ppmhise);
        rec.ppmhiee = getBoolean(obj, "ppmhiee", rec.ppmhiee);

        rec.h2hi = getBoolean(obj, "h2hi", rec.h2hi);
        rec.h2hise = getBoolean(obj, "h2hise", rec.h2hise);
        rec.h2hiee = getBoolean(obj, "h2hiee", rec.h2hiee);
        rec.h2lo = getBoolean(obj, "h2lo", rec.h2lo);
        rec.h2lose = getBoolean(obj, "h2lose", rec.h2lose);
        rec.h2loee = getBoolean(obj, "h2loee", rec.h2loee);

        rec.aphi = getBoolean(obj, "aphi", rec.aphi);
        rec.aphise = getBoolean(obj, "aphise", rec.aphise);
        rec.aphiee = getBoolean(obj, "aphiee", rec.aphiee);
        rec.aplo = getBoolean(obj, "aplo", rec.aplo);
        rec.aplose = getBoolean(obj, "aplose", rec.aplose);
        rec.aploee = getBoolean(obj, "aploee", rec.aploee);
        rec.apcr = getBoolean(obj, "apcr", rec.apcr);
        rec.apcf = getBoolean(obj, "apcf", rec.apcf);

        // Thresholds and the ap change values go through the same float narrowing as the measured
        // values above.
        rec.t1his = getFloat(obj, "t1his", rec.t1his);
        rec.t1los = getFloat(obj, "t1los", rec.t1los);
        rec.hhis = getFloat(obj, "hhis", rec.hhis);
        rec.hlos = getFloat(obj, "hlos", rec.hlos);
        rec.t2his = getFloat(obj, "t2his", rec.t2his);
        rec.t2los = getFloat(obj, "t2los", rec.t2los);
        rec.ppmhis = getFloat(obj, "ppmhis", rec.ppmhis);
        rec.h2his = getFloat(obj, "h2his", rec.h2his);
        rec.h2los = getFloat(obj, "h2los", rec.h2los);
        rec.aphis = getFloat(obj, "aphis", rec.aphis);
        rec.aplos = getFloat(obj, "aplos", rec.aplos);
        rec.apcrdt = getFloat(obj, "apcrdt", rec.apcrdt);
        rec.apcrt = getFloat(obj, "apcrt", rec.apcrt);
        rec.apcfdt = getFloat(obj, "apcfdt", rec.apcfdt);
        rec.apcft = getFloat(obj, "apcft", rec.apcft);

        return rec;
    }

    // The JSON double is narrowed to float; a missing or unconvertible key gives current.
    private float getFloat(JSONObject obj, String key, float current)
    {
        try {
            // getDouble also accepts numeric strings, so "21.5" gives 21.5f.
            return (float)obj.getDouble(key);
        } catch (JSONException ex) {
            return current;
        }
    }

    /**
     * Only true, false or their string forms are converted. A number such as 1 is rejected by
     * org.json, so current is returned.
     */
    private boolean getBoolean(JSONObject obj, String key, boolean current)
    {
        try {
            return obj.getBoolean(key);
        } catch (JSONException ex) {
            return current;
        }
    }
}
