/*
 * Holds one humidity monitor reading and offers the list operations used on downloaded history:
 * handleLoadedDataMeasurements copies and sorts a new batch, then mergeMeasurementData appends
 * only the part newer than the stored list, and removeMeasurementDataOlderUTC trims old entries.
 * The list methods read no fields of the record they are called on. Ordering everywhere is by ts
 * alone, and the merge relies on the stored list being kept rising so that its last element is the
 * newest.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * Humidity monitor measurement: temperature t1 and humidity h with their hi/lo alarms, plus the
 * 3 h, 24 h, 7 day and 30 day humidity averages with their own hi/lo alarms and thresholds.
 */
public class RMHumidityMonitorMeasurementRecord implements Serializable, Comparable<RMHumidityMonitorMeasurementRecord> {
    /**
     * Fixed so that serialized records are matched to this class; changing it makes earlier
     * serialized records unreadable.
     */
    private static final long serialVersionUID = 2121L;

    /**
     * Marker for a value or threshold the response did not give; every float field starts with it.
     */
    public static float MISSING_FLOAT_VALUE = -300;

    /**
     * Boxed, so comparisons unbox it and a null ts throws NullPointerException.
     */
    public Integer ts = 0;
    public float t1 = MISSING_FLOAT_VALUE;
    public float h = MISSING_FLOAT_VALUE;

    public boolean t1hi = false;
    public boolean t1hise = false;
    public boolean t1hiee = false;
    public float t1his = MISSING_FLOAT_VALUE;
    public boolean t1lo = false;
    public boolean t1lose = false;
    public boolean t1loee = false;
    public float t1los = MISSING_FLOAT_VALUE;

    public boolean h1hi = false;
    public boolean h1hise = false;
    public boolean h1hiee = false;
    public float h1his = MISSING_FLOAT_VALUE;
    public boolean h1lo = false;
    public boolean h1lose = false;
    public boolean h1loee = false;
    public float h1los = MISSING_FLOAT_VALUE;

    public float h3havg = MISSING_FLOAT_VALUE;
    public boolean h3havghi = false;
    public float h3havghis = MISSING_FLOAT_VALUE;
    public boolean h3havglo = false;
    public float h3havglos = MISSING_FLOAT_VALUE;

    public float h24havg = MISSING_FLOAT_VALUE;
    public boolean h24havghi = false;
    public float h24havghis = MISSING_FLOAT_VALUE;
    public boolean h24havglo = false;
    public float h24havglos = MISSING_FLOAT_VALUE;

    public float h7davg = MISSING_FLOAT_VALUE;
    public boolean h7davghi = false;
    public float h7davghis = MISSING_FLOAT_VALUE;
    public boolean h7davglo = false;
    public float h7davglos = MISSING_FLOAT_VALUE;

    public float h30davg = MISSING_FLOAT_VALUE;
    public boolean h30davghi = false;
    public float h30davghis = MISSING_FLOAT_VALUE;
    public boolean h30davglo = false;
    public float h30davglos = MISSING_FLOAT_VALUE;

    public Integer tsEndEvent = 0;

    public RMHumidityMonitorMeasurementRecord()
    {
    }

    /**
     * Copies every field into this record and returns this.
     */
    public RMHumidityMonitorMeasurementRecord copyData(RMHumidityMonitorMeasurementRecord copy)
    {
        // All fields are primitives or immutable Integer, so the copy shares no mutable state with
        // its source.
        ts = copy.ts;
        t1 = copy.t1;
        h = copy.h;

        t1hi = copy.t1hi;
        t1hise = copy.t1hise;
        t1hiee = copy.t1hiee;
        t1his = copy.t1his;
        t1lo = copy.t1lo;
        t1lose = copy.t1lose;
        t1loee = copy.t1loee;
        t1los = copy.t1los;

        h1hi = copy.h1hi;
        h1hise = copy.h1hise;
        h1hiee = copy.h1hiee;
        h1his = copy.h1his;
        h1lo = copy.h1lo;
        h1lose = copy.h1lose;
        h1loee = copy.h1loee;
        h1los = copy.h1los;

        h3havg = copy.h3havg;
        h3havghi = copy.h3havghi;
        h3havghis = copy.h3havghis;
        h3havglo = copy.h3havglo;
        h3havglos = copy.h3havglos;

        h24havg = copy.h24havg;
        h24havghi = copy.h24havghi;
        h24havghis = copy.h24havghis;
        h24havglo = copy.h24havglo;
        h24havglos = copy.h24havglos;

        h7davg = copy.h7davg;
        h7davghi = copy.h7davghi;
        h7davghis = copy.h7davghis;
        h7davglo = copy.h7davglo;
        h7davglos = copy.h7davglos;

        h30davg = copy.h30davg;
        h30davghi = copy.h30davghi;
        h30davghis = copy.h30davghis;
        h30davglo = copy.h30davglo;
        h30davglos = copy.h30davglos;

        tsEndEvent = copy.tsEndEvent;
        return this;
    }

    /**
     * Orders by ts alone; a null ts on only one side throws NullPointerException on unboxing.
     */
    @Override
    public int compareTo(RMHumidityMonitorMeasurementRecord _record) {
        // Equal ts values, or both null, give 0, so two readings with the same ts count as the
        // same position in a sort.
        return (Objects.equals(this.ts, _record.ts) ? 0 : (this.ts < _record.ts ? -1 : 1));
    }

    public static class Comparators {
        // Order from rising
        public static Comparator<RMHumidityMonitorMeasurementRecord> RISING = new Comparator<RMHumidityMonitorMeasurementRecord>()
        {
            @Override
            public int compare(RMHumidityMonitorMeasurementRecord one, RMHumidityMonitorMeasurementRecord two) {
                // Same ordering as compareTo, offered as a Comparator for Collections.sort.
                return (Objects.equals(one.ts, two.ts) ? 0 : (one.ts < two.ts ? -1 : 1));
            }
        };
    }

    /**
     * Merges copies of the loaded records, sorted rising, into old and returns old. An empty loaded
     * list leaves old untouched.
     */
    public ArrayList<RMHumidityMonitorMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMHumidityMonitorMeasurementRecord> loaded, ArrayList<RMHumidityMonitorMeasurementRecord> old) {

        ArrayList<RMHumidityMonitorMeasurementRecord> loadedManipulated = new ArrayList<>();
        if (loaded.size() > 0) {
            // backup data
            for (RMHumidityMonitorMeasurementRecord record : loaded) {
                // Copies are merged instead of the loaded objects, so the records in old are
                // separate from those in loaded and the order of loaded is left unchanged.
                loadedManipulated.add(new RMHumidityMonitorMeasurementRecord().copyData(record));
            }

            // Keeps old rising once merged; for example, with old ending at ts 100 and loaded
            // [130, 90, 110], sorting gives [90, 110, 130] and 110 and 130 are appended in that
            // order.
            Collections.sort(loadedManipulated, Comparators.RISING);
            // old is changed in place and is also the returned list.
            old = mergeMeasurementData(old, loadedManipulated);
        }
        return old;
    }

    /**
     * Appends to old every record of just_loaded that is strictly newer than old's last record and
     * returns old. just_loaded must be sorted rising.
     */
    public ArrayList<RMHumidityMonitorMeasurementRecord> mergeMeasurementData(ArrayList<RMHumidityMonitorMeasurementRecord> old, ArrayList<RMHumidityMonitorMeasurementRecord> just_loaded)
    {
        // With old empty the bound stays 0, so only records with ts above 0 are added.
        long ts_of_last_data_in_old_array = 0;

        if (old.size() > 0) {
            // The last element is taken as the newest, which holds only while old is sorted
            // rising.
            ts_of_last_data_in_old_array = old.get(old.size() - 1).ts;
        }

        long added = 0;
        for (RMHumidityMonitorMeasurementRecord record : just_loaded) {
            // The bound is not raised while adding, so duplicates inside just_loaded that lie
            // above it are all appended: with bound 100, [110, 110] adds both, while a ts of
            // exactly 100 is skipped.
            if (record.ts > ts_of_last_data_in_old_array) {
                old.add(record);
                added++;
            }
        }

        RMDbgLog.i("RMINFO", "RMHumidityMonitorMeasurementRecord: mergeMeasurementData " + added);

        return old;
    }

    /**
     * Returns a new list without the records older than utc; a record with ts equal to utc is kept.
     */
    public ArrayList<RMHumidityMonitorMeasurementRecord> removeMeasurementDataOlderUTC(long utc, ArrayList<RMHumidityMonitorMeasurementRecord> data)
    {
        ArrayList<RMHumidityMonitorMeasurementRecord> newer = new ArrayList<>();
        for (RMHumidityMonitorMeasurementRecord record : data) {
            // With utc 1000, a ts of 999 is dropped and 1000 kept; a null ts throws on unboxing.
            if (record.ts >= utc) {
                newer.add(record);
            }
        }

        // Logs how many records were removed.
        RMDbgLog.i("RMINFO", "RMHumidityMonitorMeasurementRecord: removeMeasurementDataOlderUTC " + (data.size() - newer.size()));

        // data itself is not changed; callers must use the returned list.
        return newer;
    }
}
