/*
 * Holds one smoke detector measurement: four boolean channel states a1 to a4 and a temperature t1.
 * Alongside them are per-channel user-activation flags, alarm flags and temperature alarm details.
 * The position-based getters map positions 0 to 3 onto the a1 to a4 channels and position 4 onto
 * the temperature. They answer only for sensor type SENSOR_ID_0A_TYPE_A_A_A_A_T, and any other
 * type or position falls through to false or MISSING_FLOAT_VALUE. Records sort by the ts
 * timestamp, while the alert count, bitmask and hasAlert are derived from the alert flags.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;

public class RMSmokeDetectorMeasurementRecord implements Serializable, Comparable<RMSmokeDetectorMeasurementRecord> {
    private static final long serialVersionUID = 2561L;

    /**
     * Marks a float that no reply supplied; t1, t1hison and t1hisoff start at -300 and keep it
     * when their key is absent.
     */
    public static float MISSING_FLOAT_VALUE = -300;

    public int Id = -1;
    public String idx = "";

    public Integer ts = 0;
    public boolean a1 = false;
    public boolean a2 = false;
    public boolean a3 = false;
    public boolean a4 = false;
    public float t1 = MISSING_FLOAT_VALUE;

    public boolean a1asactive = false;
    public boolean a2asactive = false;
    public boolean a3asactive = false;
    public boolean a4asactive = false;
    public boolean t1alarmactive = false;

    public boolean a1a = false;
    public boolean a2a = false;
    public boolean a3a = false;
    public boolean a4a = false;

    public boolean t1hi = false;
    public boolean t1hise = false;
    public boolean t1hiee = false;
    public float t1hison = MISSING_FLOAT_VALUE;
    public float t1hisoff = MISSING_FLOAT_VALUE;

    /**
     * Defaults to 0 and stays 0 when the reply omits tsEndEvent.
     */
    public Integer tsEndEvent = 0;

    /**
     * Sets the same defaults as the field initialisers; Id and idx are not assigned here and keep
     * their initial -1 and empty string.
     */
    public RMSmokeDetectorMeasurementRecord()
    {
        ts = 0;
        a1 = false;
        a2 = false;
        a3 = false;
        a4 = false;
        t1 = MISSING_FLOAT_VALUE;

        a1asactive = false;
        a2asactive = false;
        a3asactive = false;
        a4asactive = false;
        t1alarmactive = false;

        a1a = false;
        a2a = false;
        a3a = false;
        a4a = false;

        t1hi = false;
        t1hise = false;
        t1hiee = false;
        t1hison = MISSING_FLOAT_VALUE;
        t1hisoff = MISSING_FLOAT_VALUE;

        tsEndEvent = 0;
    }

    /**
     * Copies every field, including Id and idx, from the argument into this record and returns
     * this, so new RMSmokeDetectorMeasurementRecord().copyData(other) yields a filled copy.
     */
    public RMSmokeDetectorMeasurementRecord copyData(RMSmokeDetectorMeasurementRecord _rmsmokeDetectorMeasurementRecord)
    {
        this.Id = _rmsmokeDetectorMeasurementRecord.Id;
        this.idx = _rmsmokeDetectorMeasurementRecord.idx;

        this.ts = _rmsmokeDetectorMeasurementRecord.ts;
        this.a1 = _rmsmokeDetectorMeasurementRecord.a1;
        this.a2 = _rmsmokeDetectorMeasurementRecord.a2;
        this.a3 = _rmsmokeDetectorMeasurementRecord.a3;
        this.a4 = _rmsmokeDetectorMeasurementRecord.a4;
        this.t1 = _rmsmokeDetectorMeasurementRecord.t1;

        this.a1asactive = _rmsmokeDetectorMeasurementRecord.a1asactive;
        this.a2asactive = _rmsmokeDetectorMeasurementRecord.a2asactive;
        this.a3asactive = _rmsmokeDetectorMeasurementRecord.a3asactive;
        this.a4asactive = _rmsmokeDetectorMeasurementRecord.a4asactive;
        this.t1alarmactive = _rmsmokeDetectorMeasurementRecord.t1alarmactive;

        this.a1a = _rmsmokeDetectorMeasurementRecord.a1a;
        this.a2a = _rmsmokeDetectorMeasurementRecord.a2a;
        this.a3a = _rmsmokeDetectorMeasurementRecord.a3a;
        this.a4a = _rmsmokeDetectorMeasurementRecord.a4a;

        this.t1hi = _rmsmokeDetectorMeasurementRecord.t1hi;
        this.t1hise = _rmsmokeDetectorMeasurementRecord.t1hise;
        this.t1hiee = _rmsmokeDetectorMeasurementRecord.t1hiee;
        this.t1hison = _rmsmokeDetectorMeasurementRecord.t1hison;
        this.t1hisoff = _rmsmokeDetectorMeasurementRecord.t1hisoff;

        this.tsEndEvent = _rmsmokeDetectorMeasurementRecord.tsEndEvent;

        return this;
    }

    // Returns whether the alarm at the given position is active in this measurement
    public boolean isAlarmActiveInMeasurement(int position, RMGlobalData.ENUM_SENSOR_TYPE sensor_type)
    {
        // Any other sensor type, or a position outside 0 to 4, yields false.
        if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
            switch (position) {
                case (0): {
                    return this.a1a;
                }
                case (1): {
                    return this.a2a;
                }
                case (2): {
                    return this.a3a;
                }
                case (3): {
                    return this.a4a;
                }
                case (4): {
                    // Position 4 reports the temperature alarm t1hi rather than a channel flag.
                    return this.t1hi;
                }
            }
        }

        return false;
    }

    // Returns whether the alarm at the given position was activated by the user
    public boolean isAlarmActivatedByUserInMeasurement(int position, RMGlobalData.ENUM_SENSOR_TYPE sensor_type)
    {
        // Uses the same position mapping as isAlarmActiveInMeasurement, but over the asactive
        // flags, with t1alarmactive at position 4.
        if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
            switch (position) {
                case (0): {
                    return this.a1asactive;
                }
                case (1): {
                    return this.a2asactive;
                }
                case (2): {
                    return this.a3asactive;
                }
                case (3): {
                    return this.a4asactive;
                }
                case (4): {
                    return this.t1alarmactive;
                }
            }
        }

        return false;
    }

    /**
     * Returns channel states as 1 or 0 and the temperature in the unit chosen in the settings;
     * another sensor type or a position outside 0 to 4 gives MISSING_FLOAT_VALUE.
     */
    public float getValueForPosition(int position, RMGlobalData.ENUM_SENSOR_TYPE sensor_type)
    {
        float val = MISSING_FLOAT_VALUE;

        // Reads the units setting from the application object reached through
        // RMMainRegister.mContext, so that static must be set before this is called; it is fetched
        // even for positions that do not need it.
        RMGlobalData data = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();

        if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
            switch (position) {
                case (0): {
                    if (a1) {
                        val = 1.f;
                    }
                    else {
                        val = 0.f;
                    }

                    return val;
                }
                case (1): {
                    if (a2) {
                        val = 1.f;
                    }
                    else {
                        val = 0.f;
                    }
                    return val;
                }
                case (2): {
                    if (a3) {
                        val = 1.f;
                    }
                    else {
                        val = 0.f;
                    }
                    return val;
                }
                case (3): {
                    if (a4) {
                        val = 1.f;
                    }
                    else {
                        val = 0.f;
                    }
                    return val;
                }
                case (4): {
                    // t1 is held in Celsius. With Fahrenheit selected, 21.5 becomes 21.5 * 1.8 +
                    // 32 = 70.7, and a missing t1 of -300 is converted too, giving -508.
                    val = t1;

                    if (!data.setting_Units_use_celsius) {
                        val = getFahrenheitFromCelsius(val);
                    }
                    return val;
                }
            }
        }
        return val;
    }

    /**
     * Counts the set alert flags, a1a to a4a plus t1hi, so the result lies from 0 to 5; with a2a
     * and t1hi set it returns 2.
     */
    public int getNrOfMeasurementsHasAlerts()
    {
        int nr_of_alerts = 0;

        if (a1a) {
            nr_of_alerts ++;
        }
        if (a2a) {
            nr_of_alerts ++;
        }
        if (a3a) {
            nr_of_alerts ++;
        }
        if (a4a) {
            nr_of_alerts ++;
        }
        if (t1hi) {
            nr_of_alerts ++;
        }

        return nr_of_alerts;
    }

    public boolean hasAlert()
    {
        // True exactly when getNrOfMeasurementsHasAlerts would return more than 0.
        return this.a1a || this.a2a || this.a3a || this.a4a || this.t1hi;
    }

    /**
     * Packs a1a to a4a into bits 0 to 3, so a1a and a3a give 1 | 4 = 5. t1hi has no bit, so a
     * temperature-only alert yields 0 while hasAlert is true.
     */
    public int getHasAlertAsBitmask()
    {
        int alerts_in_bit_mask = 0;

        if (a1a) {
            alerts_in_bit_mask = alerts_in_bit_mask | 1 << 0;
        }
        if (a2a) {
            alerts_in_bit_mask = alerts_in_bit_mask | 1 << 1;
        }
        if (a3a) {
            alerts_in_bit_mask = alerts_in_bit_mask | 1 << 2;
        }
        if (a4a) {
            alerts_in_bit_mask = alerts_in_bit_mask | 1 << 3;
        }

        return alerts_in_bit_mask;
    }

    @Override
    public int compareTo(RMSmokeDetectorMeasurementRecord _record) {
        // The first test covers the same Integer object (or both null) and the second covers equal
        // values. After that both ts values are unboxed, so neither may be null there. A smaller
        // ts sorts first.
        if (this.ts == _record.ts || (this.ts != null && this.ts.equals(_record.ts))) {
            return 0;
        }
        else if (this.ts < _record.ts) {
            return -1;
        }
        else {
            return 1;
        }
    }

    public float getFahrenheitFromCelsius(float degreeCelsius) {
        // These two values are returned unchanged; every other input is converted, for example 0
        // gives 32 and 100 gives 212.
        if (degreeCelsius == 65295 || degreeCelsius == 43530) {
            return degreeCelsius;
        }
        else {
            return (degreeCelsius * 1.8f) + 32;
        }
    }

}
