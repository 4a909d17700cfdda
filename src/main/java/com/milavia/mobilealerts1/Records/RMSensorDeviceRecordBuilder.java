package com.milavia.mobilealerts1.Records;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the device and measurement objects of the sensor cloud's JSON replies into records.
 */
public class RMSensorDeviceRecordBuilder {

    public RMSensorDeviceRecordBuilder()
    {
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
