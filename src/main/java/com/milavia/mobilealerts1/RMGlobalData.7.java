package com.milavia.mobilealerts1;

import android.app.Application;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the unit settings and three lookup tables keyed by sensor type. For any one sensor type,
 * deviceGetValueDescriptionArray, deviceGetMeasurementUnitArray and deviceGetUnitStringArray
 * return lists of the same length whose entries match by index. A change to one case must be made
 * in all three.
 */
public class RMGlobalData extends Application {

    /**
     * Tells how each value of a sensor is shown. Only UNIT_CELSIUS_FAHRENHEIT, UNIT_MM_INCH and
     * UNIT_SPEED entries get unit text that follows the settings below. UNIT_TEXT_ONLY and
     * UNIT_PERCENT_SWITCH entries get an empty unit string.
     */
    public enum UNIT_ENUM_TYPE {UNIT_CELSIUS_FAHRENHEIT, UNIT_PERCENT, UNIT_PERCENT_SWITCH, UNIT_PPM, UNIT_MM_INCH, UNIT_TEXT_ONLY, UNIT_SPEED, UNIT_PRESSURE}

    //Sensor Settings / Properties
    public boolean setting_Units_use_celsius;                      // Default: Use C Unit -> true / F -> false.
    /**
     * Starts false like any boolean field, so rain units read "in" until this is assigned. It is
     * read again on every call.
     */
    public boolean setting_Units_use_mm;                           // Default: Use mm Unit -> true / inch -> false.
    /**
     * Only 0 to 4 are handled. Any other value leaves the ordinal 11 unit list empty and makes
     * both speed units of ordinal 24 empty.
     */
    public int setting_Units_speed_mode;                           // Default: Use m/s -> 0 / km/h -> 1 / miles/h -> 2 / knoten -> 3 / Bft -> 4

    /**
     * Returns the localized label for each value of the sensor, in display order. The switch is on
     * ordinal(), so inserting or reordering ENUM_SENSOR_TYPE constants remaps every case. Ordinals
     * 0, 12, 13 and anything above 24 fall to the default three labels. A null type throws
     * NullPointerException. Each call builds a new list.
     */
    public ArrayList<String> deviceGetValueDescriptionArray(ENUM_SENSOR_TYPE deviceType) {
        ArrayList<String> valueArray = new ArrayList<String>();
        switch (deviceType.ordinal()) {
            case 1:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 2:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 3:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 4:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_07)));
                    break;
                }
            case 5:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_13), NSLocalizedString(R.string.SENSOR_12)));
                    break;
                }
            case 6:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 7:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_12), NSLocalizedString(R.string.SENSOR_26)));
                    break;
                }
            case 8:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.RAIN_START_02)));
                    break;
                }
            case 9:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 10:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SMOKE_07), NSLocalizedString(R.string.SMOKE_08), NSLocalizedString(R.string.SMOKE_09), NSLocalizedString(R.string.SMOKE_10), NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 11:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.WIND_06), NSLocalizedString(R.string.WIND_04), NSLocalizedString(R.string.WIND_05)));
                    break;
                }
            case 14:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 15:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));
                    break;
                }
            case 16:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.WINDOW_01)));
                    break;
                }
            case 17:
                {
                    // Labels repeat here: four values share SENSOR_03 and four share SENSOR_05, so
                    // only the index tells them apart. The unit tables give these four °C/°F
                    // entries, then four % entries.
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 18:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD),
                            NSLocalizedString(R.string.PLACEHOLDER_TBD)));
                    break;
                }
            case 19:
                {
                    // Ordinal 19 has no values. All three tables return an empty list for it, so
                    // callers must handle a size of zero.
                    valueArray = new ArrayList<String>(Arrays.asList(new String[0]));
                    break;
                }
            case 20:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.ID17_SENSOR)));
                    break;
                }
            case 21:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_39), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 22:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));
                    break;
                }
            case 23:
                {
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.ID21_00), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));
                    break;
                }
            case 24:
                {
                    // Eight values in this order. RAIN_START_02 and the three WIND_ labels sit at
                    // indices 2 to 5, matching the unit entries mm/in, text-only, speed and speed.
                    valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03),
                            NSLocalizedString(R.string.SENSOR_05),
                            NSLocalizedString(R.string.RAIN_START_02),
                            NSLocalizedString(R.string.WIND_06),
                            NSLocalizedString(R.string.WIND_04),
                            NSLocalizedString(R.string.WIND_05),
                            NSLocalizedString(R.string.SENSOR_10),
                            NSLocalizedString(R.string.SENSOR_11)
                            ));
                    break;
                }
            default: {
                // The three default labels line up with the three default entries of the other two
                // tables.
                valueArray = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));
                break;
            }
        }
        return valueArray;
    }

    /**
     * Returns the kind of unit for each value. The result does not depend on the settings and has
     * the same order and length as deviceGetValueDescriptionArray. It switches on ordinal(), with
     * the same remapping and default rules.
     */
    public ArrayList<UNIT_ENUM_TYPE> deviceGetMeasurementUnitArray(ENUM_SENSOR_TYPE zbSensorType) {
        ArrayList<UNIT_ENUM_TYPE> unitArray = new ArrayList<UNIT_ENUM_TYPE>();
        switch (zbSensorType.ordinal())
        {
            case 1:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 2:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 3:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 4:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
                    break;
                }
            case 5:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PPM);
                    // The fourth value is again a temperature, matching the second °C/°F entry in
                    // the unit strings.
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 6:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 7:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 8:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
                    break;
                }
            case 9:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 10:
                {
                    // The first four values are text-only. Only the fifth has a temperature unit.
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 11:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    break;
                }
            case 14:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 15:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 16:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    break;
                }
            case 17:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 18:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 19:
                {
                    // Leaves the list empty, matching the empty label and unit-string lists for
                    // this ordinal.
                    break;
                }
            case 20:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
                    break;
                }
            case 21:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PRESSURE);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 22:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break;
                }
            case 23:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PPM);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            case 24:
                {
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_SPEED);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    break;
                }
            default:
                {
                    // The default gives three units, matching the three default labels and unit
                    // strings.
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
                    unitArray.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
                    break; //Default Return
                }
        }
        return unitArray;
    }

    /**
     * Builds the unit text for each value from the current settings. The settings are read on
     * every call, so a changed setting shows on the next call. The list has the same order and
     * length as the other two tables, with an empty string for values that have no unit.
     */
    public ArrayList<String> deviceGetUnitStringArray(ENUM_SENSOR_TYPE zbSensorType) {
        //return an array in dependency to the sensor
        ArrayList<String> unitStringsArray = new ArrayList<String>();
        switch (zbSensorType.ordinal()) {
            case 1:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F"));
                    }
                    break;
                }
            case 2:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F"));
                    }
                    break;
                }
            case 3:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%"));
                    }
                    break;
                }
            case 4:
                {
                    if (setting_Units_use_celsius == true) {
                        // The third value is a UNIT_PERCENT_SWITCH and is shown with no unit text.
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", ""));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", ""));
                    }
                    break;
                }
            case 5:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "ppm", "°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "ppm", "°F"));
                }
                break;
            case 6:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            case 7:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F", "%"));
                    }
                    break;
                }
            case 8:
                {
                    if (setting_Units_use_mm) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("mm"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("in"));
                    }
                    break;
                }
            case 9:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                    }
                    break;
                }
            case 10:
                {
                    if (setting_Units_use_celsius == true) {
                        // Four text-only values carry no unit. Only the fifth follows the Celsius
                        // setting.
                        unitStringsArray = new ArrayList<String>(Arrays.asList("", "", "", "", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("", "", "", "", "°F"));
                    }
                    break;
                }
            case 11:
                {
                    // Speed units here come from the localized WIND_SETTINGS_ strings, while
                    // ordinal 24 uses fixed texts; both follow speed mode 0 to 4. The first entry
                    // is the text-only value. If setting_Units_speed_mode is outside 0 to 4, no
                    // case matches and the list stays empty, three entries shorter than the other
                    // tables.
                    switch (setting_Units_speed_mode) {
                        case 0: //m/s
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_03), NSLocalizedString(R.string.WIND_SETTINGS_03)));
                            break;
                        case 1: //km/h
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_04), NSLocalizedString(R.string.WIND_SETTINGS_04)));
                            break;
                        case 2: //miles/h;
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_05), NSLocalizedString(R.string.WIND_SETTINGS_05)));
                            break;
                        case 3: //Knoten
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_06), NSLocalizedString(R.string.WIND_SETTINGS_06)));
                            break;

                        case 4: //bft
                            unitStringsArray = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_07), NSLocalizedString(R.string.WIND_SETTINGS_07)));
                            break;
                   }
                    break;
                }
            case 14:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%"));
                    }
                    break;
                }
            case 15:
                {
                    if (setting_Units_use_celsius == true) {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C"));
                    } else {
                        unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F"));
                    }
                    break;
                }
            case 16:
                // One text-only value, so a single empty unit string.
                unitStringsArray = new ArrayList<String>(Arrays.asList(""));
                break;
            case 17:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "°C", "°C", "°C", "%", "%", "%", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "°F", "°F", "°F", "%", "%", "%", "%"));
                }
                break;
            case 18:
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "%", "%", "%", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "%", "%", "%", "%"));
                }
                break;
            case 19:
                unitStringsArray = new ArrayList<String>(Arrays.asList(new String[0]));
                break;
            case 20:
                if (setting_Units_use_celsius == true) {
                    // The second value is a UNIT_PERCENT_SWITCH and has no unit text.
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C", ""));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F", ""));
                }
                break;
            case 21:
                if (setting_Units_use_celsius == true) {
                    // Pressure is always hPa. Only the temperature unit follows the Celsius
                    // setting.
                    unitStringsArray = new ArrayList<String>(Arrays.asList("hPa", "°C", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("hPa", "°F", "%"));
                }
                break;
            case 22: {
                if (setting_Units_use_celsius == true) {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }
            case 23: {
                if (setting_Units_use_celsius == true) {
                    // ppm is fixed. Only the temperature at index 1 follows the setting.
                    unitStringsArray = new ArrayList<String>(Arrays.asList("ppm", "°C", "%"));
                } else {
                    unitStringsArray = new ArrayList<String>(Arrays.asList("ppm", "°F", "%"));
                }
                break;
            }
        case 24:
        {
            // This temperature unit is used twice below, at index 0 and index 6.
            String deg = "°C";
            if (setting_Units_use_celsius == false) {
                deg = "°F";
            }
            // stays empty for an unknown speed mode
            String speedunit = "";
            switch (setting_Units_speed_mode) {
                case 0:
                    speedunit ="m/s";
                    break;
                case 1:
                    speedunit ="km/h";
                    break;
                case 2:
                    speedunit ="miles/h";
                    break;
                case 3:
                    speedunit ="kn";
                   break;
                case 4:
                    speedunit ="Bft";
                    break;

            }
            // Inch unless setting_Units_use_mm is true.
            String regen_mm = "in";
            if (setting_Units_use_mm == true) { regen_mm = "mm";}
            // The order must match ordinal 24 in deviceGetMeasurementUnitArray: temperature,
            // percent, rain, text-only, two speeds, temperature, percent. For example, with
            // Celsius, mm and mode 1 this gives °C, %, mm, "", km/h, km/h, °C, %.
            unitStringsArray = new ArrayList<String>(Arrays.asList(deg,
                                                                               "%",
                                                                                regen_mm,
                                                                                "",
                                                                                speedunit,
                                                                                speedunit,
                                                                                deg,
                                                                                "%"));
            break;
        }
        default:
            // The default gives three entries, matching the three default labels and units.
            if (setting_Units_use_celsius == true) {
                unitStringsArray = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
            } else {
                unitStringsArray = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
            }
            break;
    }
        return unitStringsArray;
    }

}
