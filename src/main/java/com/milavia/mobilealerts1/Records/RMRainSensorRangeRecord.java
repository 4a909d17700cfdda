package com.milavia.mobilealerts1.Records;

/**
 * Time range of a rain sensor's history, in seconds. Both bounds stay 0 for an unfilled range.
 */
public class RMRainSensorRangeRecord {

    public long tsStart = 0;
    public long tsStop = 0;

    public RMRainSensorRangeRecord()
    {
    }
}
