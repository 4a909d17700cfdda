package com.milavia.mobilealerts1.helper;

import com.milavia.mobilealerts1.RMGlobalData;

/**
 * Unit conversions for display. Speeds follow RMGlobalData.setting_Units_speed_mode:
 * 0 m/s, 1 km/h, 2 mph, 3 knots, 4 Beaufort.
 */
public class RMUnits {

    private static final float MM_PER_INCH = 25.4f;

    /**
     * Upper bounds in m/s of Beaufort forces 0 to 11; anything at or above the last bound is 12.
     */
    private static final float[] BEAUFORT_LIMITS = {0.3f, 1.6f, 3.4f, 5.5f, 8.0f, 10.8f, 13.9f, 17.2f, 20.8f, 24.5f, 28.5f, 32.7f};

    public RMUnits() {
    }

    public float getInchFromMM(float mm) {
        // 25.4 mm give 1 in.
        return mm / MM_PER_INCH;
    }

    public float getConvertedSpeedFromMeterPerSeconds(float meterPerSeconds) {
        RMGlobalData GlobalData = (RMGlobalData) RMGlobalData.globalContext.getApplicationContext();

        switch (GlobalData.setting_Units_speed_mode) {
            case 1: // km/h
                return meterPerSeconds * 3.6f;
            case 2: // miles/h
                return meterPerSeconds / 0.44704f;
            case 3: // knots
                return meterPerSeconds * 3600.0f / 1852.0f;
            case 4: // bft
                return getBeaufortFromMeterPerSeconds(meterPerSeconds);
            default: // m/s
                return meterPerSeconds;
        }
    }

    private float getBeaufortFromMeterPerSeconds(float meterPerSeconds) {
        int force = 0;
        while (force < BEAUFORT_LIMITS.length && meterPerSeconds >= BEAUFORT_LIMITS[force]) {
            force++;
        }
        return force;
    }
}
