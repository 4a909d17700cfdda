package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rain summary for a range. The state is static so that RMRainSensorSummaryCell can read it.
 * Times are UTC seconds. The rain of a record is the rise of the tick counter rfa since the
 * record before it, and it counts for the range when the record's own ts lies in the range.
 */
public class RMRainSensorSummaryViewController extends Activity {

    public static long utcRangeStart = 0;
    public static long utcRangeStop = 0;

    public static ArrayList<RMRainSensorMeasurementRecord> arrayMeasurementRecords = new ArrayList<RMRainSensorMeasurementRecord>();

    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayDescriptionsStr;

    /**
     * Start of the rain found by the last getLongestRainTime call, 0 when it found none.
     */
    public static long retValueAtTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }

    public static ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }

    public static ArrayList<String> getArrayDescriptionsStr() {
        return arrayDescriptionsStr;
    }

    private static ArrayList<RMRainSensorMeasurementRecord> getSortedRecords() {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(arrayMeasurementRecords);
        Collections.sort(sortedArray, RMRainSensorMeasurementRecord.Comparators.RISING);
        return sortedArray;
    }

    /**
     * Ticks between two records; a counter that did not rise gives 0.
     */
    private static double getTicksSincePrevious(RMRainSensorMeasurementRecord previous, RMRainSensorMeasurementRecord current) {
        double ticks = current.rfa - previous.rfa;
        if (ticks < 0)
            ticks = 0;
        return ticks;
    }

    private static boolean isInRange(RMRainSensorMeasurementRecord record, long utcStart, long utcStop) {
        return record.ts >= utcStart && record.ts <= utcStop;
    }

    /**
     * Returns the number of ticks in the range; the caller turns them into mm.
     */
    public static float getTotalRainInRange(long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        double total = 0;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord record = sortedArray.get(i);
            if (isInRange(record, utcStart, utcStop))
                total += getTicksSincePrevious(sortedArray.get(i - 1), record);
        }
        return (float) total;
    }

    /**
     * Splits the range from utcStart into periods of the given hours and returns how many of them
     * had rain. With 24 this is the number of rain days.
     */
    public static long filterData(int hours, long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        long secondsPerPeriod = hours * 60L * 60L;
        long count = 0;
        long lastPeriod = -1;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord record = sortedArray.get(i);
            if (isInRange(record, utcStart, utcStop) && getTicksSincePrevious(sortedArray.get(i - 1), record) > 0) {
                long period = (record.ts - utcStart) / secondsPerPeriod;
                if (period != lastPeriod) {
                    count++;
                    lastPeriod = period;
                }
            }
        }
        return count;
    }

    /**
     * Returns the longest rain in the range in seconds. A rain lasts over consecutive records that
     * each show ticks, from the ts of the record before the first of them to the ts of the last.
     * Its start is left in retValueAtTime.
     */
    public static long getLongestRainTime(long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        long longest = 0;
        long rainStart = 0;
        boolean raining = false;

        retValueAtTime = 0;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord previous = sortedArray.get(i - 1);
            RMRainSensorMeasurementRecord record = sortedArray.get(i);

            if (isInRange(record, utcStart, utcStop) && getTicksSincePrevious(previous, record) > 0) {
                if (!raining) {
                    rainStart = previous.ts;
                    raining = true;
                }
                long duration = record.ts - rainStart;
                if (duration > longest) {
                    longest = duration;
                    retValueAtTime = rainStart;
                }
            } else {
                raining = false;
            }
        }
        return longest;
    }
}
