/*
 * Holds one timestamped sensor measurement: up to six readings, alarm flags and threshold values
 * per reading, interpreted by sensor type. A position index picks a reading in a type-specific
 * display order, and getValueForPosition and the two alarm checks use matching orders for most
 * types. Several methods reach the app-wide RMGlobalData through RMMainRegister.mContext for the
 * unit setting, colors, resources and request parameters. Loading history copies downloaded
 * records, sorts them by rising ts, and appends only those newer than the last record already
 * held.
 */
package com.milavia.mobilealerts1.Records;

import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * Records compare by ts only, so natural ordering and the RISING comparator agree; Serializable
 * lets a whole record be written with Java serialization.
 */
public class RMMeasurementRecord implements Serializable,Comparable<RMMeasurementRecord>{
    /**
     * Deserializing records written under a different serialVersionUID fails with
     * InvalidClassException, so changes to the field layout and this number must go together.
     */
    private static final long serialVersionUID = 1002L;

    /**
     * Sentinel for a reading or threshold without a value; the field is not final, so assigning it
     * changes the value that later constructions use.
     */
    public static float MISSING_FLOAT_VALUE = -300.0f;
    /**
     * Stays -1 until a copy method takes the Id over from another record.
     */
    public int Id = -1;

    /**
     * Boxed Integer: compareTo and both comparators unbox it with < and >, so a null ts throws
     * NullPointerException unless both compared ts are null, where Objects.equals returns true
     * first. A record left at 0 is never appended by mergeMeasurementData, since it needs ts
     * strictly above the threshold, which is at least 0.
     */
    public Integer  ts= 0;
    /**
     * t1 and h get the sentinel at declaration, so both constructors start them as missing; t2,
     * ppm, h2 and ap get it only in the no-argument constructor.
     */
    public float    t1=MISSING_FLOAT_VALUE;
    public float    t2;
    public float    h=MISSING_FLOAT_VALUE;
    public float    ppm;
    public float    h2;
    public float    ap;

    /**
     * Per reading, the hi and lo flags are what the alarm checks read; the se flags are read only
     * by isAlarmStartEndEventInMeasurement, and the ee flags are only copied within this class.
     */
    public boolean t1hi=false;
    public boolean t1hise=false;
    public boolean t1hiee=false;
    public boolean t1lo=false;
    public boolean t1lose=false;
    public boolean t1loee=false;

    public boolean t2hi=false;
    public boolean t2hise=false;
    public boolean t2hiee=false;
    public boolean t2lo=false;
    public boolean t2lose=false;
    public boolean t2loee=false;

    public boolean hhi=false;
    public boolean hhise=false;
    public boolean hhiee=false;
    public boolean hlo=false;
    public boolean hlose=false;
    public boolean hloee=false;

    /**
     * r is copied by copyData but not read by any check here.
     */
    public boolean r=false;

    public boolean ppmhi=false;
    public boolean ppmhise=false;
    public boolean ppmhiee=false;

    public boolean h2hi=false;
    public boolean h2hise=false;
    public boolean h2hiee=false;
    public boolean h2lo=false;
    public boolean h2lose=false;
    public boolean h2loee=false;

    public boolean aphi=false;
    public boolean aphise=false;
    public boolean aphiee=false;
    public boolean aplo=false;
    public boolean aplose=false;
    public boolean aploee=false;
    /**
     * apcr and apcf count as alarms in hasAlert, hasAlertForType and position 0 of type 18, and
     * their text is built from apcrt/apcrdt and apcft/apcfdt.
     */
    public boolean apcr=false;
    public boolean apcf=false;

    /**
     * Of these threshold values only aplos, aphis and the four apc values are formatted here, in
     * getAlarmString; the rest are only carried by the copy methods.
     */
    public float t1his;
    public float t1los;
    public float hhis;
    public float hlos;
    public float t2his;
    public float t2los;
    public float ppmhis;
    public float h2his;
    public float h2los;
    public float aphis;
    public float aplos;
    public float apcrdt;
    public float apcrt;
    public float apcfdt;
    public float apcft;

    /**
     * 0 by default and reset to 0 by the boolean constructor; otherwise only copied.
     */
    public Integer tsEndEvent=0;


    /**
     * Starts every reading and threshold as missing, so a record filled only partly still shows
     * the sentinel for fields it lacks; handleLoadedDataMeasurements uses this as the blank target
     * for copyData.
     */
    public RMMeasurementRecord()
    {
        // all values start as missing
        t2=MISSING_FLOAT_VALUE;
        ppm=MISSING_FLOAT_VALUE;
        h2=MISSING_FLOAT_VALUE;
        ap=MISSING_FLOAT_VALUE;

        t1his=MISSING_FLOAT_VALUE;
        t1los=MISSING_FLOAT_VALUE;
        hhis=MISSING_FLOAT_VALUE;
        hlos=MISSING_FLOAT_VALUE;
        t2his=MISSING_FLOAT_VALUE;
        t2los=MISSING_FLOAT_VALUE;
        ppmhis=MISSING_FLOAT_VALUE;
        h2his=MISSING_FLOAT_VALUE;
        h2los=MISSING_FLOAT_VALUE;
        aphis=MISSING_FLOAT_VALUE;
        aplos=MISSING_FLOAT_VALUE;
        apcrdt=MISSING_FLOAT_VALUE;
        apcrt=MISSING_FLOAT_VALUE;
        apcfdt=MISSING_FLOAT_VALUE;
        apcft=MISSING_FLOAT_VALUE;
    }

    /**
     * With nothing false, the t1 and h flags become false and their four thresholds the sentinel;
     * with nothing true, those thresholds keep the float default 0.0f. In both cases t2, ppm, h2,
     * ap and the other thresholds stay 0.0f, not MISSING_FLOAT_VALUE, because only the no-argument
     * constructor assigns them.
     */
    public RMMeasurementRecord(boolean nothing)
    {
        // keinen Alarm setzen
        if (nothing == false)
        {
            t1hi = false;
            t1hise = false;
            t1hiee = false;
            t1lo = false;
            t1lose = false;
            t1loee = false;

            hhi = false;
            hhise = false;
            hhiee = false;
            hlo = false;
            hlose = false;
            hloee = false;

            t1his = MISSING_FLOAT_VALUE;
            t1los = MISSING_FLOAT_VALUE;
            hhis = MISSING_FLOAT_VALUE;
            hlos = MISSING_FLOAT_VALUE;

        }
        tsEndEvent=0;
    }

    /**
     * Overwrites every field with the value from copy and returns this, so new
     * RMMeasurementRecord().copyData(r) yields an independent record; all fields are primitives or
     * an immutable Integer, so the two share no mutable state. copy must not be null.
     */
    public RMMeasurementRecord copyData(RMMeasurementRecord copy)
    {
        Id=copy.Id;
        ts=copy.ts;
        t1=copy.t1;
        t2=copy.t2;
        h=copy.h;
        ppm=copy.ppm;
        h2=copy.h2;
        ap=copy.ap;

        t1hi=copy.t1hi;
        t1hise=copy.t1hise;
        t1hiee=copy.t1hiee;
        t1lo=copy.t1lo;
        t1lose=copy.t1lose;
        t1loee=copy.t1loee;

        t2hi=copy.t2hi;
        t2hise=copy.t2hise;
        t2hiee=copy.t2hiee;
        t2lo=copy.t2lo;
        t2lose=copy.t2lose;
        t2loee=copy.t2loee;

        hhi=copy.hhi;
        hhise=copy.hhise;
        hhiee=copy.hhiee;
        hlo=copy.hlo;
        hlose=copy.hlose;
        hloee=copy.hloee;

        r=copy.r;

        ppmhi=copy.ppmhi;
        ppmhise=copy.ppmhise;
        ppmhiee=copy.ppmhiee;

        h2hi=copy.h2hi;
        h2hise=copy.h2hise;
        h2hiee=copy.h2hiee;
        h2lo=copy.h2lo;
        h2lose=copy.h2lose;
        h2loee=copy.h2loee;

        aphi=copy.aphi;
        aphise=copy.aphise;
        aphiee=copy.aphiee;
        aplo=copy.aplo;
        aplose=copy.aplose;
        aploee=copy.aploee;
        apcr=copy.apcr;
        apcf=copy.apcf;

        t1his=copy.t1his;
        t1los=copy.t1los;
        hhis=copy.hhis;
        hlos=copy.hlos;
        t2his=copy.t2his;
        t2los=copy.t2los;
        ppmhis=copy.ppmhis;
        h2his=copy.h2his;
        h2los=copy.h2los;
        aphis=copy.aphis;
        aplos=copy.aplos;
        apcrdt=copy.apcrdt;
        apcrt=copy.apcrt;
        apcfdt=copy.apcfdt;
        apcft=copy.apcft;



        tsEndEvent=copy.tsEndEvent;
        return this;
    }

    /**
     * Copies only Id, ts, t1, h, the t1 and h flags, their four thresholds and tsEndEvent; t2,
     * ppm, h2, ap and their flags keep what this record held, and this is returned for chaining.
     */
    public RMMeasurementRecord copyDataWeatherStation(RMMeasurementRecord copy)
    {
        Id=copy.Id;
        ts=copy.ts;
        t1=copy.t1;
        h=copy.h;

        t1hi=copy.t1hi;
        t1hise=copy.t1hise;
        t1hiee=copy.t1hiee;
        t1lo=copy.t1lo;
        t1lose=copy.t1lose;
        t1loee=copy.t1loee;

        hhi=copy.hhi;
        hhise=copy.hhise;
        hhiee=copy.hhiee;
        hlo=copy.hlo;
        hlose=copy.hlose;
        hloee=copy.hloee;

        t1his=copy.t1his;
        t1los=copy.t1los;
        hhis=copy.hhis;
        hlos=copy.hlos;

        tsEndEvent=copy.tsEndEvent;
        return this;
    }

    /**
     * Takes the same subset of fields as copyDataWeatherStation, read from a
     * RMMeasurementRecordID030E.
     */
    public RMMeasurementRecord copyDataFromID030E(RMMeasurementRecordID030E copy)
    {
        Id=copy.Id;
        ts=copy.ts;
        t1=copy.t1;
        h=copy.h;

        t1hi=copy.t1hi;
        t1hise=copy.t1hise;
        t1hiee=copy.t1hiee;
        t1lo=copy.t1lo;
        t1lose=copy.t1lose;
        t1loee=copy.t1loee;

        hhi=copy.hhi;
        hhise=copy.hhise;
        hhiee=copy.hhiee;
        hlo=copy.hlo;
        hlose=copy.hlose;
        hloee=copy.hloee;

        t1his=copy.t1his;
        t1los=copy.t1los;
        hhis=copy.hhis;
        hlos=copy.hlos;

        tsEndEvent=copy.tsEndEvent;
        return this;
    }

    /**
     * Reports whether any hi, lo, apcf or apcr flag is set, and for the types tested below also
     * requires the record to be newer than highestHistoryTS.
     */
    public boolean hasAlertForType(RMGlobalData.ENUM_SENSOR_TYPE type,long highestHistoryTS)
    {
        boolean ret=false;

        if (t1hi==true||t2hi==true||hhi==true||h2hi==true||t1lo==true||t2lo==true||hlo==true||h2lo==true||ppmhi==true||aphi==true||aplo==true||apcf==true||apcr==true)
        {
            ret=true;
        }

        if (ret==true)
        {
            // For these types an alarm counts only on current data: with highestHistoryTS 400, a
            // flagged record with ts 500 gives true and one with ts 400 gives false. Every other
            // type returns the flag result whatever its time.
            if (type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H||type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H||type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP||type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC||type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H||type== RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H)
            {
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS)return true;
                return false;
            }
        }
        return ret;
    }

    //return if alarm is active for the value at this position
    public boolean isAlarmActiveInMeasurementWithTime(int positionInView,RMGlobalData.ENUM_SENSOR_TYPE type,long highestHistoryTS)
    {
        // Maps a display position to the alarm state of the reading shown there, OR-ing its hi and
        // lo flags; a position with no reading for the type, including a negative one, gives
        // false.
        boolean ret=false;

        switch(type)
        {
            case SENSOR_ID_01_TYPE_T_TP:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=t2hi|t2lo;
                break;
            case SENSOR_ID_02_TYPE_T:
                if(positionInView==0)ret=t1hi|t1lo;
                break;
            // Types 03, 0E, 0F, 17, 18, 20 and 21 report an alarm only when ts is greater than
            // highestHistoryTS; the others ignore time.
            case SENSOR_ID_03_TYPE_T_H:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = t1hi | t1lo;
                    if (positionInView == 1) ret = hhi | hlo;
                }
                break;
            case SENSOR_ID_04_TYPE_T_HS_H:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=t2hi|t2lo;
                break;
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=ppmhi;
                if(positionInView==3)ret=t2hi|t2lo;
                break;
            case SENSOR_ID_06_TYPE_T_TP_H:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=t2hi|t2lo;
                break;
            case SENSOR_ID_07_TYPE_T_H_T_H:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=t2hi|t2lo;
                if(positionInView==3)ret=h2hi|h2lo;
                break;
            case SENSOR_ID_09_TYPE_T_TP_H:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=t2hi|t2lo;
                break;
            case SENSOR_ID_0E_TYPE_T_H:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = t1hi | t1lo;
                    if (positionInView == 1) ret = hhi | hlo;
                }
                break;
            case SENSOR_ID_0F_TYPE_T_TP:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = t1hi | t1lo;
                    if (positionInView == 1) ret = t2hi | t2lo;
                }
                break;
            // Type 15 reports no alarm at any position.
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
                break;
            case SENSOR_ID_17_TYPE_T_AC:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = t1hi | t1lo;
                    if (positionInView == 1) ret = t2hi | t2lo;
                }
                break;
            case SENSOR_ID_18_TYPE_P_T_H:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    // Position 0 of type 18 shows the pressure ap, so its alarm combines high, low
                    // and both apc flags.
                    if (positionInView == 0) ret = aphi | aplo | apcf | apcr;
                    if (positionInView == 1) ret = t1hi | t1lo;
                    if (positionInView == 2) ret = hhi | hlo;
                }
                break;
            case SENSOR_ID_20_TYPE_T:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = t1hi | t1lo;
                }
                break;
            case SENSOR_ID_21_TYPE_CO2_T_H:
                // alarm ist nur bei aktuelle messwerte
                if (ts>highestHistoryTS) {
                    if (positionInView == 0) ret = ppmhi;
                    if (positionInView == 1) ret = t1hi | t1lo;
                    if (positionInView == 2) ret = hhi | hlo;
                }
                break;
            // Any type without its own case uses the order t1, h, t2 with no time check.
            default:
                if(positionInView==0)ret=t1hi|t1lo;
                if(positionInView==1)ret=hhi|hlo;
                if(positionInView==2)ret=t2hi|t2lo;
                break;
        }
        return ret;
    }

    //return if alarm is started in this measurement
    public boolean isAlarmStartEndEventInMeasurement(int positionInView,RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        // Works like isAlarmActiveInMeasurementWithTime but reads the se flags instead of hi and
        // lo and never checks time; types without a case here, such as 0E and 17, give false at
        // every position.
        boolean ret=false;

        switch(type)
        {
            case SENSOR_ID_01_TYPE_T_TP:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=t2hise|t2lose;
                break;
            case SENSOR_ID_02_TYPE_T:
                if(positionInView==0)ret=t1hise|t1lose;
                break;
            case SENSOR_ID_03_TYPE_T_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                break;
            case SENSOR_ID_04_TYPE_T_HS_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                if(positionInView==2)ret=t2hise|t2lose;
                break;
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                if(positionInView==2)ret=ppmhise;
                if(positionInView==3)ret=t2hise|t2lose;
                break;
            case SENSOR_ID_06_TYPE_T_TP_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                if(positionInView==2)ret=t2hise|t2lose;
                break;
            case SENSOR_ID_07_TYPE_T_H_T_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                if(positionInView==2)ret=t2hise|t2lose;
                if(positionInView==3)ret=h2hise|h2lose;
                break;
            case SENSOR_ID_09_TYPE_T_TP_H:
                if(positionInView==0)ret=t1hise|t1lose;
                if(positionInView==1)ret=hhise|hlose;
                if(positionInView==2)ret=t2hise|t2lose;
                break;
            case SENSOR_ID_0F_TYPE_T_TP:
                if (positionInView == 0) ret = t1hise | t1lose;
                if (positionInView == 1) ret = t2hise | t2lose;
                break;
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
                break;
            case SENSOR_ID_18_TYPE_P_T_H:
                if (positionInView == 0) ret = aphise | aplose;
                if (positionInView == 1) ret = t1hise | t1lose;
                if (positionInView == 2) ret = hhise | hlose;
                break;
            case SENSOR_ID_20_TYPE_T:
                if(positionInView==0)ret=t1hise|t1lose;
                break;
            case SENSOR_ID_21_TYPE_CO2_T_H:
                if (positionInView == 0) ret = ppmhise;
                if (positionInView == 1) ret = t1hise | t1lose;
                if (positionInView == 2) ret = hhise | hlose;
                break;
            default:
                break;
        }
        return ret;
    }



    /**
     * Returns the reading at position pos for the type, or MISSING_FLOAT_VALUE where the type has
     * no reading there. Temperatures go through getFahrenheitFromCelsius when
     * setting_Units_use_celsius is false, e.g. t1 = 20.0 becomes 68.0; humidity, ppm and pressure
     * are returned as stored.
     */
    public float getValueForPosition(int pos,RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        float ret=MISSING_FLOAT_VALUE;

        // Requires RMMainRegister.mContext to be set and its application context to be an
        // RMGlobalData, otherwise the cast throws ClassCastException; every method here that reads
        // baseInstance shares this precondition.
        RMGlobalData baseInstance = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();

        switch(type)
        {
            case SENSOR_ID_01_TYPE_T_TP:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_0F_TYPE_T_TP:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_02_TYPE_T:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_03_TYPE_T_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                break;
            case SENSOR_ID_0E_TYPE_T_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                break;
            case SENSOR_ID_04_TYPE_T_HS_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                // Position 2 of type 04 returns t2 as stored, without the Fahrenheit branch
                // applied to t1.
                if(pos==2)ret=t2;
                break;
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                if(pos==2)ret=ppm;
                if(pos==3)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_06_TYPE_T_TP_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                if(pos==2)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_07_TYPE_T_H_T_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                if(pos==2)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==3)ret=h2;
                break;
            case SENSOR_ID_09_TYPE_T_TP_H:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==1)ret=h;
                if(pos==2)
                {
                    ret=t2;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_17_TYPE_T_AC:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                // t2 at position 1 of type 17 is likewise returned without unit conversion.
                if(pos==1)ret=t2;
                break;
            case SENSOR_ID_18_TYPE_P_T_H:
                // Type 18 puts pressure first, so temperature moves to position 1 and humidity to
                // 2; type 21 below uses the same layout with ppm first.
                if(pos==0)ret=ap;
                if(pos==1)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==2)ret=h;
                break;
            case SENSOR_ID_20_TYPE_T:
                if(pos==0)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                break;
            case SENSOR_ID_21_TYPE_CO2_T_H:
                if(pos==0)ret=ppm;
                if(pos==1)
                {
                    ret=t1;
                    if(baseInstance.setting_Units_use_celsius==false)
                    {
                        ret=getFahrenheitFromCelsius(ret);
                    }
                }
                if(pos==2)ret=h;
                break;
            default:

                break;
        }

        return ret;
    }

    /**
     * Applies F = 32 + C × 1.8, e.g. -10.0 gives 14.0.
     */
    public float getFahrenheitFromCelsius(float celsius)
    {
        // These two raw values bypass the formula and come back unchanged.
        if(celsius!=65295.0f&&celsius!=43530.0f)
        {
            return 32 + celsius * 1.8f;
        }

        return celsius;
    }

    /**
     * Counts the set hi and lo flags, at most 11; apcr and apcf are not counted, so a record with
     * only apcr set has hasAlert true but a count of 0.
     */
    public int getNrOfMeasurementsHasAlerts() {
        int nr = 0;
        if (t1hi == true) nr++;
        if (t1lo == true) nr++;

        if (t2hi == true) nr++;
        if (t2lo == true) nr++;

        if (hhi == true) nr++;
        if (hlo == true) nr++;

        if (ppmhi == true) nr++;

        if (h2hi == true) nr++;
        if (h2lo == true) nr++;

        if (aphi == true) nr++;
        if (aplo == true) nr++;

        return (nr);
    }

    /**
     * True when any hi, lo, apcr, apcf or ppmhi flag is set, regardless of sensor type or time.
     */
    public boolean hasAlert() {
        if (t1hi == true||t2hi == true || hhi == true||h2hi == true||aphi == true||apcr == true) {
            return true;
        }
        if (t1lo == true||t2lo == true || hlo == true||h2lo == true||aplo == true||apcf == true) {
            return true;
        }
        if (ppmhi == true) {
            return true;
        }
        return false;
    }

    /**
     * Builds newline-separated alarm text for position 0 of type 18, in the order low, high, fall,
     * rise; any other type or position yields an empty string.
     */
    public String getAlarmString(int position,RMGlobalData.ENUM_SENSOR_TYPE type,int currentid)
    {
        String str="";

        switch(type)
        {
            case SENSOR_ID_18_TYPE_P_T_H:
                if(position==0)
                {
                    // Locale.ENGLISH keeps a dot as decimal separator, and %.0f rounds, so aplos
                    // 980.6 gives "< 981hPa".
                    if(aplo) str+=String.format(Locale.ENGLISH, "< %.0fhPa",aplos);
                    if(aphi)
                    {
                        // A newline goes in only before the second and later entries, so the text
                        // never starts with one.
                        if(str.length()>0)str+="\n";
                        str+=String.format(Locale.ENGLISH, "> %.0fhPa",aphis);
                    }
                    if(apcf)
                    {
                        if(str.length()>0)str+="\n";
                        // The localized pattern R.string.ID18_13 receives apcft then apcfdt as its
                        // two arguments; ID18_14 below receives apcrt then apcrdt in the same
                        // order.
                        str+=String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_13),apcft,apcfdt);
                    }
                    if(apcr)
                    {
                        if(str.length()>0)str+="\n";
                        str+=String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_14),apcrt,apcrdt);
                    }

                }
                break;
            default:
                break;
        }

        return str;
    }

    /**
     * Resolves a string resource through the global context, so RMMainRegister.mContext must be
     * set.
     */
    private String NSLocalizedString(int id)
    {
        return(RMMainRegister.mContext.getResources().getString(id));
    }

    @Override
    public int compareTo(RMMeasurementRecord other) {
        // Equal timestamps compare as 0, so Collections.sort, being stable, keeps such records in
        // their original relative order.
        return (Objects.equals(this.ts, other.ts)?0:(this.ts<other.ts?-1:1));
    }

    /**
     * Ready-made timestamp orders; RISING matches compareTo and FALLING is its reverse.
     */
    public static class Comparators {
        // Order from rising
        public static Comparator<RMMeasurementRecord> RISING = new Comparator<RMMeasurementRecord>()
        {
            @Override
            public int compare(RMMeasurementRecord one, RMMeasurementRecord two) {
                return (Objects.equals(one.ts, two.ts) ? 0 : (one.ts < two.ts ? -1 : 1));
            }
        };

        // Order from falling
        public static Comparator<RMMeasurementRecord> FALLING = new Comparator<RMMeasurementRecord>()
        {
            @Override
            public int compare(RMMeasurementRecord one, RMMeasurementRecord two) {
                // The larger ts returns -1 and comes first, so ts 500 sorts before ts 400.
                return (Objects.equals(one.ts, two.ts) ? 0 : (one.ts > two.ts ? -1 : 1));
            }
        };
    }

    /**
     * Copies each loaded record into a new instance, sorts the copies by rising ts and hands them
     * to mergeMeasurementData. old is changed in place and returned; with loaded empty it comes
     * back untouched. The caller's loaded list is not reordered and its record objects do not end
     * up in old.
     */
    public ArrayList<RMMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMMeasurementRecord> loaded,ArrayList<RMMeasurementRecord> old) {

        ArrayList<RMMeasurementRecord> working = new ArrayList<>(loaded);
        ArrayList<RMMeasurementRecord> loadedManipulated = new ArrayList<>();
        if (working.size() > 0) {
            // backup data
            for (RMMeasurementRecord record : working) {
                // The fresh record starts with the sentinel values before copyData overwrites
                // every field.
                RMMeasurementRecord tmp = new RMMeasurementRecord();
                tmp.copyData(record);
                loadedManipulated.add(tmp);
            }

            // Sorting must precede the merge: records are appended in list order, and the next
            // merge takes the last element of old as the newest timestamp.
            Collections.sort(loadedManipulated, Comparators.RISING);
            old = mergeMeasurementData(old, loadedManipulated);
        }
        return old;
    }

    //return merged data
    public ArrayList<RMMeasurementRecord> mergeMeasurementData(ArrayList<RMMeasurementRecord> old, ArrayList<RMMeasurementRecord> just_loaded)
    {
        // With an empty old list this threshold stays 0, so every loaded record with ts above 0 is
        // appended.
        long ts_of_last_data_in_old_array=0;

        // dont do this if measurements are empty
        if(old.size()>0)
        {
            // Treats the last element as the newest, which relies on old being in rising ts order;
            // appending sorted records keeps that order.
            ts_of_last_data_in_old_array=old.get(old.size() - 1).ts;
            RMGlobalData baseInstance = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
            RMDbgLog.i("RMINFO","RMMeasurementRecord: newest history date "+ baseInstance.RMgetTimeDateStringFromGlobalSettings(ts_of_last_data_in_old_array));
        }

        long added=0;
        for(long start_pos_just_loaded=0;start_pos_just_loaded<just_loaded.size();start_pos_just_loaded++)
        {
            RMMeasurementRecord record=just_loaded.get((int) start_pos_just_loaded);

            // Only records strictly newer than the last stored one are kept: with last ts 1000,
            // loaded ts 900, 1000 and 1100 add only 1100, so a repeat of the boundary timestamp is
            // dropped.
            if(record.ts>ts_of_last_data_in_old_array)
            {
                if(start_pos_just_loaded>0)
                {
                    RMMeasurementRecord recordJustBeforeGapEnd = just_loaded.get((int) (start_pos_just_loaded-1));

                    // distance to the previous record, not used further
                    long gap = record.ts - recordJustBeforeGapEnd.ts;
                }
                // The record object from just_loaded itself goes into old, not a copy.
                old.add(record);
                added++;
            }
        }

        // added only feeds this debug log line.
        RMDbgLog.i("RMINFO","RMMeasurementRecord: mergeMeasurementData "+added);

        return(old);
    }

    /**
     * Builds request parameters for a history download: the standard string from RMGlobalData,
     * then deviceid and from, e.g. deviceID "A1" and from 1000 append "&deviceid=A1&from=1000".
     */
    public String getPostDataForHistoryDownload(long from,long to,String deviceID)
    {
        RMGlobalData baseInstance = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
        String urlstr = baseInstance.buildStandardParameterString();

        // append the parameter
        urlstr += String.format("&deviceid=%s",deviceID);
        urlstr += String.format("&from=%d",from);
        // A to of 0 leaves the to parameter out entirely.
        if (to != 0) {
            urlstr += String.format("&to=%d", to);
        }
        return urlstr;
    }

    /**
     * Sets the label's background color and localized text from the CO2 value: above 1400 red with
     * ID21_03, above 700 yellow with ID21_02, otherwise green with ID21_01; exactly 700 gives
     * green and exactly 1400 gives yellow.
     */
    public void ID21GetBGColorAndTextForLabel(TextView tv,float value,int cornerRadius){

        RMGlobalData baseInstance = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();

        int bgcolor= baseInstance.globalRedColor;
        int globalGreenColor= baseInstance.globalGreenColor;
        int globalYellowColor= baseInstance.globalYellowColor;

        // Any theme number other than 0 replaces the three global colors with fixed color
        // constants.
        if (baseInstance.globalTheme.themeNr != 0) {
            bgcolor= -3794406;
            globalGreenColor=-15427823;
            globalYellowColor=-1249524;
        }

        if(value>1400)
        {
            tv=(TextView)baseInstance.globalTheme.setCornerRadiusBackground(tv,cornerRadius,bgcolor);
            tv.setText(NSLocalizedString(R.string.ID21_03));
        }
        else if(value>700)
        {
            tv=(TextView)baseInstance.globalTheme.setCornerRadiusBackground(tv,cornerRadius,globalYellowColor);
            tv.setText(NSLocalizedString(R.string.ID21_02));
        }
        else
        {
            tv=(TextView)baseInstance.globalTheme.setCornerRadiusBackground(tv,cornerRadius,globalGreenColor);
            tv.setText(NSLocalizedString(R.string.ID21_01));
        }
    }

}
