package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One sensor on the dashboard: the device data from the server, the user's scanned record, the
 * newest measurements in the list matching the sensor type and the alarm settings that are
 * uploaded per type.
 */
public class RMSensorDeviceRecord implements Serializable {
    private static final long serialVersionUID = 2601L;

    public String deviceid = "";
    public String name = "";

    /**
     * Epoch seconds; 0 when the sensor was never seen or has no history.
     */
    public long lastseen = 0;
    public long oldestmeasurementt = 0;

    // names of the four units of the smoke detector, empty for the default names
    public String sd1name = "";
    public String sd2name = "";
    public String sd3name = "";
    public String sd4name = "";

    public RMScannedSensorRecord scannedAndUserData = new RMScannedSensorRecord();

    public ArrayList<RMMeasurementRecord> measurements = new ArrayList<>();
    public ArrayList<RM3Plus1MeasurementRecord> measurements3Plus1Sensor = new ArrayList<>();
    public ArrayList<RMHumidityMonitorMeasurementRecord> measurementsHumidityMonitor = new ArrayList<>();
    public ArrayList<RMRainSensorMeasurementRecord> measurementsRainSensor = new ArrayList<>();
    public ArrayList<RMSmokeDetectorMeasurementRecord> measurementsSmokeDetector = new ArrayList<>();
    public ArrayList<RMWallSwitchMeasurementRecord> measurementsWallSwitch = new ArrayList<>();
    public ArrayList<RMWindmeterMeasurementRecord> measurementsWindmeter = new ArrayList<>();
    public ArrayList<RMWindowSensorMeasurementRecord> measurementsWindowSensor = new ArrayList<>();

    public RMWindowSensorMeasurementRecord newestMeasurementRecordWindowSensor = null;

    // Alarm settings, one object per sensor family; startSettingsUpload picks the one of the type.
    public AlarmSettings alarmsettings = new AlarmSettings();
    public AlarmSettings alarmSettingsRainSensor = new AlarmSettings();
    public AlarmSettings alarmSettingsSmokeDetector = new AlarmSettings();
    public AlarmSettings alarmSettingsWindmeter = new AlarmSettings();
    public AlarmSettings alarmSettingsWindowSensor = new AlarmSettings();
    public AlarmSettings alarmSettings3Plus1Sensor = new AlarmSettings();
    public AlarmSettings alarmSettingsHumidityMonitor = new AlarmSettings();

    public RMSensorDeviceRecord()
    {
    }

    /**
     * Copies every field into this record and returns this. The lists, the scanned record and the
     * settings objects are shared with copy, not duplicated.
     */
    public RMSensorDeviceRecord copyData(RMSensorDeviceRecord copy)
    {
        this.deviceid = copy.deviceid;
        this.name = copy.name;
        this.lastseen = copy.lastseen;
        this.oldestmeasurementt = copy.oldestmeasurementt;

        this.sd1name = copy.sd1name;
        this.sd2name = copy.sd2name;
        this.sd3name = copy.sd3name;
        this.sd4name = copy.sd4name;

        this.scannedAndUserData = copy.scannedAndUserData;

        this.measurements = copy.measurements;
        this.measurements3Plus1Sensor = copy.measurements3Plus1Sensor;
        this.measurementsHumidityMonitor = copy.measurementsHumidityMonitor;
        this.measurementsRainSensor = copy.measurementsRainSensor;
        this.measurementsSmokeDetector = copy.measurementsSmokeDetector;
        this.measurementsWallSwitch = copy.measurementsWallSwitch;
        this.measurementsWindmeter = copy.measurementsWindmeter;
        this.measurementsWindowSensor = copy.measurementsWindowSensor;

        this.newestMeasurementRecordWindowSensor = copy.newestMeasurementRecordWindowSensor;

        this.alarmsettings = copy.alarmsettings;
        this.alarmSettingsRainSensor = copy.alarmSettingsRainSensor;
        this.alarmSettingsSmokeDetector = copy.alarmSettingsSmokeDetector;
        this.alarmSettingsWindmeter = copy.alarmSettingsWindmeter;
        this.alarmSettingsWindowSensor = copy.alarmSettingsWindowSensor;
        this.alarmSettings3Plus1Sensor = copy.alarmSettings3Plus1Sensor;
        this.alarmSettingsHumidityMonitor = copy.alarmSettingsHumidityMonitor;

        return this;
    }

    /**
     * The user's name of the sensor, else the cloud's.
     */
    public String getNameString()
    {
        return scannedAndUserData.sensorUserDescription.length() > 0 ? scannedAndUserData.sensorUserDescription : name;
    }

    /**
     * lastseen as date and time in the user's time settings; the dash string when lastseen is 0.
     * Needs RMMainRegister.mContext.
     */
    public String getLastSeenString()
    {
        RMGlobalData baseInstance = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
        return baseInstance.RMgetTimeDateStringFromGlobalSettings(lastseen);
    }

    /**
     * Alarm settings of a sensor as server parameter names and values, kept in insertion order.
     * exportemail and exportweeklyactive are the measurement export settings and are sent by the
     * export upload, not by getPostDataForSettingsUpload.
     */
    public static class AlarmSettings implements Serializable {
        private static final long serialVersionUID = 2602L;

        public LinkedHashMap<String, String> settings = new LinkedHashMap<>();

        public String exportemail = "";
        public boolean exportweeklyactive = false;

        /**
         * "&name=value" for every setting, e.g. {t1hi=true, t1his=30.0} gives
         * "&t1hi=true&t1his=30.0"; no settings give "".
         */
        public String getPostDataForSettingsUpload()
        {
            String str = "";
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                str += String.format("&%s=%s", entry.getKey(), entry.getValue());
            }
            return str;
        }
    }
}
