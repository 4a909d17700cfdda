package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

/**
 * A sensor as the user added it: its ID, the date it was added, the free-form sensorMore text
 * (e.g. the member IDs of a virtual device) and the user's description.
 */
public class RMScannedSensorRecord implements Serializable {
    private static final long serialVersionUID = 2101L;

    public String sensorID = "";
    public String sensorDateStr = "";
    public String sensorMore = "";
    public String sensorUserDescription = "";

    public boolean alertWasActiveMarker = false;

    public RMScannedSensorRecord()
    {
    }

    /**
     * Copies field by field into this record and returns this; the strings are shared.
     */
    public RMScannedSensorRecord copyData(RMScannedSensorRecord _record)
    {
        this.sensorID = _record.sensorID;
        this.sensorDateStr = _record.sensorDateStr;
        this.sensorMore = _record.sensorMore;
        this.sensorUserDescription = _record.sensorUserDescription;
        this.alertWasActiveMarker = _record.alertWasActiveMarker;

        return this;
    }
}
