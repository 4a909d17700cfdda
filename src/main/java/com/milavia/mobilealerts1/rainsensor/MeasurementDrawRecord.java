package com.milavia.mobilealerts1.rainsensor;

/**
 * One point of a graph: x is the UTC time in seconds, y the value.
 */
public class MeasurementDrawRecord {
    public long x = 0;
    public float y = 0;

    public MeasurementDrawRecord() {
    }
}
