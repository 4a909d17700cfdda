package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Measurement of the sensor with four temperature and humidity channels. Every array is indexed
 * by position: 0 to 3 are the temperatures of channels 1 to 4, 4 to 7 their humidities, so the
 * humidity of a channel sits 4 positions after its temperature.
 */
public class RM3Plus1MeasurementRecord implements Serializable, Comparable<RM3Plus1MeasurementRecord> {
    private static final long serialVersionUID = 2501L;

    public static float MISSING_FLOAT_VALUE = -300.0f;

    public static final int NR_OF_POSITIONS = 8;
    public static final int FIRST_HUMIDITY_POSITION = 4;

    public Integer ts = 0;

    public float[] values = new float[NR_OF_POSITIONS];

    public boolean[] hi = new boolean[NR_OF_POSITIONS];
    public boolean[] hise = new boolean[NR_OF_POSITIONS];
    public boolean[] hiee = new boolean[NR_OF_POSITIONS];
    public boolean[] lo = new boolean[NR_OF_POSITIONS];
    public boolean[] lose = new boolean[NR_OF_POSITIONS];
    public boolean[] loee = new boolean[NR_OF_POSITIONS];

    public float[] his = new float[NR_OF_POSITIONS];
    public float[] los = new float[NR_OF_POSITIONS];

    public Integer tsEndEvent = 0;

    public RM3Plus1MeasurementRecord()
    {
        // all values and thresholds start as missing
        Arrays.fill(values, MISSING_FLOAT_VALUE);
        Arrays.fill(his, MISSING_FLOAT_VALUE);
        Arrays.fill(los, MISSING_FLOAT_VALUE);
    }

    /**
     * True when the high (high == true) or low alarm at this position is active or has a start or
     * end event. A position outside 0 to 7 gives false.
     */
    public boolean hasHighAlertOrEventForIndex(int index, boolean high)
    {
        if (index < 0 || index >= NR_OF_POSITIONS) {
            return false;
        }
        if (high) {
            return hi[index] || hise[index] || hiee[index];
        }
        return lo[index] || lose[index] || loee[index];
    }

    public boolean hasStartEventForIndex(int index)
    {
        if (index < 0 || index >= NR_OF_POSITIONS) {
            return false;
        }
        return hise[index] || lose[index];
    }

    public boolean hasEndEventForIndex(int index)
    {
        if (index < 0 || index >= NR_OF_POSITIONS) {
            return false;
        }
        return hiee[index] || loee[index];
    }

    /**
     * Value at the position for this sensor type, MISSING_FLOAT_VALUE for another type or an
     * unknown position. Temperatures are converted when the Celsius setting is off; needs
     * RMMainRegister.mContext.
     */
    public float getValueForPosition(int position, RMGlobalData.ENUM_SENSOR_TYPE sensor_type)
    {
        if (sensor_type != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH || position < 0 || position >= NR_OF_POSITIONS) {
            return MISSING_FLOAT_VALUE;
        }
        return convertTemperature(position, values[position]);
    }

    /**
     * High (high == true) or low alarm threshold at the position, on the same scale as
     * getValueForPosition. An unknown position gives MISSING_FLOAT_VALUE.
     */
    public float getAlertValueForPosition(int position, boolean high)
    {
        if (position < 0 || position >= NR_OF_POSITIONS) {
            return MISSING_FLOAT_VALUE;
        }
        if (high) {
            return convertTemperature(position, his[position]);
        }
        return convertTemperature(position, los[position]);
    }

    private float convertTemperature(int position, float value)
    {
        if (position < FIRST_HUMIDITY_POSITION) {
            RMGlobalData data = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
            if (!data.setting_Units_use_celsius) {
                return getFahrenheitFromCelsius(value);
            }
        }
        return value;
    }

    public float getFahrenheitFromCelsius(float degreeCelsius) {
        // These two values pass through unchanged, as in the other measurement records.
        if (degreeCelsius == 65295 || degreeCelsius == 43530) {
            return degreeCelsius;
        }
        else {
            return (degreeCelsius * 1.8f) + 32;
        }
    }

    /**
     * Orders by ts.
     */
    @Override
    public int compareTo(RM3Plus1MeasurementRecord _record) {
        return (Objects.equals(this.ts, _record.ts) ? 0 : (this.ts < _record.ts ? -1 : 1));
    }
}
