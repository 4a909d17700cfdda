package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

/**
 * Windmeter measurement: wind direction wd, wind speed ws and wind gust wg in m/s, with the
 * speed and gust alarms (wsa, wga), whether they are switched on (wsaactive, wgaactive) and their
 * thresholds (wsas, wgas).
 */
public class RMWindmeterMeasurementRecord implements Serializable {
    private static final long serialVersionUID = 2111L;

    public static float MISSING_FLOAT_VALUE = -300;

    public Integer ts = 0;
    public int wd;
    public float ws;
    public float wg;

    public boolean wsa = false;
    public boolean wsaactive = false;
    public float wsas;
    public boolean wga = false;
    public boolean wgaactive = false;
    public float wgas;

    public int wds;

    public RMWindmeterMeasurementRecord()
    {
        // all values start as missing
        wd = 0;
        ws = MISSING_FLOAT_VALUE;
        wg = MISSING_FLOAT_VALUE;
        wsas = MISSING_FLOAT_VALUE;
        wgas = MISSING_FLOAT_VALUE;
        wds = 0;
    }

    /**
     * Leaves the values at the Java defaults, for callers that set every field themselves.
     */
    public RMWindmeterMeasurementRecord(boolean nothing)
    {
    }

    public static class Comparators {
        // Order from rising
        public static Comparator<RMWindmeterMeasurementRecord> RISING = new Comparator<RMWindmeterMeasurementRecord>()
        {
            @Override
            public int compare(RMWindmeterMeasurementRecord one, RMWindmeterMeasurementRecord two) {
                return (Objects.equals(one.ts, two.ts) ? 0 : (one.ts < two.ts ? -1 : 1));
            }
        };
    }

    /**
     * Appends to old every record of just_loaded that is strictly newer than old's last record and
     * returns old. just_loaded must be sorted rising.
     */
    public ArrayList<RMWindmeterMeasurementRecord> mergeMeasurementData(ArrayList<RMWindmeterMeasurementRecord> old, ArrayList<RMWindmeterMeasurementRecord> just_loaded)
    {
        long ts_of_last_data_in_old_array = 0;

        if (old.size() > 0) {
            ts_of_last_data_in_old_array = old.get(old.size() - 1).ts;
        }

        long added = 0;
        for (RMWindmeterMeasurementRecord record : just_loaded) {
            if (record.ts > ts_of_last_data_in_old_array) {
                old.add(record);
                added++;
            }
        }

        RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecord: mergeMeasurementData " + added);

        return old;
    }
}
