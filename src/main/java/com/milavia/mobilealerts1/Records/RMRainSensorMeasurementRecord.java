package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * Rain sensor measurement: rf is the flip counter of the rain gauge at time ts, rfa its copy used
 * for the evaluation. Each flip stands for 0.258 mm of rain.
 */
public class RMRainSensorMeasurementRecord implements Serializable {
    private static final long serialVersionUID = 2081L;

    public static float MISSING_FLOAT_VALUE = -300;

    public Integer ts = 0;
    public int rf = 0;
    public int rfa = 0;

    public boolean rhi = false;
    public float rhis = MISSING_FLOAT_VALUE;
    public float rhist = MISSING_FLOAT_VALUE;
    public boolean rlo = false;
    public float rlos = MISSING_FLOAT_VALUE;
    public float rlost = MISSING_FLOAT_VALUE;
    public boolean rb = false;

    /**
     * Set by getMinimumTickTimeForRange: ts of the record that ends the shortest flip interval, 0
     * when none was found.
     */
    public long atTime = 0;

    public RMRainSensorMeasurementRecord()
    {
    }

    /**
     * Copies every field into this record and returns this.
     */
    public RMRainSensorMeasurementRecord copyData(RMRainSensorMeasurementRecord copy)
    {
        ts = copy.ts;
        rf = copy.rf;
        rfa = copy.rfa;

        rhi = copy.rhi;
        rhis = copy.rhis;
        rhist = copy.rhist;
        rlo = copy.rlo;
        rlos = copy.rlos;
        rlost = copy.rlost;
        rb = copy.rb;

        atTime = copy.atTime;
        return this;
    }

    public static class Comparators {
        // Order from rising
        public static Comparator<RMRainSensorMeasurementRecord> RISING = new Comparator<RMRainSensorMeasurementRecord>()
        {
            @Override
            public int compare(RMRainSensorMeasurementRecord one, RMRainSensorMeasurementRecord two) {
                return (Objects.equals(one.ts, two.ts) ? 0 : (one.ts < two.ts ? -1 : 1));
            }
        };
    }

    /**
     * Returns a copy of old with copies of the loaded records, sorted rising, merged in; old itself
     * is left as it is, so callers can count what the merge added. An empty loaded list returns old.
     */
    public ArrayList<RMRainSensorMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMRainSensorMeasurementRecord> loaded, ArrayList<RMRainSensorMeasurementRecord> old) {

        ArrayList<RMRainSensorMeasurementRecord> loadedManipulated = new ArrayList<>();
        if (loaded.size() > 0) {
            // backup data
            for (RMRainSensorMeasurementRecord record : loaded) {
                loadedManipulated.add(new RMRainSensorMeasurementRecord().copyData(record));
            }

            Collections.sort(loadedManipulated, Comparators.RISING);
            old = mergeMeasurementData(new ArrayList<>(old), loadedManipulated);
        }
        return old;
    }

    /**
     * Appends to old every record of just_loaded that is strictly newer than old's last record and
     * returns old. With an empty old, only records with ts > 0 are taken.
     */
    public ArrayList<RMRainSensorMeasurementRecord> mergeMeasurementData(ArrayList<RMRainSensorMeasurementRecord> old, ArrayList<RMRainSensorMeasurementRecord> just_loaded)
    {
        long ts_of_last_data_in_old_array = 0;

        if (old.size() > 0) {
            ts_of_last_data_in_old_array = old.get(old.size() - 1).ts;
        }

        long added = 0;
        for (RMRainSensorMeasurementRecord record : just_loaded) {
            if (record.ts > ts_of_last_data_in_old_array) {
                old.add(record);
                added++;
            }
        }

        RMDbgLog.i("RMINFO", "RMRainSensorMeasurementRecord: mergeMeasurementData " + added);

        return old;
    }

    /**
     * Returns the shortest time per flip, in hours, between two consecutive records whose rfa
     * rose and whose later record has ts in [utcStart, utcStop]. atTime is set to the ts of that
     * later record. Returns 0 and sets atTime to 0 when no such pair exists. Example: rfa 10 at
     * 3600 and 14 at 5400 gives 1800 s / 4 flips = 0.125 h.
     */
    public float getMinimumTickTimeForRange(ArrayList<RMRainSensorMeasurementRecord> records, long utcStart, long utcStop)
    {
        float minimumTickTime = 0;
        atTime = 0;

        ArrayList<RMRainSensorMeasurementRecord> sorted = new ArrayList<>(records);
        Collections.sort(sorted, Comparators.RISING);

        for (int i = 1; i < sorted.size(); i++) {
            RMRainSensorMeasurementRecord previous = sorted.get(i - 1);
            RMRainSensorMeasurementRecord current = sorted.get(i);
            if (current.ts < utcStart || current.ts > utcStop) {
                continue;
            }

            int ticks = current.rfa - previous.rfa;
            long seconds = current.ts - previous.ts;
            // a counter reset gives no interval
            if (ticks > 0 && seconds > 0) {
                float tickTime = (seconds / 3600.0f) / ticks;
                if (atTime == 0 || tickTime < minimumTickTime) {
                    minimumTickTime = tickTime;
                    atTime = current.ts;
                }
            }
        }
        return minimumTickTime;
    }
}
