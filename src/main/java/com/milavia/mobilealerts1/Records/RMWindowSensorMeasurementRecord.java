package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

/**
 * Window sensor measurement: open and closed flags, and the open-too-long and closed-too-long
 * timer alarms with their times in minutes.
 */
public class RMWindowSensorMeasurementRecord implements Serializable {
    private static final long serialVersionUID = 2301L;

    public Integer ts = 0;

    public boolean wo = false;
    public boolean wc = false;
    public boolean wot = false;
    public boolean wct = false;

    public int wots = 0;
    public int wcts = 0;

    public RMWindowSensorMeasurementRecord()
    {
    }
}
