/*
 * Shows how much rain a rain sensor measured between two chosen days and links to the sensor's
 * alerts, history, summary and configure screens. onCreate reads the sensor from the intent
 * extras, fills the labels and the default range in initViewController, and starts
 * loadRainHistory. The downloader's result arrives in receiveHandler, which sorts the measurements
 * and calls showRain. showRain writes the list and range into the summary screen's static fields,
 * and the range itself lives in GlobalData, so it is kept across screens and date picks. After a
 * merge in the configure screen, onResume reloads the sensor and its history.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Start screen of a rain sensor, opened from its dashboard row. It loads the sensor's rain history
 * from the cache and the server (RMHistoryDownloaderPost), shows the rain in the chosen range
 * (GlobalData.rainSensorStartDate/StopDate) and carries the rain sensor toolbar.
 */
public class RMRainSensorStartViewController extends Activity {

    /**
     * Request code for starting the configure screen; its merge is picked up through the
     * updateRainSensorMergedStart flag checked in onResume.
     */
    static final int REQUEST_CONFIGURE = 1;

    RMGlobalData GlobalData;
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;
    RMRainSensorTabBarController toolbar;

    TextView infoTxt;
    LinearLayout labelTopBackground;
    TextView labelDescription;
    TextView labelMoreInfo;
    TextView labelRain;
    TextView labelRainValue;
    TextView labelPeriod;
    Button buttonStartDate;
    Button buttonStopDate;
    Button buttonConfigure;

    /**
     * Index into GlobalData.arrayDashBoard, taken from the extras and passed on unchanged by
     * sensorIntent.
     */
    int sensorDashboardIndex = 0;
    RMScannedSensorRecord sensorRec;
    RMSensorDeviceRecord sensorDeviceRec;
    /**
     * True when opened from the history for a day, so the history button finishes this screen
     * instead of opening a new history.
     */
    boolean startFromHistoryForDay = false;

    /**
     * Empty until the first download result arrives; while it is empty, showRain shows "?".
     */
    ArrayList<RMRainSensorMeasurementRecord> arrayMeasurements = new ArrayList<RMRainSensorMeasurementRecord>();
    /**
     * Created in onCreate before the first loadRainHistory call, since the downloader is given
     * this handler to post its result.
     */
    Handler receiveHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The application object must be an RMGlobalData, or this cast throws.
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_rainsensor_start_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        View main = this.findViewById(R.id.RMRainSensorStart_Main_Layout);
        statusBar = new RMStatusBar(this, main, 0);
        this.linearLayoutMain = (LinearLayout) main;
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        // The status bar's right button downloads the history again.
        statusBar.rightButton.setOnClickListener(v -> loadRainHistory());

        infoTxt = (TextView) findViewById(R.id.RMRainSensorStart_TextInfo);
        if (GlobalData.setting_GUI_show_header == false)
            infoTxt.setVisibility(View.GONE);
        labelTopBackground = (LinearLayout) findViewById(R.id.RMRainSensorStart_Main_Layout2);
        labelDescription = (TextView) findViewById(R.id.RMRainSensorStart_label_Description);
        labelMoreInfo = (TextView) findViewById(R.id.RMRainSensorStart_label_MoreInfo);
        labelRain = (TextView) findViewById(R.id.RMRainSensorStart_label_Rain);
        labelRainValue = (TextView) findViewById(R.id.RMRainSensorStart_label_RainValue);
        labelPeriod = (TextView) findViewById(R.id.RMRainSensorStart_label_Period);
        buttonStartDate = (Button) findViewById(R.id.RMRainSensorStart_button_StartDate);
        buttonStopDate = (Button) findViewById(R.id.RMRainSensorStart_button_StopDate);
        buttonConfigure = (Button) findViewById(R.id.RMRainSensorStart_button_Configure);

        // The extras are required: getExtras returning null would make the next line throw.
        Bundle bundle = getIntent().getExtras();
        sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
        startFromHistoryForDay = bundle.getBoolean("startFromHistoryForDay", false);
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        // The toolbar does not exist yet, but the showRain call inside initViewController returns
        // at the empty-list check before it reads toolbar.
        initViewController();

        // added after the screen's text colours are set, so that it keeps its own
        toolbar = new RMRainSensorTabBarController(this, main, linearLayoutMain.getChildCount());
        toolbar.layoutDash.setOnClickListener(v -> finish());
        toolbar.layoutAlerts.setOnClickListener(v -> startActivity(sensorIntent(RMAlertsViewController.class)));
        toolbar.layoutHistory.setOnClickListener(v -> showHistory());
        toolbar.layoutTotal.setOnClickListener(v -> showSummary());

        buttonStartDate.setOnClickListener(v -> pickDate(true));
        buttonStopDate.setOnClickListener(v -> pickDate(false));
        buttonConfigure.setOnClickListener(v -> startActivityForResult(sensorIntent(RMRainSensorConfigureViewController.class), REQUEST_CONFIGURE));

        // The no-argument Handler binds to the looper of the thread running onCreate, the UI
        // thread, so the labels may be updated here.
        receiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                if ("done".equals(b.getString("result"))) {
                    // A "done" result carries the list under "data"; it is copied into a new
                    // ArrayList before sorting, so the bundle's list keeps its order.
                    arrayMeasurements = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>) b.getSerializable("data"));
                    // Rising order makes the last element the newest, which showRain relies on for
                    // the battery state.
                    Collections.sort(arrayMeasurements, RMRainSensorMeasurementRecord.Comparators.RISING);
                    showRain();
                } else {
                    infoTxt.setText(b.getString("message"));
                    GlobalData.showErrorPage(false, "<BR>" + b.getString("message"), RMRainSensorStartViewController.this);
                }
            }
        };

        loadRainHistory();
    }

    void initViewController() {
        statusBar.title.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_16));
        labelTopBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor));
        // Sample sensors take their name from GlobalData rather than from the dashboard record.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        } else {
            labelDescription.setText(sensorDeviceRec.getNameString());
        }
        labelMoreInfo.setText(String.format("ID: %s", sensorRec.sensorID));
        labelRain.setText(NSLocalizedString(R.string.RAIN_START_02));
        labelPeriod.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_02));
        buttonConfigure.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_01));

        // Without a chosen range, the range runs from the day of the sensor's oldest measurement to
        // the end of today.
        if (GlobalData.rainSensorStartDate == null || GlobalData.rainSensorStopDate == null) {
            // oldestmeasurementt is in seconds and Date wants milliseconds; a value of 0 or less
            // falls back to now, so the range covers only today.
            long oldest = sensorDeviceRec.oldestmeasurementt > 0 ? sensorDeviceRec.oldestmeasurementt * 1000L : System.currentTimeMillis();
            GlobalData.rainSensorStartDate = dayBound(new Date(oldest), false);
            GlobalData.rainSensorStopDate = dayBound(new Date(), true);
        }

        // Colours and fonts are applied to every subview present now, before the toolbar is added
        // in onCreate.
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
        showRain();
    }

    /**
     * Loads the cached history, merges it with the dashboard's measurements or the server's
     * newer ones, and stores the grown history back in the cache. The result arrives in
     * receiveHandler.
     */
    void loadRainHistory() {
        infoTxt.setText("Start ...");
        // Progress text goes to infoTxt, and the result is posted to receiveHandler, not returned.
        new RMHistoryDownloaderPost(infoTxt, this, receiveHandler, "", sensorRec.sensorID,
                sensorDeviceRec.oldestmeasurementt, 0, null, sensorDeviceRec.measurementsRainSensor,
                true, true, true, 0).execute();
    }

    /**
     * Shows the rain of the range: the counter ticks in it times RAIN_SENSOR_CLICK_IN_MM, in inch
     * unless setting_Units_use_mm is set.
     */
    void showRain() {
        // Milliseconds are divided by 1000 because the summary screen's ranges and record
        // timestamps are in seconds.
        long utcStart = GlobalData.rainSensorStartDate.getTime() / 1000;
        long utcStop = GlobalData.rainSensorStopDate.getTime() / 1000;
        // These static fields must be set before getTotalRainInRange, which reads
        // arrayMeasurementRecords, and they are also what the summary screen shows.
        RMRainSensorSummaryViewController.arrayMeasurementRecords = arrayMeasurements;
        RMRainSensorSummaryViewController.utcRangeStart = utcStart;
        RMRainSensorSummaryViewController.utcRangeStop = utcStop;

        buttonStartDate.setText(GlobalData.RMgetDateStringFromGlobalSettings(utcStart));
        buttonStopDate.setText(GlobalData.RMgetDateStringFromGlobalSettings(utcStop));

        if (arrayMeasurements.size() == 0) {
            labelRainValue.setText("?");
            return;
        }
        // getTotalRainInRange returns counter ticks; multiplying by RAIN_SENSOR_CLICK_IN_MM gives
        // millimetres, which are converted to inch unless millimetres are set.
        float rain = RMRainSensorSummaryViewController.getTotalRainInRange(utcStart, utcStop) * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
        if (!GlobalData.setting_Units_use_mm) {
            rain = new RMUnits().getInchFromMM(rain);
        }
        RMGlobalData.ENUM_SENSOR_TYPE type = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN;
        // Locale.ENGLISH keeps a decimal point whatever the device locale; index 0 picks the first
        // format and unit of the rain sensor type.
        labelRainValue.setText(String.format(Locale.ENGLISH, GlobalData.deviceGetFormatStringArray(type).get(0), rain)
                + " " + GlobalData.deviceGetUnitStringArray(type).get(0));

        // The newest record's rb field drives the toolbar battery display.
        RMRainSensorMeasurementRecord newest = arrayMeasurements.get(arrayMeasurements.size() - 1);
        GlobalData.globalTheme.updateBatteryInfo(toolbar.labelBatteryValue, toolbar.imageBattery, newest.rb);
    }

    void pickDate(final boolean start) {
        Calendar cal = Calendar.getInstance();
        // The dialog opens on the range bound being changed.
        cal.setTime(start ? GlobalData.rainSensorStartDate : GlobalData.rainSensorStopDate);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set keeps the current time of day, which dayBound then replaces.
                picked.set(year, month, dayOfMonth);
                if (start) {
                    // Start is snapped to 00:00:00 and stop to 23:59:59, so both picked days count
                    // in full; a start after the stop matches no record, and the total becomes 0.
                    GlobalData.rainSensorStartDate = dayBound(picked.getTime(), false);
                } else {
                    GlobalData.rainSensorStopDate = dayBound(picked.getTime(), true);
                }
                showRain();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // Styling is applied after show().
        new RMDatePickerBuilder().setRMDatePickerButtonGUI(this, dialog);
    }

    /**
     * The start (00:00:00) or the end (23:59:59) of the local day of date.
     */
    static Date dayBound(Date date, boolean end) {
        // Calendar.getInstance uses the default time zone, so the bounds are local midnights, not
        // UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
        cal.set(Calendar.MINUTE, end ? 59 : 0);
        cal.set(Calendar.SECOND, end ? 59 : 0);
        // With milliseconds zeroed, the end bound divided by 1000 in showRain is exactly the last
        // second of the day, and isInRange includes it.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Carries the two extras that onCreate reads; startFromHistoryForDay is left out, so the
     * opened screen gets its default of false.
     */
    Intent sensorIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        return intent;
    }

    /**
     * Opened from the history for a day, this screen goes back to it; otherwise it opens the
     * sensor's history.
     */
    void showHistory() {
        if (startFromHistoryForDay) {
            finish();
            return;
        }
        Intent intent = sensorIntent(RMHistoryViewController.class);
        // Asks the history screen for its full view rather than the last 24 hours.
        intent.putExtra("showDataLast24Hours", false);
        startActivity(intent);
    }

    void showSummary() {
        // showRain runs first so the summary screen's static list and range match what this screen
        // shows.
        showRain();
        startActivity(sensorIntent(RMRainSensorSummaryViewController.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as the active one in GlobalData.
        GlobalData.activeViewController = this;
        // After a merge in the configure screen the history is loaded anew from the merged cache.
        if (GlobalData.updateRainSensorMergedStart) {
            GlobalData.updateRainSensorMergedStart = false;
            // The merge can replace the dashboard record, so both records are fetched again before
            // the reload.
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            sensorRec = sensorDeviceRec.scannedAndUserData;
            loadRainHistory();
        }
    }

    /**
     * Looks up a string resource of this activity.
     */
    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }
}
