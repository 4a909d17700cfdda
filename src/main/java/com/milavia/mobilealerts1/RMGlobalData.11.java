package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.UUID;

public class RMGlobalData extends Application {

    public RMTheme globalTheme;

    public RMMainRegister globalMainRegister;

    public boolean setting_allowTracking;



    /**
     * Reads fixed-size records until a read throws IOException, normally EOFException at end of
     * stream. A record cut off part-way is dropped. The field order must match the writer exactly:
     * 1 int, 2 floats, 12 booleans, 4 floats, so 4+8+12+16 = 40 bytes per record.
     */
    public ArrayList<RMMeasurementRecord> unarchiveDataType_03_0E(ObjectInputStream in) {

        ArrayList<RMMeasurementRecord> data = new ArrayList<>();

        int i = 0;
        while (i >= 0) {

            try {

                RMMeasurementRecord record = new RMMeasurementRecord(true);

                record.ts = in.readInt();
                record.t1 = in.readFloat();
                record.h = in.readFloat();
                record.t1hi = in.readBoolean();
                record.t1hise = in.readBoolean();
                record.t1hiee = in.readBoolean();
                record.t1lo = in.readBoolean();
                record.t1lose = in.readBoolean();
                record.t1loee = in.readBoolean();
                record.hhi = in.readBoolean();
                record.hhise = in.readBoolean();
                record.hhiee = in.readBoolean();
                record.hlo = in.readBoolean();
                record.hlose = in.readBoolean();
                record.hloee = in.readBoolean();
                record.t1his = in.readFloat();
                record.t1los = in.readFloat();
                record.hhis = in.readFloat();
                record.hlos = in.readFloat();

                data.add(record);

            } catch (IOException e) {
                break;
            }

            i++;
        }

        return data;
    }

    /**
     * Any exception ends the write silently, so a failed stream can hold a partial last record.
     * The reader then drops that record.
     */
    public void archiveDataType_0B(ObjectOutputStream out, ArrayList<RMWindmeterMeasurementRecord> data) {

        try {

            for (RMWindmeterMeasurementRecord record : data) {

                // The order of these writes is the on-disk format and must stay in step with
                // unarchiveDataType_0B: 3 ints, 4 floats and 4 booleans, so 12+16+4 = 32 bytes per
                // record.
                out.writeInt(record.ts);
                out.writeInt(record.wd);
                out.writeFloat(record.ws);
                out.writeFloat(record.wg);
                out.writeBoolean(record.wsa);
                out.writeBoolean(record.wsaactive);
                out.writeFloat(record.wsas);
                out.writeBoolean(record.wga);
                out.writeBoolean(record.wgaactive);
                out.writeFloat(record.wgas);
                out.writeInt(record.wds);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Stops at the first IOException, normally EOFException at end of stream. A partial trailing
     * record is dropped.
     */
    public ArrayList<RMWindmeterMeasurementRecord> unarchiveDataType_0B(ObjectInputStream in) {

        ArrayList<RMWindmeterMeasurementRecord> data = new ArrayList<>();

        int i = 0;
        while (i >= 0) {

            try {

                RMWindmeterMeasurementRecord record = new RMWindmeterMeasurementRecord(true);

                record.ts = in.readInt();
                record.wd = in.readInt();
                record.ws = in.readFloat();
                record.wg = in.readFloat();
                record.wsa = in.readBoolean();
                record.wsaactive = in.readBoolean();
                record.wsas = in.readFloat();
                record.wga = in.readBoolean();
                record.wgaactive = in.readBoolean();
                record.wgas = in.readFloat();
                record.wds = in.readInt();

                data.add(record);

            } catch (IOException e) {
                break;
            }

            i++;
        }

        return data;
    }

    public boolean determineIsTablet() {

        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = manager.getPhoneType();

        // A device with no telephony radio is treated as a tablet.
        return phoneType == TelephonyManager.PHONE_TYPE_NONE;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        // Returns null until globalMainRegister is set.
        return globalMainRegister != null ? globalMainRegister.getFirebaseAnalytics() : null;
    }

    public void FALogScreenName(Activity activity, String screenName) {

        // Tracking must only be enabled once globalMainRegister is set, because the analytics
        // instance below is used without a null check.
        if (setting_allowTracking) {

            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();

            firebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "666");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen name");

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
    }

    public void FAVerifyTheme(String source) {

        // Rebuilds the theme only when it is missing. init runs before loadSettings so settings
        // are applied to an initialised theme.
        if (globalTheme == null) {

            FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " GlobalData.globalTheme null");

            try {

                globalTheme = new RMTheme();
                globalTheme.init();
                loadSettings();

                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " GlobalData.globalTheme reinit done");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + source + " reinit " + e.getMessage());
            }


        }
    }

    // CO2 sensors whose hex ID is at or below this bound count as premium
    public boolean isPremiumID(String id) {
        // The && short-circuits, so the ID is parsed as hex only for CO2 sensors. A non-hex ID of
        // that type throws NumberFormatException.
        return deviceGetTypeByIDString(id) == ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H
                && Long.parseLong(id, 16) <= 36833639530495L;
    }

    public float getCelsiusFromFahrenheit(float fahrenheit) {
        // 212 °F gives (212 - 32) * 5 / 9 = 100 °C.
        return (fahrenheit - 32.0F) * 5.0F / 9.0F;
    }

    public float getFahrenheitFromCelsius(float celsius) {
        // 100 °C gives 100 * 1.8 + 32 = 212 °F.
        return celsius * 1.8F + 32.0F;
    }

    public void playSound() {
    }

    public enum ENUM_SENSOR_TYPE implements Parcelable {

        SENSOR_ID_00_UNKOWN,
        SENSOR_ID_01_TYPE_T_TP,
        SENSOR_ID_02_TYPE_T,
        SENSOR_ID_03_TYPE_T_H,
        SENSOR_ID_04_TYPE_T_HS_H,
        SENSOR_ID_05_TYPE_T_TP_Q_H,
        SENSOR_ID_06_TYPE_T_TP_H,
        SENSOR_ID_07_TYPE_T_H_T_H,
        SENSOR_ID_08_TYPE_RAIN,
        SENSOR_ID_09_TYPE_T_TP_H,
        SENSOR_ID_0A_TYPE_A_A_A_A_T,
        SENSOR_ID_0B_TYPE_D_V_V,
        SENSOR_ID_0C_TYPE,
        SENSOR_ID_0D_TYPE,
        SENSOR_ID_0E_TYPE_T_H,
        SENSOR_ID_0F_TYPE_T_TP,
        SENSOR_ID_10_TYPE_W,
        SENSOR_ID_11_TYPE_TH_TH_TH_TH,
        SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH,
        SENSOR_ID_15_TYPE_S1_S2_S3_S4,
        SENSOR_ID_17_TYPE_T_AC,
        SENSOR_ID_18_TYPE_P_T_H,
        SENSOR_ID_20_TYPE_T,
        SENSOR_ID_21_TYPE_CO2_T_H,
        SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE;

        /**
         * Parcels store the ordinal, so reordering or inserting constants changes how existing
         * parcels are read. An ordinal outside the range throws ArrayIndexOutOfBoundsException.
         */
        public static final Parcelable.Creator<ENUM_SENSOR_TYPE> CREATOR = new Parcelable.Creator<ENUM_SENSOR_TYPE>() {

            @Override
            public ENUM_SENSOR_TYPE createFromParcel(Parcel source) {
                return ENUM_SENSOR_TYPE.values()[source.readInt()];
            }

            @Override
            public ENUM_SENSOR_TYPE[] newArray(int size) {
                return new ENUM_SENSOR_TYPE[size];
            }
        };

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

    }

    public enum UNIT_ENUM_TYPE {
        UNIT_CELSIUS_FAHRENHEIT,
        UNIT_PERCENT,
        UNIT_PERCENT_SWITCH,
        UNIT_PPM,
        UNIT_MM_INCH,
        UNIT_TEXT_ONLY,
        UNIT_SPEED,
        UNIT_PRESSURE
    }

    public class Installation {
        private String sID = null;
        private static final String INSTALLATIONSTR = "RemoteMonitorInstallation";

        /**
         * Synchronized so only one caller creates the file. The ID is cached after the first
         * successful read, and any I/O failure is rethrown unchecked.
         */
        public synchronized String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATIONSTR);

                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            // Decoded with the platform default charset, the same one getBytes used when writing.
            // A UUID string is 36 ASCII characters.
            return new String(bytes);
        }

        private void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }




} // class
