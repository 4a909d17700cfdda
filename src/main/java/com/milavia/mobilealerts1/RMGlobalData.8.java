package com.milavia.mobilealerts1;

import android.app.Application;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * Methods that pick image names and format strings for each sensor type,
 * in classic and modern themes.
 */
public class RMGlobalData extends Application{

    /**
     * Static and mutable, so it is shared by every instance and read on every call. Changing it
     * affects all later image lookups in both themes: true picks the first list of each pair,
     * false the second.
     */
    public static boolean DASHBOARD_FULL_BG_COLOR               = true;

    /**
     * Must be set before deviceGetImageArray runs; its themeNr chooses between the classic and
     * modern lists.
     */
    public RMTheme globalTheme;
    
/**
 * Only the value 4 changes behaviour, and only in the format lists for ordinals 11 and 24. There
 * the wind entries switch from one decimal to none.
 */
public int setting_Units_speed_mode                              = 0;              //Units


    //----------------------------------------------------------------
    // --> return image-name-array for the sensor type, depending on the theme (0 = classic)
    public ArrayList<String> deviceGetImageArray(ENUM_SENSOR_TYPE typ_sensor){
        // globalTheme must be assigned before this is called, or this line throws
        // NullPointerException. Only themeNr 0 selects classic; every other value, including
        // unknown ones, selects modern.
        if (globalTheme.themeNr == 0)
            return deviceGetImageArrayClassic(typ_sensor);
        return deviceGetImageArrayModern(typ_sensor);
        }

    /**
     * Public, so it can be called directly and skip the themeNr check. Every call builds a new
     * list, so callers may modify the result without affecting later calls.
     */
    public ArrayList<String> deviceGetImageArrayModern(ENUM_SENSOR_TYPE typ_sensor){
        //----------------------------------------------------------------
        // List of images PHONE - MODERN, selected by the ordinal of the sensor type
        //----------------------------------------------------------------

        ArrayList<String> result = new ArrayList<>();
        // The switch keys on the enum's ordinal, not its constant names, so inserting, removing or
        // reordering ENUM_SENSOR_TYPE constants silently moves every sensor to another image list.
        // Ordinals 0, 12, 13 and anything above 24 have no case and fall to default. A null
        // typ_sensor throws NullPointerException here.
        switch (typ_sensor.ordinal()) {
        case 1: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_temperature_probe"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
        case 2: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature"            ))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
        case 3: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                    ))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        case 4: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_h2o"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_h2o_dark_32")); break;
        case 5: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature_inside","sym_humidity_inside","sym_airquality","sym_temperature_outside"))
                                                 : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32")); break;
        case 6: result = DASHBOARD_FULL_BG_COLOR
                  ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_temperature_pool"))
                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        case 7: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature_inside","sym_humidity_inside","sym_temperature_outside","sym_humidity_outside"))
                                                 : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32")); break;
        case 8: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_umbrella","fa_umbrella_32" ))
                                                 : new ArrayList<>(Arrays.asList("fa_umbrella_invert_32","fa_umbrella_32")); break;
        case 9: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_temperature_probe"))
                                                 : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        // Six images for this ordinal against five format entries; the last image has no format
        // position.
        case 10: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255","sym_temperature","fa_clock_o"))
                                                  : new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155","icon_device_temperature","fa_clock_o")); break;
        // The last two entries repeat the same icon, so positions 1 and 2 show the same image; the
        // list length of 3 is kept on purpose by the duplicate.
        case 11: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_wind_direction","sym_wind","sym_wind"                                 ))
                                                  : new ArrayList<>(Arrays.asList("windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255")); break;
        case 14: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                                                  ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        case 15: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_temperature_probe"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
        case 16: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_window_opened" ,"sym_window_closed"))
                                                  : new ArrayList<>(Arrays.asList("window_opened_invert_32","window_closed_invert_32")); break;
        case 17: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity"                                                  ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
        // One temperature icon followed by five copies of the humidity icon gives six positions.
        // This matches the six entries in the format list for this ordinal.
        case 18: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_humidity","sym_humidity","sym_humidity","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity")); break;
        // Ordinal 19 gets an empty list in both flag states, so callers receive nothing to draw
        // rather than a default.
        case 19: result = new ArrayList<>(); break;
        case 20: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","ac_on","ac_off"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","ac_on","ac_off")); break;
        case 21: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("air_pressure","sym_temperature","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("air_pressure","icon_device_temperature","icon_device_humidity")); break;
        case 22: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature" ))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
        case 23: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_airquality","sym_temperature","sym_humidity"       ))
                      : new ArrayList<>(Arrays.asList("air_quality_inside_32","icon_device_temperature","icon_device_humidity")); break;
        case 24: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature","sym_humidity","sym_umbrella","sym_wind_direction","sym_wind","sym_wind","sym_temperature","sym_humidity"))
                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","fa_umbrella_invert_32","windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255","icon_device_temperature","icon_device_humidity")); break;
        // Reached for ordinals 0, 12, 13 and above 24. It returns three images in either flag
        // state.
        default: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_temperature" ,"icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                            : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
    }

        return result;
    }

    /**
     * Public and callable without the theme check. It returns a fresh list on every call, so
     * changes made by a caller are not shared.
     */
    public ArrayList<String>  deviceGetImageArrayClassic(ENUM_SENSOR_TYPE typ_sensor) {
        //----------------------------------------------------------------
        // List of images PHONE - CLASSIC, selected by the ordinal of the sensor type
        //----------------------------------------------------------------

        ArrayList<String> result = new ArrayList<>();
        // Keyed on the ordinal just like the modern list, so both methods and
        // deviceGetFormatStringArray must be kept in step whenever the enum changes. Ordinals 0,
        // 12, 13 and above 24 go to default.
        switch (typ_sensor.ordinal()) {
            case 1: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_temperature_probe"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
            case 2: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature"            ))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
            case 3: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                    ))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 4: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_h2o_32"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_h2o_dark_32")); break;
            // Both branches are identical, so DASHBOARD_FULL_BG_COLOR has no effect for this
            // ordinal in the classic theme; ordinal 7 behaves the same way.
            case 5: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32"))
                                                     : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","air_quality_inside_32","temperature_outside_32")); break;
            case 6: result = DASHBOARD_FULL_BG_COLOR
                    ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                    : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
            case 7: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32"))
                                                     : new ArrayList<>(Arrays.asList("temperature_inside_32","humidity_inside_32","temperature_outside_32","humidity_outside_32")); break;
            case 8: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_umbrella_invert_32","fa_umbrella_32" ))
                                                     : new ArrayList<>(Arrays.asList("fa_umbrella_32","fa_umbrella_32")); break;
            case 9: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                     : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
            case 10: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255" ,"fa_volume_up_32_invert_255","icon_small_sensor_temperature","fa_clock_o"))
                                                      : new ArrayList<>(Arrays.asList("fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155" ,"fa_volume_up_32_invert_155","icon_device_temperature","fa_clock_o")); break;
            case 11: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("windrose_32","wind_32","wind_32"                                 ))
                                                      : new ArrayList<>(Arrays.asList("windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255")); break;
            case 14: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                                                  ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 15: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_temperature_probe"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_temperature_probe")); break;
            case 16: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("window_opened_32" ,"window_closed_32"))
                                                      : new ArrayList<>(Arrays.asList("window_opened_invert_32","window_closed_invert_32")); break;
            case 17: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity"                                                  ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity")); break;
            case 18: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity","icon_device_humidity")); break;
            // Ordinal 19 returns an empty list, matching the modern method and the empty format
            // list.
            case 19: result = new ArrayList<>(); break;
            case 20: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","ac_on","ac_off"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","ac_on","ac_off")); break;
            case 21: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("air_pressure","icon_small_sensor_temperature","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("air_pressure","icon_device_temperature","icon_device_humidity")); break;
            case 22: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature" ))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature")); break;
            case 23: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("sym_airquality","icon_small_sensor_temperature","icon_small_sensor_humidity"       ))
                    : new ArrayList<>(Arrays.asList("air_quality_inside_32","icon_device_temperature","icon_device_humidity")); break;
            case 24: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature","icon_small_sensor_humidity","fa_umbrella_invert_32","windrose_32","wind_32","wind_32","icon_small_sensor_temperature","icon_small_sensor_humidity"))
                                                      : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","fa_umbrella_32","windrose_32_invert_255","wind_32_invert_255","wind_32_invert_255","icon_device_temperature","icon_device_humidity")); break;
            // The fallback for unlisted ordinals; it returns three images in either flag state,
            // the same count as the modern default.
            default: result = DASHBOARD_FULL_BG_COLOR ? new ArrayList<>(Arrays.asList("icon_small_sensor_temperature" ,"icon_small_sensor_humidity","icon_small_sensor_temperature_probe"))
                                                                  : new ArrayList<>(Arrays.asList("icon_device_temperature","icon_device_humidity","icon_device_temperature_probe")); break;
        }
        return result;
    }




    //----------------------------------------------------------------
    // --> return Format string array
    public ArrayList<String>  deviceGetFormatStringArray(ENUM_SENSOR_TYPE typ_sensor) {
        //----------------------------------------------------------------
        // List of Format string, selected by the ordinal of the sensor type
        //----------------------------------------------------------------
        // %s --> Text
        // %.1f --> one decimal, e.g. 23.6
        // %.0f --> no decimals, e.g. 42
        // speed mode 4 shows wind values without decimals

        ArrayList<String> result = new ArrayList<>();

        // Also keyed on the ordinal; ordinals 0, 12, 13 and above 24 get the default three-entry
        // list. The number of entries here does not always match the image list for the same
        // ordinal (ordinal 17 has 2 images but 8 formats), so callers must not assume one image
        // per format.
        switch (typ_sensor.ordinal()) {
            case 1: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 2: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 3: result = new ArrayList<>(Arrays.asList("%.1f","%.1f"          )); break;
            case 4: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%@"          )); break;
            case 5: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.0f","%.1f"          )); break;
            case 6: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 7: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f","%.1f"          )); break;
            case 8: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 9: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            // The first four entries are plain text; only the fifth is a one-decimal number.
            case 10: result = new ArrayList<>(Arrays.asList("%s","%s","%s","%s","%.1f"          )); break;
            // With speed mode 4 the two numeric wind entries lose their decimal. 3.56 prints as
            // "4" instead of "3.6". The first entry stays text in both modes.
            case 11: result = setting_Units_speed_mode == 4 ?
            new ArrayList<>(Arrays.asList("%s","%.0f","%.0f"          )) :
            new ArrayList<>(Arrays.asList("%s","%.1f","%.1f"          )); break;
            case 14: result = new ArrayList<>(Arrays.asList("%.1f","%.1f"          )); break;
            case 15: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 16: result = new ArrayList<>(Arrays.asList("%s"          )); break;
            // Eight entries: four with one decimal, then four without decimals.
            case 17: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f","%.1f","%.0f","%.0f","%.0f","%.0f"          )); break;
            // Two one-decimal values followed by four integers. For example 23.64 prints as "23.6"
            // and 41.5 as "42" under %.0f, which rounds half up.
            case 18: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.0f","%.0f","%.0f","%.0f"          )); break;
            // Empty for ordinal 19, the same as both image methods.
            case 19: result = new ArrayList<>(); break;
            case 20: result = new ArrayList<>(Arrays.asList("%.1f","%s"          )); break;
            case 21: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
            case 22: result = new ArrayList<>(Arrays.asList("%.1f"          )); break;
            case 23: result = new ArrayList<>(Arrays.asList("%.0f","%.1f","%.1f"          )); break;
            // Only positions 4 and 5 (0-based) depend on speed mode. Every other entry, including
            // the text entry at position 3, is the same in both lists, so edits to those must be
            // made in both.
            case 24: result = setting_Units_speed_mode == 4 ?
            new ArrayList<>(Arrays.asList("%.1f","%.0f","%.1f","%s","%.0f","%.0f","%.1f","%.0f"          )) :
            new ArrayList<>(Arrays.asList("%.1f","%.0f","%.1f","%s","%.1f","%.1f","%.1f","%.0f"          )); break;
            // The fallback for any ordinal without its own case; it has three one-decimal entries,
            // as the default image lists have three images.
            default: result = new ArrayList<>(Arrays.asList("%.1f","%.1f","%.1f"          )); break;
        }
        return result;
    }

}
