/*
 * Renders one row of the rain sensor summary list per adapter position. getView turns the
 * position's id string into a zero-based row, inflates or recycles the row view through a
 * ViewHolderSummary kept in the view's tag, and applies theme colours before handing off to
 * getValueForSummary. That method reads static state shared through
 * RMRainSensorSummaryViewController: the description, image and unit string lists, the range
 * bounds utcRangeStart and utcRangeStop, arrayMeasurementRecords and longestRainStart. It then
 * picks one statistic by row number. The controller's lists and range are read on every bind, so
 * they have to be filled before the list is drawn.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMRainSensorSummaryCell extends ArrayAdapter<String> {
    private final Context context;
    private final String[] Ids;
    private final int rowResourceId;
    int type;

    public RMRainSensorSummaryCell(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = resource;
    }

    private String NSLocalizedString(int resourcenumber) {
        return context.getResources().getString(resourcenumber);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cpView;

        ViewHolderSummary holder = null;
        // Ids hold decimal strings starting at 1, so id "1" becomes row 0. A non-numeric id throws
        // NumberFormatException.
        int row = Integer.parseInt(Ids[position]) - 1;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // Child lookups run only for a freshly inflated view. A recycled convertView gets its
        // holder back from the tag, so setTag must run on every inflation or the cast in the else
        // branch returns null.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            cpView = inflater.inflate(rowResourceId, parent, false);

            holder = new ViewHolderSummary();
            holder.labelTopSeparator = cpView.findViewById(R.id.RMRainSensorSummaryCell_Label_TopSeparator);
            holder.layoutContent = cpView.findViewById(R.id.RMRainSensorSummaryCell_layout_Content);
            holder.imageValue = cpView.findViewById(R.id.RMRainSensorSummaryCell_Image_Value);
            holder.labelDescription = cpView.findViewById(R.id.RMRainSensorSummaryCell_Label_Description);
            holder.labelValueUnit = cpView.findViewById(R.id.RMRainSensorSummaryCell_Label_ValueUnit);
            holder.imageArrow = cpView.findViewById(R.id.RMRainSensorSummaryCell_Image_Arrow);
            cpView.setTag(holder);
        } else {
            cpView = convertView;
            holder = (ViewHolderSummary) cpView.getTag();
        }
        // Set on every bind, because a recycled view may last have shown a different row.
        holder.row = row;

        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // Hidden by default so that a view recycled from row 6, the only row that shows the arrow,
        // does not keep it.
        holder.imageArrow.setVisibility(View.GONE);
        // The theme helpers return the layout, and it is stored back into the holder so later code
        // uses the returned instance.
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, Color.WHITE);
        cpView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

        int mainTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor); // dynamic theme setup
        holder.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, mainTextColor);

        return getValueForSummary(cpView, parent, row, holder);
    }

    static class ViewHolderSummary {
        public int row;
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public TextView labelDescription;
        public TextView labelValueUnit;
        public ImageView imageArrow;
    }

    /**
     * Writes the description, icon and value for one row and returns the same view it was given.
     * Every row first gets its description from arrayDescriptionsStr and the drawable named by
     * entry 1 of arrayImagesStr, resolved by name; getIdentifier yields 0 when no such drawable
     * exists. With no measurement records, the value is "?" and no statistic is computed.
     */
    View getValueForSummary(View view, ViewGroup parent, int row, ViewHolderSummary holder) {

        long filterResult = 0;
        long utcRangeStart = 0;
        long utcRangeStop = 0;
        float minimumTickTimePerHour = 0;
        RMRainSensorMeasurementRecord measurementRecord = null;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits Units = new RMUnits();


        ArrayList<String> arrayImagesStr = RMRainSensorSummaryViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMRainSensorSummaryViewController.getArrayUnitsStr();
        ArrayList<String> arrayDescriptionsStr = RMRainSensorSummaryViewController.getArrayDescriptionsStr();


        float TotalRainInRange = 0,
                RainperHour = 0,
                RainperDayInRange = 0;

        // This runs after getView applied the theme text colour, so these two labels end up black
        // whatever the theme.
        holder.labelDescription.setTextColor(Color.BLACK);
        holder.labelValueUnit.setTextColor(Color.BLACK);


        holder.labelDescription.setText(String.format("%s", arrayDescriptionsStr.get(row)));

        int resId = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
        holder.imageValue.setImageResource(resId);

        utcRangeStart = RMRainSensorSummaryViewController.utcRangeStart;
        utcRangeStop = RMRainSensorSummaryViewController.utcRangeStop;

        if(RMRainSensorSummaryViewController.arrayMeasurementRecords.size() == 0)
        {
            holder.labelValueUnit.setText("?");
            return (view);
        }

        switch (row) {

            // 0 Total Rain in Period
            case 0:
                TotalRainInRange = RMRainSensorSummaryViewController.getTotalRainInRange(utcRangeStart, utcRangeStop);
                // The inch conversion and the multiplication by RAIN_SENSOR_CLICK_IN_MM are both
                // plain scalings, so their order does not change the printed value. That value is
                // the range total times the constant, with one decimal.
                if(GlobalData.setting_Units_use_mm == false)
                {
                    TotalRainInRange = Units.getInchFromMM(TotalRainInRange);
                }
                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.1f %s", TotalRainInRange * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0)));
                break;

            // Rain count in Periode
            case 1:
                // The count of periods with rain is shown as a bare integer with no unit.
                filterResult = RMRainSensorSummaryViewController.countPeriodsWithRain(24, utcRangeStart, utcRangeStop);
                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%d", filterResult));
                break;


            // Rain daily in Period
            case 2:
                TotalRainInRange = RMRainSensorSummaryViewController.getTotalRainInRange(utcRangeStart, utcRangeStop);
                // Days are rounded up, so a partial day counts in full. For example, 90,000 s
                // gives 90,000 / 86,400 = 1 with a remainder, so days = 2 and the average is total
                // / 2. When start equals stop, the division is skipped and the whole total is
                // shown.
                if(utcRangeStart != utcRangeStop) {
                    long secondsInTotal = utcRangeStop - utcRangeStart;
                    long secondsADay = 24L * 60 * 60;  // sec * min * std unit
                    long days = secondsInTotal / secondsADay;
                    if(secondsInTotal > (days * secondsADay))
                        days++;
                    RainperDayInRange = TotalRainInRange / (float) days;      // AnzhalTage
                    TotalRainInRange = RainperDayInRange;
                }
                if(GlobalData.setting_Units_use_mm == false)
                {
                    TotalRainInRange = Units.getInchFromMM(TotalRainInRange);
                }

                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.2f %s", TotalRainInRange * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0)));
                break;


            // Rain per day with rain in Period
            case 3:
                filterResult = RMRainSensorSummaryViewController.countPeriodsWithRain(24, utcRangeStart, utcRangeStop);
                TotalRainInRange = RMRainSensorSummaryViewController.getTotalRainInRange(utcRangeStart, utcRangeStop);
                // If no period had rain, or the range is empty, the total is left undivided, so
                // the count of zero is never used as a divisor.
                if(utcRangeStart != utcRangeStop) {
                    if(filterResult > 0)
                        TotalRainInRange = TotalRainInRange / (float)filterResult;

                }
                if(GlobalData.setting_Units_use_mm == false)
                {
                    TotalRainInRange = Units.getInchFromMM(TotalRainInRange);
                }

                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.2f %s", TotalRainInRange * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0)));
                break;

            // Longest DAy
            case 4:
                // The result is treated as seconds. For example, 5,430 gives 90 minutes, then
                // hours = 1 and minutes = 90 - 60 = 30, shown as "1:30". The start time added to
                // the description is read from the controller's longestRainStart after this call
                // returns.
                filterResult = RMRainSensorSummaryViewController.getLongestRainTime(utcRangeStart, utcRangeStop);
                String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(RMRainSensorSummaryViewController.longestRainStart);

                long minutes = (filterResult / 60);
                long hours = (minutes / 60);
                minutes = minutes - (hours * 60);

                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%d:%02d", hours, minutes));
                // Appending does not pile up on recycled views, because the description is reset
                // from arrayDescriptionsStr at the start of every bind.
                holder.labelDescription.setText(String.format(holder.labelDescription.getText() + " " + timeStr));
                break;

            // Max RainHour
            case 5:
                // The minimum tick time comes from a new record, and atTime is read from that same
                // record after the call.
                measurementRecord = new RMRainSensorMeasurementRecord();
                minimumTickTimePerHour = measurementRecord.getMinimumTickTimeForRange(RMRainSensorSummaryViewController.arrayMeasurementRecords,utcRangeStart, utcRangeStop);
                long atTime = measurementRecord.atTime;    // merken imd kopieren
                // The rate is one click divided by the minimum tick time, then raised to at least
                // one click. For a click size c, a tick time of 0.5 gives 2c, while a tick time of
                // 2 gives c/2 and is lifted to c. Unlike the rain-total rows, this value already
                // includes the click size and is printed without another multiplication.
                RainperHour = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / minimumTickTimePerHour;
                if (RainperHour < RMGlobalData.RAIN_SENSOR_CLICK_IN_MM)
                    RainperHour = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;

                if(GlobalData.setting_Units_use_mm == false) {
                    RainperHour = Units.getInchFromMM(RainperHour);
                }

                timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(atTime);
                // The rate is zeroed when atTime is 0, after the unit conversion, so the
                // conversion has no effect in that case.
                if (atTime == 0) {
                    RainperHour = 0;
                }

                holder.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.2f %s/h", RainperHour, arrayUnitsStr.get(0)));
                holder.labelDescription.setText(holder.labelDescription.getText() + "\n" + timeStr + " (hh:mm)");
                break;


            case 6:
                // Row 6 is an action row: a plus symbol replaces the icon, the value is cleared,
                // and the right arrow is shown.
                Bitmap img = GlobalData.globalTheme.getSymbolForPlus();    // kleiner + Bitmap
                holder.imageValue.setImageBitmap(img);

                holder.labelValueUnit.setText("");
                holder.imageArrow.setVisibility(View.VISIBLE);
                img = GlobalData.globalTheme.getSymbolForArrowRight();
                holder.imageArrow.setImageBitmap(img);

                break;

            default:
                // Reached for any row outside 0 to 6, after its description has already been set.
                holder.labelValueUnit.setText("xxx Unit");
                break;
        }

        return (view);
    }
}
