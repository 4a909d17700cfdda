package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Application-wide state: display and unit settings, push message tracking, and shared formatting
 * and view helpers. globalContext is static and must be set before the helpers that use it run.
 */
public class RMGlobalData extends Application {

    public String stringAppName = "Mobile Alerts";

    //
    // GUI Settings Backing Values
    //
    public boolean setting_disable_standby;
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_local_time;
    public boolean setting_GUI_automatic_timezone;
    public int setting_GUI_timezone;

    public static Context globalContext;

    //
    // Push Messages
    //
    public ArrayList<String> arrayPushMessages;
    int cntPushMessages;




    //
    // Unit Settings Backing Values
    //
    // Measurements
    public enum UNIT_ENUM_TYPE {
        UNIT_CELSIUS_FAHRENHEIT,
        UNIT_PERCENT,
        UNIT_PERCENT_SWITCH,
        UNIT_PPM,
        UNIT_MM_INCH,
        UNIT_TEXT_ONLY,         // Text Only, no Number
        UNIT_SPEED,
        UNIT_PRESSURE
    }

    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_mm;
    public int setting_Units_speed_mode = 0;

    /**
     * Entry i is the format string for value slot i of a sensor of that type, keyed by ordinal, so
     * reordering ENUM_SENSOR_TYPE remaps every case. An empty list, as for ordinal 19, makes
     * getFormattedValueString return "??" for every slot.
     */
    public ArrayList<String> deviceGetFormatScrollStringArray(RMGlobalData.ENUM_SENSOR_TYPE type) {

        ArrayList<String> array = new ArrayList<String>();

        // formats per sensor type ordinal
        switch (type.ordinal())
        {
            case 1:
            case 14:
            case 15:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f"
                ));
                break;
            case 2:
            case 8:
            case 22:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f"
                ));
                break;
            case 3:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f"
                ));
                break;
            case 4:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%@"
                ));
                break;
            case 5:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.1f"
                ));
                break;

            case 6:
            case 9:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f"
                ));
                break;

            case 7:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f",
                        "%.0f"
                ));
                break;

            // Speed mode 4 shows the speed slots as whole numbers; every other mode shows one
            // decimal.
            case 11:
                if (setting_Units_speed_mode==4) {
                    array = new ArrayList<String>(Arrays.asList(
                            "%s",
                            "%.0f",
                            "%.0f"
                    ));
                } else {
                    array = new ArrayList<String>(Arrays.asList(
                            "%s",
                            "%.1f",
                            "%.1f"
                    ));
                }
                break;

            case 16:
                array = new ArrayList<String>(Arrays.asList(
                        "%s"
                ));
                break;

            case 17:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f",
                        "%.1f",
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f"
                ));
                break;

            case 18:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f",
                        "%.0f"
                ));
                break;

            case 19:
                array = new ArrayList<String>();
                break;

            case 20:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%s"
                ));
                break;

            case 21:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.1f",
                        "%.0f"
                ));
                break;

            case 23:
                array = new ArrayList<String>(Arrays.asList(
                        "%.0f",
                        "%.1f",
                        "%.1f"
                ));
                break;

            case 24:
                if (setting_Units_speed_mode==4) {
                    array = new ArrayList<String>(Arrays.asList(
                            "%.1f",  //0
                            "%.0f",  //1
                            "%.1f",  //2
                            "%s",    //3
                            "%.0f",  //4
                            "%.0f",  //5
                            "%.1f",  //6
                            "%.0f"   //7
                    ));
                } else {
                    array = new ArrayList<String>(Arrays.asList(
                            "%.1f",  //0
                            "%.0f",  //1
                            "%.1f",  //2
                            "%s",    //3
                            "%.1f",  //4
                            "%.1f",  //5
                            "%.1f",  //6
                            "%.0f"   //7
                    ));
                }
                break;

            default:
                array = new ArrayList<String>(Arrays.asList(
                        "%.1f",
                        "%.0f",
                        "%.1f"
                ));
                break;

        }

        return array;
    }


    /**
     * UNIT_SPEED has no case here and falls to "?".
     */
    public String deviceGetUnitString(UNIT_ENUM_TYPE unittype) {

        String s="?";

        switch (unittype) {
            case UNIT_CELSIUS_FAHRENHEIT:
                s = setting_Units_use_celsius ? "°C" : "°F";
                break;
            case UNIT_PERCENT:
            case UNIT_PERCENT_SWITCH:
                s = "%";
                break;
            case UNIT_PPM:
                s = "ppm";
                break;
            case UNIT_MM_INCH:
                s = setting_Units_use_mm ? "mm" : "in";
                break;
            case UNIT_PRESSURE:
                s = "hPa";
                break;
            case UNIT_TEXT_ONLY:
                s = "";
                break;
            default:
                s = "?";
                break;
        }

        return s;

    }



    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        tz.setRawOffset(0);
        calendar.setTimeZone(tz);
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Formats a timestamp in epoch seconds; mode picks the layout (0 date and time, 1 date only, 2
     * time only, 3 with seconds, 4 time in UTC); any other mode, such as 5, gets the mode 0
     * layout. A timestamp of 0 yields the dash string instead of a date.
     */
    String RMgetTimeDateStringFromGlobal(long timestamp_utc, int mode)
    {
        String s = null;
        long timestmap_corrected;
        if (timestamp_utc == 0) {
            s = NSLocalizedString(R.string.DASH_05);
        } else {
            // The 24-hour flag is refreshed from the device setting on every call, so any value
            // stored in it earlier is replaced here.
            setting_GUI_use_24hour = DateFormat.is24HourFormat(this);

            if (setting_GUI_use_local_time && mode != 4) {
                int offset;
                if (setting_GUI_automatic_timezone) {
                    offset = getDefaultGMTOffsetTimeWithDst(timestamp_utc);
                } else {
                    offset = setting_GUI_timezone;
                }
                // Offsets are in minutes and the timestamp in seconds, so the offset is scaled by
                // 60; e.g. offset 120 adds 7200 s. The calendar below runs in GMT, so its fields
                // show this shifted value as local wall time.
                timestmap_corrected = (timestamp_utc + (offset * 60));
            } else {
                // mode 4 = immer UTC
                timestmap_corrected = timestamp_utc;
            }

            // Create an instance of GregorianCalendar and use it to creat a calendar
            java.util.Calendar calendar = new GregorianCalendar();
            // GMT with zero DST and zone offsets keeps the calendar from adding a second,
            // device-dependent shift.
            calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
            calendar.set(GregorianCalendar.DST_OFFSET, 0);
            calendar.set(GregorianCalendar.ZONE_OFFSET, 0);

            calendar.setTimeInMillis((timestmap_corrected * 1000L));

            int date = calendar.get(java.util.Calendar.DATE);
            int month = calendar.get(java.util.Calendar.MONTH);
            month++; // Calendar months are zero-based
            int year = calendar.get(java.util.Calendar.YEAR);
            int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
            int hour12 = calendar.get(java.util.Calendar.HOUR);
            int minute = calendar.get(java.util.Calendar.MINUTE);
            int am_pm = calendar.get(java.util.Calendar.AM_PM);     // 0 = AM, 1 = PM
            int second = calendar.get(java.util.Calendar.SECOND);

            // Two-digit year, valid only for years 2000 to 2099; e.g. 2024 prints as "24".
            int year2 = year - 2000;
            if (setting_GUI_use_24hour) {
                switch (mode) {
                    case 0:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", date, month, year2, hour, minute);
                        break;
                    case 2:
                        s = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
                        break;
                    case 1:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                        break;
                    case 3:  // with seconds
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d", date, month, year2, hour, minute, second);
                        break;
                    case 4:  // UTC
                        s = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
                        break;

                    default:
                        s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", date, month, year2, hour, minute);
                        break;
                }
            } else {
                // Calendar.HOUR is 0 at midnight and noon; 12-hour display shows 12 there.
                if (hour12 == 0) {
                    hour12 = 12;
                }

                if (am_pm == 0) {
                    switch (mode) {
                        case 0:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", date, month, year2, hour12, minute);
                            break;
                        case 2:
                            s = String.format(Locale.ENGLISH, "%02d:%02d AM", hour12, minute);
                            break;
                        // Date-only output carries no AM or PM marker in either half of the day.
                        case 1:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                            break;
                        case 3:  // with seconds
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d AM", date, month, year2, hour12, minute, second);
                            break;
                        case 4:  // UTC
                            s = String.format(Locale.ENGLISH, "%02d:%02d AM", hour12, minute);
                            break;

                        default:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", date, month, year2, hour12, minute);
                            break;
                    }
                } else {
                    switch (mode) {
                        case 0:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", date, month, year2, hour12, minute);
                            break;
                        case 2:
                            s = String.format(Locale.ENGLISH, "%02d:%02d PM", hour12, minute);
                            break;
                        case 1:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%04d", date, month, year);
                            break;
                        case 3:  // with seconds
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d PM", date, month, year2, hour12, minute, second);
                            break;
                        case 4:  // UTC
                            s = String.format(Locale.ENGLISH, "%02d:%02d PM", hour12, minute);
                            break;

                        default:
                            s = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", date, month, year2, hour12, minute);
                            break;
                    }
                }

            }
        }

        return s;

    }

    public String RMgetUTCTimeStringFromGlobalSettings(long timestamp_utc)
    {
        // Mode 4 = ALWAYS UTC
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 4);
    }


    public String RMgetTimeDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 0);
    }


    public String RMgetTimeDateCompactStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 5);
    }

    public String RMgetTimeStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 2);
    }

    public String RMgetDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 1);
    }

    public String RMgetTimeWithSecondDateStringFromGlobalSettings(long timestamp_utc)
    {
        return RMgetTimeDateStringFromGlobal(timestamp_utc, 3);
    }





    /**
     * Returns adate with minute and second replaced and, when hour is 0 or more, the hour too; a
     * negative hour keeps the current hour.
     */
    public Date RMsetDate(Date adate, int hour, int min, int sec) {

        long timestamp_utc = adate.getTime() / 1000;

        int offset = 0;
        if (setting_GUI_use_local_time) {
            if (setting_GUI_automatic_timezone) {
                offset = getDefaultGMTOffsetTimeWithDst(timestamp_utc);
            } else {
                offset = setting_GUI_timezone;
            }
        }

        // Create an instance of GregorianCalendar and use it to create a calendar

        java.util.Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        calendar.set(GregorianCalendar.DST_OFFSET, 0);
        calendar.set(GregorianCalendar.ZONE_OFFSET, offset * 60);

        calendar.setTimeInMillis(timestamp_utc * 1000L);

        calendar.get(java.util.Calendar.DATE);
        calendar.get(java.util.Calendar.MONTH);
        calendar.get(java.util.Calendar.YEAR);
        calendar.get(java.util.Calendar.HOUR_OF_DAY);
        calendar.get(java.util.Calendar.HOUR);
        calendar.get(java.util.Calendar.MINUTE);
        calendar.get(java.util.Calendar.AM_PM);


        java.util.Calendar calendar_local = new GregorianCalendar();
        TimeZone t_local = TimeZone.getDefault();
        calendar_local.setTimeZone(t_local);
        calendar_local.setTimeInMillis(timestamp_utc * 1000L);

        calendar_local.get(java.util.Calendar.DATE);
        calendar_local.get(java.util.Calendar.MONTH);
        calendar_local.get(java.util.Calendar.YEAR);
        calendar_local.get(java.util.Calendar.HOUR_OF_DAY);
        calendar_local.get(java.util.Calendar.HOUR);
        calendar_local.get(java.util.Calendar.MINUTE);
        calendar_local.get(java.util.Calendar.AM_PM);

        // With local time on, the result is built from the device default zone rather than the GMT
        // calendar above.
        if (setting_GUI_use_local_time) {
            calendar = calendar_local;
        }

        if (hour >= 0) calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);

        long correctedMillis = calendar.getTimeInMillis();

        return new Date(correctedMillis);
    }


    /**
     * Timeouts are in seconds per sensor type ordinal; e.g. 250 * 60 = 15000 s. Reordering
     * ENUM_SENSOR_TYPE changes which type gets which timeout.
     */
    public int getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        int i;
        // timeouts in seconds per sensor type ordinal
        switch (type.ordinal()) {
            case 8:
                i = 250 * 60;   // 250 minutes
                break;
            case 10:
                i = 60 * 60 * 5;   // 5 hours
                break;
            case 11:
                i = 60 * 30;  // 30 minutes
                break;
            case 16:
                i = 60 * 60 * 13;   // 13 hours
                break;
            case 18:
                i = 60 * 32;   // 32 minutes
                break;
            case 19:
                i = 60 * 60 * 2;   // 2 hours
                break;
            case 22:
                i = 60 * 31;   // 31 minutes
                break;

            default:
                i = 60 * 15;  // 15 minutes
                break;
        }
        return i;
    }


    /**
     * Returns the device zone's offset in minutes at the given instant (epoch seconds), including
     * DST if it is in effect then; e.g. raw 3600000 ms plus 3600000 ms DST gives 120.
     */
    public int getDefaultGMTOffsetTimeWithDst(long timestampUTC)
    {
        Date now = new Date();
        now.setTime(timestampUTC * 1000L);

        int myoffset;

        GregorianCalendar mycalendar = new GregorianCalendar();

        TimeZone mytimezone = mycalendar.getTimeZone();

        int ietsOffset = mytimezone.getRawOffset();

        if (mytimezone.inDaylightTime(now))
            myoffset = ietsOffset + mytimezone.getDSTSavings();
        else
            myoffset = ietsOffset;
        return myoffset / 60 / 1000;  // Minutes
    }

    /**
     * Same as getDefaultGMTOffsetTimeWithDst, but always for the current moment.
     */
    public int getDefaultTimezoneInMinutes()
    {
        GregorianCalendar mycalendar = new GregorianCalendar();

        Date now = mycalendar.getTime();

        int myoffset;

        TimeZone mytimezone = mycalendar.getTimeZone();

        int ietsOffset = mytimezone.getRawOffset();

        if (mytimezone.inDaylightTime(now))
            myoffset = ietsOffset + mytimezone.getDSTSavings();
        else
            myoffset = ietsOffset;
        return myoffset / 60 / 1000;  // Minutes
    }



    /**
     * An idx past the end of formats gives "??" before the value is looked at. The special values
     * are matched exactly as floats, so they must arrive unrounded.
     */
    public String getFormattedValueString(int idx, ArrayList<String> formats, float value) {
        String s;

        if (idx < formats.size()) {
            if (value == 65295.0F) { // Overflow
                s = "OFL";
            } else if (value == 43530.0F || value == RMMeasurementRecord.MISSING_FLOAT_VALUE) {// ERROR
                s = "---";
            } else {
                // DEFAULT
                s = String.format(Locale.ENGLISH, formats.get(idx), value);
            }
        } else {
            s = "??";
        }
        return s;
    }


    /**
     * Same as getFormattedValueString, except that the overflow value also shows as "---" instead
     * of "OFL".
     */
    public String getFormattedValueStringID12(int idx, ArrayList<String> formats, float value) {
        String s;

        if (idx < formats.size()) {
            if (value == 65295.0F || value == 43530.0F || value == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                // No Value
                s = "---";
            } else {
                // DEFAULT
                s = String.format(Locale.ENGLISH, formats.get(idx), value);
            }
        } else {
            s = "??";
        }
        return s;
    }







    //
    // Global Methods
    //
	
    public void setScreenOnToSettings() {

        PowerManager pm = (PowerManager) globalContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mytag");
        if (null != mWakeLock) {
            if (setting_disable_standby) {
                mWakeLock.acquire();
            }

            try {
                if (!setting_disable_standby) {
                    mWakeLock.release();
                }
            } catch (Throwable th) {
                RMDbgLog.e("RMINFO", "Error:" + th.getMessage());
            }
        } else {
            // Error wakeLock reference is null
            RMDbgLog.e("RMINFO", "Wakelock reference is null");
        }

    }

    /**
     * Both branches use the same four flags, so clearing fully undoes what adding set; keep the
     * two flag sets identical.
     */
    public void setKeepScreenOn(Activity activity) {
        if (setting_disable_standby) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );

        }
    }

    /**
     * mode is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE. The
     * 30 dp width scales with density, e.g. density 2.0 gives 60 px.
     */
    public void setStandardLeftWidth(TextView textView, String text, int mode) {

        float DPI = 30;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPI, globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams(); // get the layout params
        layoutParams.width = px;
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(mode);
        textView.setText(text);
    }

    /**
     * Same as setStandardLeftWidth with a 20 dp width.
     */
    public void setStandardLeftWidthSmall(TextView textView, String text, int mode) {

        float DPI = 20;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPI, globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams(); // get the layout params
        layoutParams.width = px;
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(mode);
        textView.setText(text);
    }



    /**
     * Shrinks the text size in steps of 1 until the text fits widthInPixel and the view's current
     * height, never going below 1.
     */
    public void AutoShrinkTextToFit(TextView textView, String text, int iTextSize, int widthInPixel)
    {
        float size = iTextSize;
        textView.setTextSize(size);
        textView.setText(text);


        // Bounds of the string in Pixel

        // you should call measure on your TextView to determine the height
        textView.measure(0, 0);
        // the measured height is now stored in the view
        // you may now retrieve the height with:

        final int width = textView.getMeasuredWidth();
        final int height = textView.getMeasuredHeight();
        int currentWidth = width;

        while ((currentWidth > widthInPixel) && (size > 1)) {
            size -= 1;
            textView.setTextSize(size);
            textView.setText(text);
            textView.measure(0, 0);
            currentWidth = textView.getMeasuredWidth();
        }

        int maxHeight = textView.getHeight();
        int currentHeight = textView.getMeasuredHeight();

        // getHeight is 0 before the view has been laid out; the height pass is then skipped and
        // only the width limit applies.
        while ((size > 1) && (currentHeight > maxHeight) && (maxHeight != 0)) {
            size -= 1;
            textView.setTextSize(size);
            textView.setText(text);
            textView.measure(0, 0);
            currentHeight = textView.getMeasuredHeight();
        }

        textView.setTextSize(size);
        textView.setText(text);
    }

    /**
     * Measuring with an UNSPECIFIED width gives the one-line text width, so dividing by
     * widthInPixel estimates the line count; e.g. 900 px of text in 300 px gives 3.0, which stops
     * the loop because only counts above 3 shrink further.
     */
    public void  AutoShrinkTextToFitMultiline(TextView textView, String text, int iTextSize, int widthInPixel, int heightInPixel)
    {
        float size = iTextSize;

        // Four lines are reserved while shrinking stops at three estimated lines, which leaves
        // room for wrapping to run one line longer than the estimate.
        textView.setLines(4);

        if (widthInPixel > 0) {
            textView.setTextSize(size);
            int w = View.MeasureSpec.makeMeasureSpec(widthInPixel, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(heightInPixel, View.MeasureSpec.UNSPECIFIED);
            textView.measure(w, h);
            int width = textView.getMeasuredWidth();
            int currentWidth = width;
            float anzahlZeilenFLOAT;
            anzahlZeilenFLOAT = (float) currentWidth / widthInPixel;

            int maxHeight = heightInPixel;

            while ((size > 1) && (anzahlZeilenFLOAT > 3) && (maxHeight != 0)) {   // More than three lines, so we go smaller
                size -= 1;
                textView.setTextSize(size);
                textView.measure(w, h);
                currentWidth = textView.getMeasuredWidth();
                anzahlZeilenFLOAT = (float) currentWidth / widthInPixel;
                RMDbgLog.i("RMINFO", "measure:");
                RMDbgLog.i("RMINFO", "Width: " + currentWidth + " Size: " + size);

            }
        }

        textView.setTextSize(size);
        textView.setText(text);
    }


    // Old
    public void  AutoShrinkTextToFitMultilineOLD(TextView textView, String text, int iTextSize, int widthInPixel, int heightInPixel)
    {
        float size = iTextSize;

        textView.setTextSize(size);

        int w = View.MeasureSpec.makeMeasureSpec(widthInPixel, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(heightInPixel, View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        int height = textView.getMeasuredHeight();
        int width = textView.getMeasuredWidth();

        int currentHeight = height;

        while ((size > 1) && (currentHeight > heightInPixel) && (heightInPixel != 0)) {
            size -= 1;
            textView.setTextSize(size);
            textView.measure(w, h);
            currentHeight = textView.getMeasuredHeight();
            RMDbgLog.i("RMINFO", "measure:");
            RMDbgLog.i("RMINFO", "Width: " + currentHeight + " Size: " + size);

        }

        textView.setTextSize(size);
        textView.setText(text);
    }








    //
    // Push Messages
    //
    public boolean verifyPushMessages(Activity activity) {

        // cntPushMessages counts messages already shown and is persisted, so each call shows at
        // most one new message, the one at that index.
        boolean responseFlag = false;

        if (arrayPushMessages!=null && arrayPushMessages.size()!=cntPushMessages) {
            // display
            if (cntPushMessages>arrayPushMessages.size()-1) {
                cntPushMessages=arrayPushMessages.size()-1;
            }
            if (cntPushMessages>=0) {
                dialogOK(activity, arrayPushMessages.get(cntPushMessages) + "<BR><BR><BR>");
                // Example: 3 messages and count 1 shows index 1 and stores 2; the next call shows
                // index 2 and stores 3, after which the sizes match and nothing is shown.
                cntPushMessages++;
                responseFlag = true;
            } else {
                cntPushMessages=0;
            }

            // write defaults
            defaultsWrite(String.format(Locale.ENGLISH, "%d", cntPushMessages), "setting_cntPushMessages");
        }

        return responseFlag;
    }

    public void dialogOK(Activity activity, String okstring)
    {
        String title;
        try{
            // No dialog is built for an activity that is finishing.
            if (activity.isFinishing()){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomTheme_Dialog);

            title  = NSLocalizedString(R.string.PUSH_01) + stringAppName;

            builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
            // Add the buttons
            builder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });

            RMDialogBuilder dialogbuilder = new RMDialogBuilder();

            dialogbuilder.setRMDialogGUI(activity, builder, title, okstring);

            // Create the AlertDialog
            AlertDialog dialog = builder.create();

              dialog.show();

            // Button styling runs after show because an AlertDialog's buttons exist only once it
            // has been shown.
            dialogbuilder.setRMDialogButtonGUI(activity, dialog, false, false);
        }
        catch(Exception e){
            Log.e("RMINFO", "RMGlobalData dialogOK: " + e.getLocalizedMessage().toString() );
        }

    }






    //
    // Deletes an entry in the application files directory
    //

    public boolean deleteCatalogInApplicationCache(String catalogName)
    {
        boolean i = false;
        long s = 0;

        File CatalogDirectory;
        try {
            CatalogDirectory = new File(globalContext.getFilesDir(), catalogName);

            // The size is read before deleting, since a deleted file reports length 0; it is used
            // only for the log line.
            s = CatalogDirectory.length();
            // File.delete removes only files and empty directories; otherwise it returns false and
            // nothing is deleted.
            i = CatalogDirectory.delete();
        }
        catch (NullPointerException e) {
            // nothing
        }

        if (i)
            RMDbgLog.i("RMINFO", "Dashboard Delete " + catalogName + " " + s + " Bytes");

        return i;
    }



}
