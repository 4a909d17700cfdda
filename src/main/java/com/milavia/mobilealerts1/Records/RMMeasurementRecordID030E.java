/*
 * Holds one reading as public fields with sentinel defaults, so unset values are recognizable:
 * floats at MISSING_FLOAT_VALUE, flags false, times 0, Id -1.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

/**
 * Temperature and humidity measurement of the ID 03 and 0E sensors: t1 and h with their alarm
 * flags and thresholds.
 */
public class RMMeasurementRecordID030E implements Serializable {
    /**
     * Changing this value makes previously serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 1003L;

    /**
     * Not final; the field initializers read it for each new record, so reassigning it affects
     * only records created afterwards.
     */
    public static float MISSING_FLOAT_VALUE = -300.0f;

    public int Id = -1;

    public Integer ts = 0;
    public float t1 = MISSING_FLOAT_VALUE;
    public float h = MISSING_FLOAT_VALUE;

    public boolean t1hi = false;
    public boolean t1hise = false;
    public boolean t1hiee = false;
    public boolean t1lo = false;
    public boolean t1lose = false;
    public boolean t1loee = false;

    public boolean hhi = false;
    public boolean hhise = false;
    public boolean hhiee = false;
    public boolean hlo = false;
    public boolean hlose = false;
    public boolean hloee = false;

    public float t1his = MISSING_FLOAT_VALUE;
    public float t1los = MISSING_FLOAT_VALUE;
    public float hhis = MISSING_FLOAT_VALUE;
    public float hlos = MISSING_FLOAT_VALUE;

    public Integer tsEndEvent = 0;

    public RMMeasurementRecordID030E()
    {
    }
}
