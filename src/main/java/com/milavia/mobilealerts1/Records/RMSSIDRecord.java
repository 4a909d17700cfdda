/*
 * Holds one SSID entry (number, name, signal strength and selection value) and orders entries by
 * rssi. compareTo and RISING sort ascending and FALLING sorts descending. Equal rssi compares as
 * 0, so ties keep their input order under a stable sort such as Collections.sort.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Comparator;

public class RMSSIDRecord implements Serializable, Comparable<RMSSIDRecord> {
    private static final long serialVersionUID = 2001L;

    public int nr = -1;
    public String ssid = "";
    public int rssi = 1;
    public int sel = -1;

    /**
     * Sets the same defaults as the field initialisers: nr and sel -1, empty ssid, rssi 1.
     */
    public RMSSIDRecord()
    {
        nr = -1;
        ssid = "";
        rssi = 1;
        sel = -1;
    }

    /**
     * Copies all four fields from the argument into this record and returns this, so it can be
     * chained onto a new instance.
     */
    public RMSSIDRecord copyData(RMSSIDRecord _ssid)
    {
        this.nr = _ssid.nr;
        this.ssid = _ssid.ssid;
        this.rssi = _ssid.rssi;
        this.sel = _ssid.sel;

        return this;
    }

    @Override
    public int compareTo(RMSSIDRecord rmssidRecord) {
        if (this.rssi == rmssidRecord.rssi) {
            return 0;
        }
        else if (this.rssi < rmssidRecord.rssi) {
            return -1;
        }
        else {
            return 1;
        }
    }

    public static class Comparators {
        public static Comparator<RMSSIDRecord> RISING = new Comparator<RMSSIDRecord>() {
            @Override
            public int compare(RMSSIDRecord o1, RMSSIDRecord o2) {
                if (o1.rssi == o2.rssi) {
                    return 0;
                } else if (o1.rssi < o2.rssi) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };

        /**
         * Example: rssi -40 and -70 sort with -40 first, because the larger value returns -1.
         */
        public static Comparator<RMSSIDRecord> FALLING = new Comparator<RMSSIDRecord>() {
            @Override
            public int compare(RMSSIDRecord o1, RMSSIDRecord o2) {
                if (o1.rssi == o2.rssi) {
                    return 0;
                } else if (o1.rssi > o2.rssi) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }
}
