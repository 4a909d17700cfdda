package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Rain summary for a range. The state is static so that RMRainSensorSummaryCell can read it.
 * Times are UTC seconds. The rain of a record is the rise of the tick counter rfa since the
 * record before it, and it counts for the range when the record's own ts lies in the range.
 */
public class RMRainSensorSummaryViewController extends Activity {

    public static long utcRangeStart = 0;
    public static long utcRangeStop = 0;

    public static ArrayList<RMRainSensorMeasurementRecord> arrayMeasurementRecords = new ArrayList<RMRainSensorMeasurementRecord>();

    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayDescriptionsStr;

    /**
     * Start of the rain found by the last getLongestRainTime call, 0 when it found none.
     */
    public static long longestRainStart = 0;

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    ListView listView;
    RMRainSensorSummaryCell adapter;
    int sensorDashboardIndex = 0;

    /**
     * Rows 0 to 5 show the values of the range; row 6 opens the configure screen, which takes
     * over the history of a previous rain sensor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_rainsensor_summary_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        LinearLayout main = (LinearLayout) this.findViewById(R.id.RMRainSensorSummary_Main_Layout);
        statusBar = new RMStatusBar(this, main, 0);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.title.setText(getString(R.string.RAIN_START_03));
        main = GlobalData.globalTheme.setViewControllerBackgroundImage(main, this);

        sensorDashboardIndex = getIntent().getExtras().getInt("sensorDashboardIndex");

        RMGlobalData.ENUM_SENSOR_TYPE type = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN;
        arrayImagesStr = GlobalData.deviceGetImageArray(type);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(type);
        arrayDescriptionsStr = new ArrayList<String>(Arrays.asList(getString(R.string.RAIN_SUMMARY_01),
                getString(R.string.RAIN_SUMMARY_02), getString(R.string.RAIN_SUMMARY_03), getString(R.string.RAIN_SUMMARY_04),
                getString(R.string.RAIN_SUMMARY_05), getString(R.string.RAIN_SUMMARY_06), getString(R.string.RAIN_SENSOR_CFG_01)));

        findViewById(R.id.RMRainSensorSummary_Main_Layout2).setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor));
        ((TextView) findViewById(R.id.RMRainSensorSummary_label_Description)).setText(GlobalData.arrayDashBoard.get(sensorDashboardIndex).getNameString());
        ((TextView) findViewById(R.id.RMRainSensorSummary_label_MoreInfo)).setText(String.format("%s - %s",
                GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart), GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop)));
        main = GlobalData.globalTheme.setTextColorForSubviews(main, GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));

        listView = (ListView) findViewById(R.id.RMRainSensorSummary_ListView);
        adapter = new RMRainSensorSummaryCell(this, R.layout.rm_rainsensor_summary_cell, new String[] {"1", "2", "3", "4", "5", "6", "7"});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 6) {
                Intent intent = new Intent(this, RMRainSensorConfigureViewController.class);
                intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                intent.putExtra("sensorRec", GlobalData.arrayDashBoard.get(sensorDashboardIndex).scannedAndUserData);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalData.activeViewController = this;
        // After a merge the rows are computed from the merged history.
        if (GlobalData.updateRainSensorMergedSummary) {
            GlobalData.updateRainSensorMergedSummary = false;
            arrayMeasurementRecords = new ArrayList<RMRainSensorMeasurementRecord>(GlobalData.arrayDashBoard.get(sensorDashboardIndex).measurementsRainSensor);
            adapter.notifyDataSetChanged();
        }
    }

    public static ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }

    public static ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }

    public static ArrayList<String> getArrayDescriptionsStr() {
        return arrayDescriptionsStr;
    }

    private static ArrayList<RMRainSensorMeasurementRecord> getSortedRecords() {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(arrayMeasurementRecords);
        Collections.sort(sortedArray, RMRainSensorMeasurementRecord.Comparators.RISING);
        return sortedArray;
    }

    /**
     * Ticks between two records; a counter that did not rise gives 0.
     */
    private static double getTicksSincePrevious(RMRainSensorMeasurementRecord previous, RMRainSensorMeasurementRecord current) {
        double ticks = current.rfa - previous.rfa;
        if (ticks < 0)
            ticks = 0;
        return ticks;
    }

    private static boolean isInRange(RMRainSensorMeasurementRecord record, long utcStart, long utcStop) {
        return record.ts >= utcStart && record.ts <= utcStop;
    }

    /**
     * Returns the number of ticks in the range; the caller turns them into mm.
     */
    public static float getTotalRainInRange(long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        double total = 0;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord record = sortedArray.get(i);
            if (isInRange(record, utcStart, utcStop))
                total += getTicksSincePrevious(sortedArray.get(i - 1), record);
        }
        return (float) total;
    }

    /**
     * Splits the range from utcStart into periods of the given hours and returns how many of them
     * had rain. With 24 this is the number of rain days.
     */
    public static long countPeriodsWithRain(int hours, long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        long secondsPerPeriod = hours * 60L * 60L;
        long count = 0;
        long lastPeriod = -1;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord record = sortedArray.get(i);
            if (isInRange(record, utcStart, utcStop) && getTicksSincePrevious(sortedArray.get(i - 1), record) > 0) {
                long period = (record.ts - utcStart) / secondsPerPeriod;
                if (period != lastPeriod) {
                    count++;
                    lastPeriod = period;
                }
            }
        }
        return count;
    }

    /**
     * Returns the longest rain in the range in seconds. A rain lasts over consecutive records that
     * each show ticks, from the ts of the record before the first of them to the ts of the last.
     * Its start is left in longestRainStart.
     */
    public static long getLongestRainTime(long utcStart, long utcStop) {
        ArrayList<RMRainSensorMeasurementRecord> sortedArray = getSortedRecords();
        long longest = 0;
        long rainStart = 0;
        boolean raining = false;

        longestRainStart = 0;

        for (int i = 1; i < sortedArray.size(); i++) {
            RMRainSensorMeasurementRecord previous = sortedArray.get(i - 1);
            RMRainSensorMeasurementRecord record = sortedArray.get(i);

            if (isInRange(record, utcStart, utcStop) && getTicksSincePrevious(previous, record) > 0) {
                if (!raining) {
                    rainStart = previous.ts;
                    raining = true;
                }
                long duration = record.ts - rainStart;
                if (duration > longest) {
                    longest = duration;
                    longestRainStart = rainStart;
                }
            } else {
                raining = false;
            }
        }
        return longest;
    }
}
