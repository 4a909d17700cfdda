package com.milavia.mobilealerts1.Records;

/**
 * One row of the windmeter history: the time range in seconds, the highest wind gust and wind
 * speed in m/s within it, and a number shown with the row label.
 */
public class RMWindmeterRangeRecord {

    public long tsStart = 0;
    public long tsStop = 0;
    public float wgMax = 0;
    public float wsMax = 0;
    public float additionalValue = 0;

    public RMWindmeterRangeRecord()
    {
    }
}
