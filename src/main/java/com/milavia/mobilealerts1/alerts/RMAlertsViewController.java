package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import java.util.ArrayList;

/**
 * Alerts list of one sensor. The state is static so that RMAlertsType1Cell can read it.
 */
public class RMAlertsViewController extends Activity
{
    public static ENUM_SENSOR_TYPE sensorType;
    public static RMSensorDeviceRecord sensorDeviceRec;

    /**
     * The alarm events of the sensor; the element type follows the sensor type.
     */
    public static ArrayList<?> arrayMeasurements = new ArrayList<Object>();

    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public static ENUM_SENSOR_TYPE getSensorType()
    {
        return sensorType;
    }

    public static RMSensorDeviceRecord getSensorDeviceRecord()
    {
        return sensorDeviceRec;
    }

    public static ArrayList<String> getArrayImagesStr()
    {
        return arrayImagesStr;
    }

    public static ArrayList<String> getArrayUnitsStr()
    {
        return arrayUnitsStr;
    }

    /**
     * row must be a valid index, and the cast must match the sensor's record type.
     */
    public static RMMeasurementRecord getMeasurementRecord(int row)
    {
        return (RMMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMWindowSensorMeasurementRecord getWindowSensorMeasurementRecord(int row)
    {
        return (RMWindowSensorMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RM3Plus1MeasurementRecord get3Plus1MeasurementRecord(int row)
    {
        return (RM3Plus1MeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMSmokeDetectorMeasurementRecord getSmokeDetectorMeasurementRecord(int row)
    {
        return (RMSmokeDetectorMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMHumidityMonitorMeasurementRecord getHumidityMonitorMeasurementRecord(int row)
    {
        return (RMHumidityMonitorMeasurementRecord) arrayMeasurements.get(row);
    }
}
