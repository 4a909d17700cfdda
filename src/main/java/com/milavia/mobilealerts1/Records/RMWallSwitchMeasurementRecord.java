package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

/**
 * Wall switch measurement: the four switch channels s1 to s4.
 */
public class RMWallSwitchMeasurementRecord implements Serializable {
    private static final long serialVersionUID = 2401L;

    public Integer ts = 0;

    public boolean s1 = false;
    public boolean s2 = false;
    public boolean s3 = false;
    public boolean s4 = false;

    public RMWallSwitchMeasurementRecord()
    {
    }
}
