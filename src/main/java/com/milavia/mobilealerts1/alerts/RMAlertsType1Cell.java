/*
 * Renders the rows of an alert-history list for one sensor. The adapter's items are row numbers
 * stored as strings; the data for each row comes from static lookups on RMAlertsViewController.
 * getView recycles row views through a view holder and applies theme colors, backgrounds and fonts
 * from the RMGlobalData application object. It resets the end-event panel and the date label, then
 * dispatches on the list-wide sensor type to one of five fill methods. Each fill method runs its
 * checks in a fixed order, and each matching check overwrites the type text, description and
 * image, so the last match decides what the row shows.
 */
package com.milavia.mobilealerts1.alerts;

import static com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The item type is String only because each item is a 1-based row number kept as text. getView
 * reads the numbers straight from its own reference to the array, so the array passed in and the
 * array read here are the same object.
 */
public class RMAlertsType1Cell extends ArrayAdapter<String>
{
    /**
     * Used to read resources, to get the inflater service and to reach the application object.
     * Every method casts getApplicationContext() to RMGlobalData, so the app's Application class
     * must be RMGlobalData or the cast throws ClassCastException.
     */
    private final Context context;
    /**
     * Decimal strings holding 1-based row numbers. getView turns each one into a 0-based index
     * into the controller's record lists, so any entry that is not an integer throws
     * NumberFormatException when its row is drawn.
     */
    private final String[] Ids;
    /**
     * Layout inflated for new rows. It must contain every view id that getView looks up, with
     * matching view classes, because the lookups are cast straight to TextView, LinearLayout or
     * ImageView.
     */
    private final int rowResourceId;

    /**
     * The same array goes to the superclass, so the list's row count is the length of Ids. The
     * constructor is package-private, so only classes in the alerts package can create the
     * adapter.
     */
    RMAlertsType1Cell(Context context, int rowResourceId, String[] Ids)
    {
        super(context, rowResourceId, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rowResourceId;
    }

    /**
     * Looks up a string resource through the context's current Resources, so the text follows the
     * device language. An id missing from the resources throws Resources.NotFoundException.
     */
    private String NSLocalizedString(int resId) {
        Resources res = context.getResources();
        return res.getString(resId);
    }

    /**
     * Holds the views of one row and is stored as the row view's tag, so a recycled row skips
     * findViewById. One holder serves many positions over time, so every bind must set or reset
     * each view it relies on, or text, images and colors carry over from an earlier row.
     */
    static class ViewHolderAlerts
    {
        /**
         * The 0-based row most recently bound to this holder. getView sets it on every bind.
         */
        public int row;
        /**
         * Thin bar at the top of the row. Its color comes from the theme's separator color on
         * every bind.
         */
        public TextView  labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView  labelDate;
        public TextView  labelDescription;
        /**
         * Icon for the alert kind. Each fill method sets it by drawable name or bitmap; a method
         * that matches no check leaves the old image in place.
         */
        ImageView imagesType;
        TextView labelType;

        /**
         * Panel with the end-of-alert time. getView hides it on every bind, and the fill methods
         * make it visible only when they produce end text.
         */
        LinearLayout layoutEndEvents;
        TextView labelEndEvents;
    }

    /**
     * Parses the row number, finds or creates the row view and holder, and applies the theme. It
     * then resets the end-event panel and the date label and passes the row to the fill method for
     * the current sensor type. The styling runs before dispatch, so the fill methods can override
     * single colors, such as making the end label transparent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Example: Ids[position] = "3" gives row 2, which the fill methods pass to the
        // controller's record getters.
        int row = Integer.parseInt(Ids[position]); // always -1 to 0 indexed
        row -= 1;
        // The application object holds the theme, the color settings, the unit setting and the
        // date formatting that every fill method uses.
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // ----------------------
        // find and cache views
        // ----------------------
        View rowView = null;
        // When ListView supplies no view to reuse, a new row is inflated and its views are looked
        // up once.
        ViewHolderAlerts holder = null;
        if(convertView == null)
        {
            // Fetched from the context's system services on each new inflate; recycled rows skip
            // this step.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent gives the row correct layout params. attachToRoot is false because
            // the ListView adds the row to itself.
            rowView = inflater.inflate(rowResourceId, parent, false);
            holder = new ViewHolderAlerts();

            holder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_TopSeparator);
            holder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMAlertsCell_layout_Content);
            holder.imagesType = (ImageView) rowView.findViewById(R.id.RMAlertsCell_Image_Type);
            holder.labelType = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Type);
            holder.labelDescription = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Description);
            holder.labelDate = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Date);

            holder.layoutEndEvents = (LinearLayout) rowView.findViewById(R.id.RMAlertsCell_layout_EndEvents);
            holder.labelEndEvents = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_EndEvents);

            // The tag is how the else branch below finds the cached views when this row is
            // recycled.
            rowView.setTag(holder);
        }
        else
        {
            // The recycled row's tag is cast to ViewHolderAlerts, so convertView must have been
            // inflated by this adapter.
            rowView = convertView;
            holder  = (ViewHolderAlerts) rowView.getTag();
        }

        // ----------------------
        // set n-th row
        // ----------------------
        holder.row = row;

        // The theme is applied on every bind, not only on inflate, so rows recycled after a theme
        // change pick up the new colors.
        holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

        // set alert content panel
        holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);

        // other subviews
        rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
        // Computed once and used for both the subview text colors and the rounded end-event
        // background below.
        int textColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
        holder.layoutContent = globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);

        // White text on a background derived from the global green. The fill methods may set this
        // background to transparent, and this line restores it for a recycled row.
        holder.labelEndEvents.setTextColor(Color.WHITE);
        holder.labelEndEvents.setBackgroundColor(globalData.globalTheme.getTextColor(globalData.globalGreenColor));

        // set background of endevent layout
        if (globalData.globalTheme.themeNr == 0)
            holder.layoutEndEvents.setBackgroundColor(Color.TRANSPARENT);
        else
            holder.layoutEndEvents = (LinearLayout) globalData.globalTheme.setCornerRadiusBackground(holder.layoutEndEvents, 240, textColor);

        // INVISIBLE rather than GONE keeps the panel's space in the layout. The panel only becomes
        // visible when a fill method has end-event text to show.
        holder.layoutEndEvents.setVisibility(View.INVISIBLE);

        // set fonts for subviews
        holder.layoutContent = globalData.globalTheme.setSubviewFonts(holder.layoutContent);

        // Reset on every bind because the fill methods for types 11, 12 and the generic types hide
        // the date when it equals the end time. The 0A and 10 methods never change its visibility,
        // so they depend on this reset.
        holder.labelDate.setVisibility(View.VISIBLE);

        // fill the row depending on the sensor type
        ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();
        // The sensor type is read from the controller once per bind and is the same for every row
        // in the list. Types 0A, 10, 11 and 12 use their own record classes; all other types share
        // the generic RMMeasurementRecord path.
        switch(sensorType)
        {
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: // smoke detector
            {
                // Smoke detector rows, which also need the device record for the names of the
                // linked detectors.
                rowView = getAlertsForType_0A(rowView, parent, row, holder);
                break;
            }
            case SENSOR_ID_10_TYPE_W: // ID10 specific
            {
                // Window sensor rows; these never show an end-event time.
                rowView = getAlertsForType_10(rowView, parent, row, holder);
                break;
            }
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            {
                // Multi-channel rows; the channel shown comes from a setting on the global data.
                rowView = getAlertsForType_11(rowView, parent, row, holder);
                break;
            }
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            {
                // Humidity monitor rows, which add averaged-humidity alerts over several time
                // windows.
                rowView = getAlertsForType_12(rowView, parent, row, holder);
                break;
            }
            default:
            {
                // Every other sensor type goes through one method that checks temperature, second
                // temperature, humidity, ppm, second humidity and pressure flags.
                rowView = getAlertsForOtherTypes(rowView, parent, row, holder);
                break;
            }
        }

        // Each fill method returns the rowView it was given, so this is the view that was inflated
        // or recycled above.
        return rowView;
    }

    // ----------------------
    // alerts for ID 10
    // ----------------------
    private View getAlertsForType_10(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)
    {
        // Both stay empty if none of the four window flags is set, which clears the labels of a
        // recycled row.
        String type = "";
        String description = "";

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        // Window record for the 0-based row; its boolean flags decide the text, and its ts field
        // gives the date.
        RMWindowSensorMeasurementRecord measurementRecord = RMAlertsViewController.getWindowSensorMeasurementRecord(row);
        // Only entries 0 and 1 are used here: one image for the open flags and one for the closed
        // flags.
        final ArrayList<String> arrayImageStr = RMAlertsViewController.getArrayImagesStr();

        // The four checks run in the order wo, wc, wot, wct, and each true flag overwrites both
        // strings. Example: with wo and wot both true, the row shows the WINDOW_20 type and the
        // WINDOW_21 text.
        if(measurementRecord.wo == true)
        {
            type        = NSLocalizedString(R.string.WINDOW_16);
            description = NSLocalizedString(R.string.WINDOW_18);
        }

        if(measurementRecord.wc == true)
        {
            type = NSLocalizedString(R.string.WINDOW_17);
            description = NSLocalizedString(R.string.WINDOW_19);
        }

        if(measurementRecord.wot == true)
        {
            type = NSLocalizedString(R.string.WINDOW_20);
            // No Locale is passed here, unlike the other methods, so the device's default locale
            // formats wots according to the placeholder in WINDOW_21.
            description = String.format(NSLocalizedString(R.string.WINDOW_21), measurementRecord.wots);
        }
        if(measurementRecord.wct == true)
        {
            type = NSLocalizedString(R.string.WINDOW_22);
            // Same pattern as above, with wcts filled into the WINDOW_23 format.
            description = String.format(NSLocalizedString(R.string.WINDOW_23), measurementRecord.wcts);
        }

        // set alert image depending on these conditions
        if ((measurementRecord.wo == true) || (measurementRecord.wot == true))
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(0), "drawable", context.getPackageName()));

        // Runs after the open-image check, so when an open flag and a closed flag are both true
        // the closed image at index 1 wins. When no flag is set, the image view keeps its previous
        // drawable.
        if ((measurementRecord.wc == true) || (measurementRecord.wct == true))
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(1), "drawable", context.getPackageName()));

        // Empty strings here clear the labels left by an earlier row.
        holder.labelType.setText(type);
        holder.labelDescription.setText(description);
        // The end text is always cleared, and the panel stays INVISIBLE as getView left it.
        holder.labelEndEvents.setText("");

        // Formatted through the global date/time settings. The date label's visibility is left as
        // getView set it, which is VISIBLE.
        String alertTime = globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts);
        holder.labelDate.setText(alertTime);
        return rowView;
    }

    /**
     * Fills a row from the generic measurement record. The blocks run in this order: first
     * temperature high and low, second temperature high and low, humidity high and low, ppm high,
     * second humidity high and low, pressure high and low, then pressure rise and fall. Each block
     * overwrites the type, description and image, and a block with an end event also overwrites
     * the end text, so the last matching block decides the row. Example: with t1hi and hhi both
     * set, the humidity texts and image are shown.
     */
    private View getAlertsForOtherTypes(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)
    {
        // Defaults if no flag matches: empty labels and no end text, so the end panel stays
        // hidden.
        String type = "";
        String description = "";
        String end_alert_text = "";
        String alertTime;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Record for the 0-based row. Blocks below can write into its tsEndEvent field.
        RMMeasurementRecord measurementRecord = RMAlertsViewController.getMeasurementRecord(row);

        // Unit strings indexed by sensor type: the blocks pick an index per sensor type and use
        // the same index into the image-name list.
        ArrayList<String> arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        final ArrayList<String> arrayImageStr = RMAlertsViewController.getArrayImagesStr();
        ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType(); // enum value of whole catalog

        // ----------------------
        // high temperature
        // ----------------------
        if ((measurementRecord.t1hi == true) || (measurementRecord.t1hise == true) || (measurementRecord.t1hiee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp1 = measurementRecord.t1;
            // The alert threshold that was crossed, shown next to the measured value.
            float alert_value = measurementRecord.t1his;

            // Both the reading and the threshold are converted, so the description never mixes
            // Celsius and Fahrenheit.
            if (globalData.setting_Units_use_celsius == false)
            {
                temp1 = globalData.getFahrenheitFromCelsius(temp1);
                alert_value = globalData.getFahrenheitFromCelsius(alert_value);
            }

            // for sensor types 18 + 21 use index=1 (other sensor units than default temp), else 0
            int indexSensorUnit = 0;
            // Example: for type 18 or 21 both the unit and the image come from index 1; for any
            // other type they come from index 0.
            if (sensorType == SENSOR_ID_18_TYPE_P_T_H) indexSensorUnit = 1;
            if (sensorType == SENSOR_ID_21_TYPE_CO2_T_H) indexSensorUnit = 1;

            type = NSLocalizedString(R.string.ALERTS_05);
            // Locale.ENGLISH forces a decimal point whatever the device language. The format takes
            // four arguments: value, unit, threshold, unit.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),
                    temp1, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));

            // set alert image
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));

            // if end event not available then clear background color
            if ((measurementRecord.t1hise) && (!measurementRecord.t1hiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t1hiee)
            {
                // When an end event has no time of its own, the start time ts is written into the
                // record. Example: ts = 1000 and tsEndEvent = 0 give tsEndEvent = 1000, so the end
                // text shows that time. The final check then finds ts equal to tsEndEvent and
                // hides the date label, so the same time does not appear twice.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                // ALERTS_09 receives the end time already formatted as a string.
                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        } // high temp alert or hystheresis event or end of hysteresis event

        // ----------------------
        // low temperature
        // ----------------------
        if ((measurementRecord.t1lo == true) || (measurementRecord.t1lose == true) || (measurementRecord.t1loee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp1 = measurementRecord.t1;
            // Low threshold for the same first temperature.
            float alert_value = measurementRecord.t1los;

            // Converted for the same reason as in the high-temperature block.
            if (globalData.setting_Units_use_celsius == false)
            {
                temp1 = globalData.getFahrenheitFromCelsius(temp1);
                alert_value = globalData.getFahrenheitFromCelsius(alert_value);
            }

            // for sensor types 18 + 21 use index=1 (other sensor units than default temp), else 0
            int indexSensorUnit = 0;
            // Same unit choice as the high-temperature block: index 1 for types 18 and 21, index 0
            // otherwise.
            if (sensorType == SENSOR_ID_18_TYPE_P_T_H) indexSensorUnit = 1;
            if (sensorType == SENSOR_ID_21_TYPE_CO2_T_H) indexSensorUnit = 1;

            // Low-temperature strings; the format arguments are in the same order as for the high
            // alert.
            type = NSLocalizedString(R.string.ALERTS_11);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),
                    temp1, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));

            // Image name from the same index as the unit string.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
            // if end event not available then clear background color
            if ((measurementRecord.t1lose) && (!measurementRecord.t1loee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t1loee)
            {
                // Same fallback to ts as in the high-temperature block, with the same effect on
                // the date label.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                // Overwrites any end text from the high-temperature block if both blocks match.
                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        } // low temp alert or hystheresis event or end of hysteresis event

        // ----------------------
        // second temperrature
        // ----------------------
        if ((measurementRecord.t2hi == true) || (measurementRecord.t2hise == true) || (measurementRecord.t2hiee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp2 = measurementRecord.t2;
            // High threshold for the second temperature channel.
            float alert_value = measurementRecord.t2his;

            // Types 04 and 17 show fixed texts without values. This branch does no Fahrenheit
            // conversion, because no temperature is printed.
            if ((sensorType == SENSOR_ID_04_TYPE_T_HS_H) || (sensorType == SENSOR_ID_17_TYPE_T_AC))
            {
                if (sensorType == SENSOR_ID_04_TYPE_T_HS_H)
                {
                    // Type 04 shows the image at index 2.
                    type = NSLocalizedString(R.string.SENSOR_07);
                    description = NSLocalizedString(R.string.ALERTS_22);
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(2), "drawable", context.getPackageName()));
                }
                else
                {
                    // Type 17 shows the image at index 1.
                    type = NSLocalizedString(R.string.ID17_SENSOR);
                    description = NSLocalizedString(R.string.ID17_ALERT_INFO);
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(1), "drawable", context.getPackageName()));
                }
            }
            else
            {
                // Only the value-showing branches convert to Fahrenheit.
                if (globalData.setting_Units_use_celsius == false)
                {
                    temp2 = globalData.getFahrenheitFromCelsius(temp2);
                    alert_value = globalData.getFahrenheitFromCelsius(alert_value);
                }

                // Types 05 and 07 use unit and image index 3 with the same high-temperature
                // strings as the first channel.
                if ((sensorType == SENSOR_ID_05_TYPE_T_TP_Q_H) || (sensorType == SENSOR_ID_07_TYPE_T_H_T_H))
                {
                    type = NSLocalizedString(R.string.ALERTS_05);
                    description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),
                            temp2, arrayUnitsStr.get(3),
                            alert_value, arrayUnitsStr.get(3));
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(3), "drawable", context.getPackageName()));
                }
                else
                {
                    // for sensor types 01 or 0F use index=1 (outer temp), else 2
                    int ind = (sensorType == SENSOR_ID_01_TYPE_T_TP || sensorType == SENSOR_ID_0F_TYPE_T_TP) ? 1 : 2;

                    // Second-channel strings. Example: type 01 or 0F gives ind = 1; any other type
                    // in this branch gives ind = 2.
                    type = NSLocalizedString(R.string.ALERTS_13);
                    description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_14),
                            temp2, arrayUnitsStr.get(ind),
                            alert_value, arrayUnitsStr.get(ind));
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(ind), "drawable", context.getPackageName()));
                }
            }
            // if end event not available then clear background color
            if ((measurementRecord.t2hise) && (!measurementRecord.t2hiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t2hiee)
            {
                // Same ts fallback for the end event as in the other blocks.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                // Overwrites end text from any earlier block.
                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        } // high temp alert or hystheresis event or end of hysteresis event

        // Second-channel low alert. Unlike the high block, types 04 and 17 get no special case
        // here, so they get a converted value text too.
        if ((measurementRecord.t2lo == true) || (measurementRecord.t2lose == true) || (measurementRecord.t2loee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp2 = measurementRecord.t2;
            // Low threshold for the second channel.
            float alert_value = measurementRecord.t2los;

            if (globalData.setting_Units_use_celsius == false)
            {
                temp2 = globalData.getFahrenheitFromCelsius(temp2);
                alert_value = globalData.getFahrenheitFromCelsius(alert_value);
            }

            // Types 05 and 07 again use index 3 for unit and image.
            if ((sensorType == SENSOR_ID_05_TYPE_T_TP_Q_H) || (sensorType == SENSOR_ID_07_TYPE_T_H_T_H))
            {
                type = NSLocalizedString(R.string.ALERTS_11);
                description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),
                        temp2, arrayUnitsStr.get(3),
                        alert_value, arrayUnitsStr.get(3));
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(3), "drawable", context.getPackageName()));
            }
            else
            {
                // for sensor types 01 or 0F use index=1 (outer temp), else 2
                int indexSensorUnit = (sensorType == SENSOR_ID_01_TYPE_T_TP || sensorType == SENSOR_ID_0F_TYPE_T_TP) ? 1 : 2;
                // Unit and image index as in the high block: 1 for types 01 and 0F, 2 otherwise.
                type = NSLocalizedString(R.string.ALERTS_15);
                description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_16),
                        temp2, arrayUnitsStr.get(indexSensorUnit),
                        alert_value, arrayUnitsStr.get(indexSensorUnit));
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
            }

            // if end event not available then clear background color
            if ((measurementRecord.t2lose) && (!measurementRecord.t2loee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t2loee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        }

        // ----------------------
        // humidity
        // ----------------------
        if ((measurementRecord.hhi == true) || (measurementRecord.hhise == true) || (measurementRecord.hhiee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.h;
            // Humidity is printed without any unit conversion.
            float alert_value = measurementRecord.hhis;

            // for sensor id 18 and 21 use index 2, else 1
            int indexSensorUnit = (sensorType == SENSOR_ID_18_TYPE_P_T_H) ? 2 : 1;
            // Example: type 18 or 21 gives index 2; type 07 gives index 1.
            indexSensorUnit = (sensorType == SENSOR_ID_21_TYPE_CO2_T_H) ? 2 : indexSensorUnit;

            // Humidity-high strings, with the value and threshold formatted by the ALERTS_18
            // placeholders.
            type = NSLocalizedString(R.string.ALERTS_17);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),
                    sensor_value, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));

            // if end event not available then clear background color
            if ((measurementRecord.hhise) && (!measurementRecord.hhiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hhiee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        }

        // Humidity low: same index rule and the same end-event handling as the high block.
        if ((measurementRecord.hlo == true) || (measurementRecord.hlose == true) || (measurementRecord.hloee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.h;
            // Low humidity threshold.
            float alert_value = measurementRecord.hlos;

            // for sensor id 18 and 21 use index 2, else 1
            int indexSensorUnit = (sensorType == SENSOR_ID_18_TYPE_P_T_H) ? 2 : 1;
            // Type 21 overrides the index after the type 18 check; the two conditions never both
            // match, so the order does not change the result.
            indexSensorUnit = (sensorType == SENSOR_ID_21_TYPE_CO2_T_H) ? 2 : indexSensorUnit;

            // Humidity-low strings.
            type = NSLocalizedString(R.string.ALERTS_19);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20),
                    sensor_value, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));

            // if end event not available then clear background color
            if ((measurementRecord.hlose) && (!measurementRecord.hloee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hloee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        }

        // ppm
        if ((measurementRecord.ppmhi == true) || (measurementRecord.ppmhise == true) || (measurementRecord.ppmhiee == true))
        {
            // The ppm reading and its high threshold, printed without conversion.
            float sensor_value = measurementRecord.ppm;
            float alert_value = measurementRecord.ppmhis;

            // Unit index 2 is the default for every type except 21.
            int indexSensorUnit = 2;
            // For type 21 the unit and the image both use index 0.
            if (sensorType == SENSOR_ID_21_TYPE_CO2_T_H)
            {
                indexSensorUnit = 0; // ppm only
                type = NSLocalizedString(R.string.SENSOR_06);
                description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_21),
                        sensor_value, arrayUnitsStr.get(indexSensorUnit),
                        alert_value, arrayUnitsStr.get(indexSensorUnit));
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
            }
            else
            {
                // Same text as the type 21 branch but with unit index 2. The image is set only
                // once, after the end-event handling below.
                type = NSLocalizedString(R.string.SENSOR_06);
                description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_21),
                        sensor_value, arrayUnitsStr.get(indexSensorUnit),
                        alert_value, arrayUnitsStr.get(indexSensorUnit));
            }

            // if end event not available then clear background color
            if ((measurementRecord.ppmhise) && (!measurementRecord.ppmhiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.ppmhiee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Uses the index chosen above: 0 for type 21, 2 otherwise. For type 21 this sets the
            // same image a second time.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
        }

        // Second humidity channel, with unit and image fixed at index 3 for every sensor type.
        if ((measurementRecord.h2hi == true) || (measurementRecord.h2hise == true) || (measurementRecord.h2hiee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.h2;
            // High threshold of the second humidity channel.
            float alert_value = measurementRecord.h2his;

            int indexSensorUnit = 3; //  humidity 3
            type = NSLocalizedString(R.string.ALERTS_17);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),
                    sensor_value, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));

            // if end event not available then clear background color
            if ((measurementRecord.h2hise) && (!measurementRecord.h2hiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.h2hiee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Image set after the end-event handling, from the same index 3.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
        }

        // Second humidity low, mirroring the high block.
        if ((measurementRecord.h2lo == true) || (measurementRecord.h2lose == true) || (measurementRecord.h2loee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.h2;
            // Low threshold of the second humidity channel.
            float alert_value = measurementRecord.h2los;

            int indexSensorUnit = 3; // humidity 3
            type = NSLocalizedString(R.string.ALERTS_19);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20),
                    sensor_value, arrayUnitsStr.get(indexSensorUnit),
                    alert_value, arrayUnitsStr.get(indexSensorUnit));

            // if end event not available then clear background color
            if ((measurementRecord.h2lose) && (!measurementRecord.h2loee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.h2loee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Same index 3 image.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexSensorUnit), "drawable", context.getPackageName()));
        }

        // --------------------------------------------------------------------------------
        // ID18 set image depending on theme
        // --------------------------------------------------------------------------------
        if ((measurementRecord.aphi == true) || (measurementRecord.aphise == true) || (measurementRecord.aphiee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.ap;
            // Pressure reading and high threshold, always with unit index 0.
            float alert_value  = measurementRecord.aphis;

            // Further down in this block, the image for type 18 with theme 0 is the bitmap
            // preloaded on the global data; every other case uses the drawable named at index 0.
            type = NSLocalizedString(R.string.ID18_05);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_06),
                    sensor_value, arrayUnitsStr.get(0), alert_value, arrayUnitsStr.get(0));

            // if end event not available then clear background color
            if ((measurementRecord.aphise) && (!measurementRecord.aphiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.aphiee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                // Overwrites the end text of every earlier block.
                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // set image depending on sensor type and theme
            if ((sensorType == SENSOR_ID_18_TYPE_P_T_H) && (globalData.globalTheme.themeNr == 0))
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(0), "drawable", context.getPackageName()));
        }

        if ((measurementRecord.aplo == true) || (measurementRecord.aplose == true) || (measurementRecord.aploee == true))
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.ap;
            // Pressure low threshold; the image rule is the same as in the high block.
            float alert_value  = measurementRecord.aplos;

            // Pressure-low strings, with the unit taken from index 0.
            type = NSLocalizedString(R.string.ID18_07);
            description =  String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_08),
                    sensor_value, arrayUnitsStr.get(0), alert_value, arrayUnitsStr.get(0));

            // if end event not available then clear background color
            if ((measurementRecord.aplose) && (!measurementRecord.aploee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.aploee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // set image depending on sensor type and theme
            if ((sensorType == SENSOR_ID_18_TYPE_P_T_H) && (globalData.globalTheme.themeNr == 0))
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(0), "drawable", context.getPackageName()));
        }

        // Pressure-change alerts have a single flag and no start or end events. They never change
        // the end text or the end label's background.
        if (measurementRecord.apcr == true)
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.ap;
            // The change amount and the time span are read from the record and printed as given.
            float difference = measurementRecord.apcrt;
            float delta_time   = measurementRecord.apcrdt;

            type = NSLocalizedString(R.string.ID18_09);

            // The format takes five arguments: value, unit, difference, unit and the time span.
            // The time span is a float, so its placeholder decides how many decimals appear.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_10),
                    sensor_value, arrayUnitsStr.get(0),
                    difference, arrayUnitsStr.get(0),
                    delta_time);

            // set image depending on sensor type and theme
            if ((sensorType == SENSOR_ID_18_TYPE_P_T_H) && (globalData.globalTheme.themeNr == 0))
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(0), "drawable", context.getPackageName()));
        }

        // Pressure-fall alert; it is handled like the rise alert and runs last, so it wins over
        // every other block.
        if (measurementRecord.apcf == true)
        {
            // get alert value and measured value
            float sensor_value = measurementRecord.ap;
            // Change amount and time span for the fall alert.
            float difference = measurementRecord.apcft;
            float delta_time   = measurementRecord.apcfdt;

            type = NSLocalizedString(R.string.ID18_11);

            // Same five-argument layout as the rise alert.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_12),
                    sensor_value, arrayUnitsStr.get(0),
                    difference, arrayUnitsStr.get(0),
                    delta_time);

            // set image depending on sensor type and theme
            if ((sensorType == SENSOR_ID_18_TYPE_P_T_H) && (globalData.globalTheme.themeNr == 0))
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(0), "drawable", context.getPackageName()));
        }

        // The final texts are whatever the last matching block wrote, or empty if no block
        // matched.
        holder.labelType.setText(type);
        holder.labelDescription.setText(description);

        // Example: if no end flag was set, end_alert_text is still empty and the panel stays
        // INVISIBLE from getView.
        if (end_alert_text.length() != 0)
            holder.layoutEndEvents.setVisibility(View.VISIBLE);

        // Set even when empty, which clears text left by a recycled row.
        holder.labelEndEvents.setText(end_alert_text);

        // Date of first alert
        alertTime = globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts);
        // Date of the alert itself, taken from ts.
        holder.labelDate.setText(alertTime);

        // use == instead of .equals, because the referenced object is the same as the time of the end event
        if (measurementRecord.ts == measurementRecord.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);

        // Returns the same view it received.
        return rowView;
    }

    /**
     * Fills a row for the multi-channel record. The channel is a global setting, so every row
     * shows the same channel. The temperature and humidity checks use index-based helper methods
     * instead of named flags. The blocks run as temperature high, temperature low, humidity high,
     * humidity low; the last match wins, as in the generic method.
     */
    private View getAlertsForType_11(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)
    {
        String type = "";
        String description = "";
        String end_alert_text = "";
        String alertTime;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Record for the 0-based row. Its tsEndEvent field may be filled from ts below.
        RM3Plus1MeasurementRecord measurementRecord = RMAlertsViewController.get3Plus1MeasurementRecord(row);

        ArrayList<String> arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        final ArrayList<String> arrayImageStr = RMAlertsViewController.getArrayImagesStr();
        ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();
        // Read from the global data on every bind, so changing the setting changes every row on
        // the next redraw.
        int index = globalData.typ11SelectedChannel; // selected channel
        // Humidity slot of the same channel, offset by FIRST_HUMIDITY_POSITION. It is used both
        // for record queries and as the unit index.
        int indexRH = index + RM3Plus1MeasurementRecord.FIRST_HUMIDITY_POSITION;

        // Unlike the units, the image indexes are fixed per measurement kind and do not depend on
        // the channel.
        final int indexImageTemp = 0;
        final int indexImageHumidity = 1;

        // high temperature
        if (measurementRecord.hasHighAlertOrEventForIndex(index, true))
        {
            // get data, and alert values
            float sensor_value = measurementRecord.getValueForPosition(index, sensorType);
            // The helper gets the sensor type along with the position. This method does no
            // Fahrenheit conversion of its own.
            float alert_value  = measurementRecord.getAlertValueForPosition(index, true);

            type = NSLocalizedString(R.string.ALERTS_05);
            // The unit comes from the channel index, so the unit list must have an entry for each
            // channel and humidity position in use.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),
                    sensor_value, arrayUnitsStr.get(index),
                    alert_value, arrayUnitsStr.get(index));

            // if end event not available then clear background color
            if ((measurementRecord.hasStartEventForIndex(index)) && (!measurementRecord.hasEndEventForIndex(index)))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hasEndEventForIndex(index))
            {
                // Same ts fallback for the end event as in the other fill methods.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexImageTemp), "drawable", context.getPackageName()));
        }

        // low temperature
        if (measurementRecord.hasHighAlertOrEventForIndex(index, false))
        {
            // get data, and alert values
            float sensor_value = measurementRecord.getValueForPosition(index, sensorType);
            // The false flag selects the other alert value from the same helper; this block writes
            // the low-temperature strings.
            float alert_value  = measurementRecord.getAlertValueForPosition(index, false);

            // Low-temperature strings in the same argument order.
            type = NSLocalizedString(R.string.ALERTS_11);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),
                    sensor_value, arrayUnitsStr.get(index),
                    alert_value, arrayUnitsStr.get(index));

            // if end event not available then clear background color
            if ((measurementRecord.hasStartEventForIndex(index)) && (!measurementRecord.hasEndEventForIndex(index)))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hasEndEventForIndex(index))
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Temperature image, the same as for the high alert.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexImageTemp), "drawable", context.getPackageName()));
        }

        // high humidity
        if (measurementRecord.hasHighAlertOrEventForIndex(indexRH, true))
        {
            // get data, and alert values
            float sensor_value = measurementRecord.getValueForPosition(indexRH, sensorType);
            // Threshold for the humidity position of the channel.
            float alert_value  = measurementRecord.getAlertValueForPosition(indexRH, true);

            // Humidity-high strings, with the unit looked up by indexRH.
            type = NSLocalizedString(R.string.ALERTS_17);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),
                    sensor_value, arrayUnitsStr.get(indexRH),
                    alert_value, arrayUnitsStr.get(indexRH));

            // if end event not available then clear background color
            if ((measurementRecord.hasStartEventForIndex(indexRH)) && (!measurementRecord.hasEndEventForIndex(indexRH)))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hasEndEventForIndex(indexRH))
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Humidity image at the fixed index 1.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexImageHumidity), "drawable", context.getPackageName()));
        }

        // low humidity
        if (measurementRecord.hasHighAlertOrEventForIndex(indexRH, false))
        {
            // get data, and alert values
            float sensor_value = measurementRecord.getValueForPosition(indexRH, sensorType);
            // The false flag again; this block writes the humidity-low strings.
            float alert_value  = measurementRecord.getAlertValueForPosition(indexRH, false);

            // Humidity-low strings.
            type = NSLocalizedString(R.string.ALERTS_19);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20),
                    sensor_value, arrayUnitsStr.get(indexRH),
                    alert_value, arrayUnitsStr.get(indexRH));

            // if end event not available then clear background color
            if ((measurementRecord.hasStartEventForIndex(indexRH)) && (!measurementRecord.hasEndEventForIndex(indexRH)))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.hasEndEventForIndex(indexRH))
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexImageHumidity), "drawable", context.getPackageName()));
        }

        // Last matching block wins; empty if none matched.
        holder.labelType.setText(type);
        holder.labelDescription.setText(description);

        // The panel is shown only when some block produced end text.
        if (end_alert_text.length() != 0)
            holder.layoutEndEvents.setVisibility(View.VISIBLE);

        // Set even when empty, which clears text left by a recycled row.
        holder.labelEndEvents.setText(end_alert_text);

        // Date of first alert
        alertTime = globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts);
        // Date of the alert from ts.
        holder.labelDate.setText(alertTime);

        // use == instead of .equals, because the referenced object is the same as the time of the end event
        if (measurementRecord.ts == measurementRecord.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);

        // Returns the view it received.
        return rowView;
    }

    /**
     * Fills a smoke detector row. A smoke alert block names the linked detectors that raised the
     * alert, then a high-temperature block may overwrite the type and description. Unlike the
     * other methods, the end time is shown only when the record already holds a positive
     * tsEndEvent; ts is never used as a fallback, and the date label's visibility is never
     * changed.
     */
    private View getAlertsForType_0A(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)
    {
        String type = "";
        String description = "";
        String end_alert_text = "";
        String alertTime;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Smoke detector record for the 0-based row.
        RMSmokeDetectorMeasurementRecord measurementRecord = RMAlertsViewController.getSmokeDetectorMeasurementRecord(row);

        ArrayList<String> arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        final ArrayList<String> arrayImageStr = RMAlertsViewController.getArrayImagesStr();
        ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();

        // Index 0 gives the smoke alert image; index 4 gives the temperature image and unit.
        int indexAlert = 0; // smoke detector alert
        int indexTemp = 4; // temperature alert
        // Holds each linked detector's user-given name in turn.
        String unit = "";

        // One device record for the whole list; it supplies the names of detectors 1 to 4.
        RMSensorDeviceRecord deviceRecord = RMAlertsViewController.getSensorDeviceRecord();

        // -----------------------------
        // ALERT: Smoke detector has an ongoing alert:
        // -----------------------------
        if (measurementRecord.getHasAlertAsBitmask() > 0)
        {
            // Base text; the detector names and a closing period are appended to it below.
            type        = NSLocalizedString(R.string.SMOKE_06);
            description = NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_ALERT_INFO);

            // A non-empty device name is quoted; an empty one falls back to a numbered default
            // string. Example: a1a and a3a set, sd1name "Hall" and sd3name empty give base text +
            // " 'Hall' " + SMOKE_16 + " '" + SMOKE_09 + "'." at the end.
            if (measurementRecord.a1a == true)
            {
                unit = deviceRecord.sd1name;
                if (unit.length() > 0)
                    description += String.format(" '%s'", unit);
                else
                    description += String.format(" '%s'", NSLocalizedString(R.string.SMOKE_07));
            }
            if (measurementRecord.a2a == true)
            {
                // The SMOKE_16 separator goes in only when a name was already appended before this
                // one.
                if (measurementRecord.a1a == true)
                    description += String.format(" %s", NSLocalizedString(R.string.SMOKE_16));

                unit = deviceRecord.sd2name;
                if (unit.length() > 0)
                    description += String.format(" '%s'", unit);
                else
                    description += String.format(" '%s'", NSLocalizedString(R.string.SMOKE_08));
            }
            if (measurementRecord.a3a == true)
            {
                // The non-short-circuit | on booleans gives the same result as || here.
                if (measurementRecord.a1a | measurementRecord.a2a)
                    description += String.format(" %s", NSLocalizedString(R.string.SMOKE_16));

                unit = deviceRecord.sd3name;
                if (unit.length() > 0)
                    description += String.format(" '%s'", unit);
                else
                    description += String.format(" '%s'", NSLocalizedString(R.string.SMOKE_09));
            }
            if (measurementRecord.a4a == true)
            {
                // A separator is needed if any of the first three detectors was already named.
                if (measurementRecord.a1a | measurementRecord.a2a | measurementRecord.a3a)
                    description += String.format(" %s", NSLocalizedString(R.string.SMOKE_16));

                unit = deviceRecord.sd4name;
                if (unit.length() > 0)
                    description += String.format(" '%s'", unit);
                else
                    description += String.format(" '%s'", NSLocalizedString(R.string.SMOKE_10));
            }
            // Closes the sentence after the last name.
            description += ".";

            // time of end event
            if (measurementRecord.tsEndEvent > 0)
            {
                // Raw global green, not the theme-adjusted color that getView applied.
                holder.labelEndEvents.setBackgroundColor(globalData.globalGreenColor);
                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
                // Made visible here directly; the check on end_alert_text further down would also
                // do it.
                holder.labelEndEvents.setVisibility(View.VISIBLE);
            }

            // set alert smoke detector image, colored depending on theme
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImageStr.get(indexAlert), "drawable", context.getPackageName()));
            // Every theme except 0 gets the icon recolored to the theme's text color.
            if (globalData.globalTheme.themeNr != 0)
                source = RMTabhostViewControllerFrag.colorImageFast(source, globalData.globalTheme.getTextColor(globalData.globalTextColor));

            holder.imagesType.setImageBitmap(source);
        }

        // -----------------------------
        // high temperature
        // -----------------------------
        if ((measurementRecord.t1hi == true) || (measurementRecord.t1hiee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp1 = measurementRecord.t1;
            // The threshold field used here is t1hison, not the t1his used by the other record
            // types.
            float temp1his = measurementRecord.t1hison;

            // Both values are converted together so the units match.
            if (globalData.setting_Units_use_celsius == false)
            {
                temp1 = globalData.getFahrenheitFromCelsius(temp1);
                temp1his = globalData.getFahrenheitFromCelsius(temp1his);
            }

            // Overwrites the smoke alert's type and description when both blocks match.
            type = NSLocalizedString(R.string.ALERTS_05);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),
                    temp1, arrayUnitsStr.get(indexTemp),
                    temp1his, arrayUnitsStr.get(indexTemp));

            // if end event not available then clear background color
            if (measurementRecord.t1hiee == false)
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t1hiee)
            {
                // The end time is shown only if the record holds a positive end timestamp.
                if (measurementRecord.tsEndEvent > 0)
                {
                    // Green is restored here because the line above made it transparent when there
                    // was no end flag.
                    holder.labelEndEvents.setBackgroundColor(globalData.globalGreenColor);
                    end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                            globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
                    holder.labelEndEvents.setVisibility(View.VISIBLE);
                }
            }

            // Temperature image at index 4, replacing the smoke image when both blocks match.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexTemp), "drawable", context.getPackageName()));
        } // measuredTemp1 value above alert of low hystheresis or high hysteresis

        // Empty if neither block matched.
        holder.labelType.setText(type);
        holder.labelDescription.setText(description);

        // The smoke block may already have made the panel visible; this covers the temperature
        // path.
        if (end_alert_text.length() != 0)
            holder.layoutEndEvents.setVisibility(View.VISIBLE);

        // Set even when empty, which clears text left by a recycled row.
        holder.labelEndEvents.setText(end_alert_text);

        // Date of last alert
        alertTime = globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts);
        // The date label stays VISIBLE as getView left it.
        holder.labelDate.setText(alertTime);

        // Returns the view it received.
        return rowView;
    } // private View getAlertsForType_0A(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)

    /**
     * Fills a humidity monitor row. Blocks for temperature high and low and humidity high and low
     * work like the generic method. Two more blocks report averaged-humidity alerts over several
     * windows; they never produce end text. As elsewhere, each matching block overwrites the texts
     * and image, so the last match wins.
     */
    private View getAlertsForType_12(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder)
    {
        String type = "";
        String description = "";
        String end_alert_text = "";
        String alertTime;
        // Shared by all blocks; each block assigns both before reading them.
        float sensor_value, alert_value;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Humidity monitor record for the 0-based row.
        RMHumidityMonitorMeasurementRecord measurementRecord = RMAlertsViewController.getHumidityMonitorMeasurementRecord(row);

        ArrayList<String> arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        final ArrayList<String> arrayImageStr = RMAlertsViewController.getArrayImagesStr();

        // Fixed indexes: 0 for the temperature unit and image, 1 for humidity.
        int indexTemp = 0;
        int indexHumidity = 1;

        // -----------------------------
        // high temperature
        // -----------------------------
        if ((measurementRecord.t1hi == true) || (measurementRecord.t1hise == true) || (measurementRecord.t1hiee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp1 = measurementRecord.t1;
            // High temperature threshold.
            alert_value = measurementRecord.t1his;

            // Both values are converted so the text uses a single scale.
            if (globalData.setting_Units_use_celsius == false)
            {
                temp1 = globalData.getFahrenheitFromCelsius(temp1);
                alert_value = globalData.getFahrenheitFromCelsius(alert_value);
            }

            // Same four-argument layout as the other high-temperature texts.
            type = NSLocalizedString(R.string.ALERTS_05);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),
                    temp1, arrayUnitsStr.get(indexTemp),
                    alert_value, arrayUnitsStr.get(indexTemp));

            // if end event not available then clear background color
            if ((measurementRecord.t1hise) && (!measurementRecord.t1hiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t1hiee)
            {
                // Same ts fallback for the end event; it later hides the date label.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Temperature image at index 0.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexTemp), "drawable", context.getPackageName()));
        } // measuredTemp1 value above alert of low hystheresis or high hysteresis

        // ----------------------
        // low temperature
        // ----------------------
        if ((measurementRecord.t1lo == true) || (measurementRecord.t1lose == true) || (measurementRecord.t1loee == true))
        {
            // convert temp to fahrenheit if necessary
            float temp1 = measurementRecord.t1;
            // Low temperature threshold.
            alert_value = measurementRecord.t1los;

            // Converted for the same reason as in the high block.
            if (globalData.setting_Units_use_celsius == false)
            {
                temp1 = globalData.getFahrenheitFromCelsius(temp1);
                alert_value = globalData.getFahrenheitFromCelsius(alert_value);
            }

            // Low-temperature strings in the same argument order.
            type = NSLocalizedString(R.string.ALERTS_11);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),
                    temp1, arrayUnitsStr.get(indexTemp),
                    alert_value, arrayUnitsStr.get(indexTemp));

            // if end event not available then clear background color
            if ((measurementRecord.t1lose) && (!measurementRecord.t1loee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if (measurementRecord.t1loee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Temperature image at index 0.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexTemp), "drawable", context.getPackageName()));
        } // measuredTemp1 value below alert of low hystheresis or high hysteresis

        // ----------------------
        // high humidity
        // ----------------------
        if ((measurementRecord.h1hi == true) || (measurementRecord.h1hise == true) || (measurementRecord.h1hiee == true))
        {
            // get alert value and measured value
            sensor_value = measurementRecord.h;
            // Humidity is printed without conversion; the threshold is h1his.
            alert_value = measurementRecord.h1his;

            // Humidity-high strings using unit index 1.
            type = NSLocalizedString(R.string.ALERTS_17);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),
                    sensor_value, arrayUnitsStr.get(indexHumidity),
                    alert_value, arrayUnitsStr.get(indexHumidity));

            // if end event not available then clear background color
            if ((measurementRecord.h1hise) && (!measurementRecord.h1hiee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if(measurementRecord.h1hiee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Humidity image at index 1.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexHumidity), "drawable", context.getPackageName()));
        } // measuredHumidity value above alert of low hystheresis or high hysteresis

        // ----------------------
        // low humidity
        // ----------------------
        if ((measurementRecord.h1lo == true) || (measurementRecord.h1lose == true) || (measurementRecord.h1loee == true))
        {
            // get alert value and measured value
            sensor_value = measurementRecord.h;
            // Low humidity threshold.
            alert_value = measurementRecord.h1los;

            // Humidity-low strings using unit index 1.
            type = NSLocalizedString(R.string.ALERTS_19);
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20),
                    sensor_value, arrayUnitsStr.get(indexHumidity),
                    alert_value, arrayUnitsStr.get(indexHumidity));

            // if end event not available then clear background color
            if ((measurementRecord.h1lose) && (!measurementRecord.h1loee))
                holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // time of end event
            if(measurementRecord.h1loee)
            {
                // Same ts fallback for the end event.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;

                end_alert_text = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),
                        globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            // Humidity image at index 1.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexHumidity), "drawable", context.getPackageName()));
        } // measuredHumidity value below alert of low hystheresis or high hysteresis

        // ----------------------
        // 3h, 24h, 7d or 30d avg hysteresis high
        // ----------------------
        if((measurementRecord.h3havghi | measurementRecord.h24havghi | measurementRecord.h7davghi | measurementRecord.h30davghi))
        {
            // The block runs only when at least one of the four flags is set, and each set flag
            // assigns both values, so these defaults are always overwritten.
            sensor_value = RMMeasurementRecord.MISSING_FLOAT_VALUE;
            alert_value = RMMeasurementRecord.MISSING_FLOAT_VALUE;

            // The windows are checked from shortest to longest, so the longest set window wins.
            // Example: h3havghi and h7davghi both set show the 7-day average, its threshold and
            // HUMIDITY_MONITOR_ALERTS_3.
            if (measurementRecord.h3havghi)
            {
                sensor_value  = measurementRecord.h3havg;
                alert_value = measurementRecord.h3havghis;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_1);
            }
            if (measurementRecord.h24havghi)
            {
                sensor_value  = measurementRecord.h24havg;
                alert_value = measurementRecord.h24havghis;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_2);
            }
            if (measurementRecord.h7davghi)
            {
                sensor_value  = measurementRecord.h7davg;
                alert_value = measurementRecord.h7davghis;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_3);
            }
            if (measurementRecord.h30davghi)
            {
                sensor_value  = measurementRecord.h30davg;
                alert_value = measurementRecord.h30davghis;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_4);
            }

            // Uses the same format as the humidity-high alert; the type text tells which window.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),
                    sensor_value, arrayUnitsStr.get(indexHumidity),
                    alert_value, arrayUnitsStr.get(indexHumidity));

            // no end event available -> always clear background color
            holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // Humidity image, the same for every window.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexHumidity), "drawable", context.getPackageName()));
        }

        // ----------------------
        // 3h, 24h, 7d or 30d avg hysteresis low
        // ----------------------
        if((measurementRecord.h3havglo | measurementRecord.h24havglo | measurementRecord.h7davglo | measurementRecord.h30davglo))
        {
            // Always overwritten for the same reason as in the high block.
            sensor_value = RMMeasurementRecord.MISSING_FLOAT_VALUE;
            alert_value = RMMeasurementRecord.MISSING_FLOAT_VALUE;

            // Shortest to longest again, so the longest set window wins.
            if (measurementRecord.h3havglo)
            {
                sensor_value = measurementRecord.h3havg;
                alert_value = measurementRecord.h3havglos;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_5);
            }
            if (measurementRecord.h24havglo)
            {
                sensor_value = measurementRecord.h24havg;
                alert_value = measurementRecord.h24havglos;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_6);
            }
            if (measurementRecord.h7davglo)
            {
                sensor_value = measurementRecord.h7davg;
                alert_value = measurementRecord.h7davglos;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_7);
            }
            if (measurementRecord.h30davglo)
            {
                sensor_value = measurementRecord.h30davg;
                alert_value = measurementRecord.h30davglos;
                type = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_8);
            }

            // Uses ALERTS_12, the low-alert format, with the humidity unit.
            description = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),
                    sensor_value, arrayUnitsStr.get(indexHumidity),
                    alert_value, arrayUnitsStr.get(indexHumidity));

            // no end event available -> always clear background color
            holder.labelEndEvents.setBackgroundColor(Color.TRANSPARENT);

            // Humidity image at index 1.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImageStr.get(indexHumidity), "drawable", context.getPackageName()));
        }

        // Last matching block wins; the average blocks never set end text.
        holder.labelType.setText(type);
        holder.labelDescription.setText(description);

        // The panel is shown only if a temperature or humidity block produced end text.
        if (end_alert_text.length() != 0)
            holder.layoutEndEvents.setVisibility(View.VISIBLE);

        // Set even when empty, which clears text left by a recycled row.
        holder.labelEndEvents.setText(end_alert_text);

        // Date of first alert
        alertTime = globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts);
        // Date of the alert from ts.
        holder.labelDate.setText(alertTime);

        // Equal when a block above copied ts into tsEndEvent, so the time is shown only once, in
        // the end text.
        if (measurementRecord.ts == measurementRecord.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);

        // Returns the view it received.
        return rowView;
    }

    /**
     * Formats a value with the unit string from the global data. Temperatures go through the unit
     * setting first. The %5.1f and %5.0f formats pad to a width of five and use a decimal point
     * because of Locale.ENGLISH.
     */
    String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unitType, float value, ENUM_SENSOR_TYPE sensorType)
    {
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Example: 21.34 gives " 21.3" followed by the unit string, after any Fahrenheit
        // conversion.
        if (unitType == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT)
            return String.format(Locale.ENGLISH, "%5.1f%s", getConvertedTemperature(value), globalData.deviceGetUnitString(unitType));
        else
        {
            // Type 05 shows non-temperature values with no decimals. Example: 56.7 becomes "   57"
            // before the unit; other types would show " 56.7".
            if (sensorType == SENSOR_ID_05_TYPE_T_TP_Q_H)
                return String.format(Locale.ENGLISH, "%5.0f%s", value, globalData.deviceGetUnitString(unitType));
            else
                return String.format(Locale.ENGLISH, "%5.1f%s", value, globalData.deviceGetUnitString(unitType));
        }
    }

    /**
     * Returns the value in the user's chosen scale, converting from Celsius only when the Celsius
     * setting is off.
     */
    private float getConvertedTemperature(float value)
    {
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Read on every call, so a changed setting takes effect on the next format.
        if (globalData.setting_Units_use_celsius == false)
            value = globalData.getFahrenheitFromCelsius(value);
        return value;
    }
}
