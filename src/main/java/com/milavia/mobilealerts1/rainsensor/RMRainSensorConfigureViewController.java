/*
 * Lets the user couple the rain sensor chosen on the dashboard with another rain sensor whose
 * measurements reach further back, and merge that sensor's cached measurements into the current
 * sensor's cache. onCreate reads the dashboard index and the scanned record from the intent, and
 * initViewController fills three parallel candidate lists. It also reads the stored coupling from
 * sensorMore, preselects it in a spinner and fills the info texts. Picking an entry updates
 * pickerArrayIndex and the merge text; the merge button combines both caches by timestamp,
 * rewrites the current cache and saves the new coupling. A 250 ms timer watches the spinner's
 * dropdown so closing it without a new choice still hides the spinner.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RMRainSensorConfigureViewController extends Activity {

    RMGlobalData GlobalData;
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;

    public LinearLayout labelTopBackground;
    public TextView labelDescription;
    public TextView labelMoreInfo;

    public LinearLayout layoutInfo;
    public TextView labelHeaderInfo;
    public TextView labelSensorDataInfo;

    public LinearLayout layoutBackgroundMergeInfo;
    public TextView labelMergeInfo;
    public Button buttonMerge;

    public LinearLayout layoutSpinner;
    public TextView labelIDName;
    TextView editRainSensor;
    Spinner pickerRainSensor;
    ImageView imageEdit;

    /**
     * Filled by loadMeasurementsFromApplicationCache according to its oldData flag. The load
     * leaves them untouched when a cache is empty or unreadable, so callers reset them before each
     * load.
     */
    public ArrayList<RMRainSensorMeasurementRecord> arrayOldMesRec;
    public ArrayList<RMRainSensorMeasurementRecord> arrayNewMesRec;

    /**
     * Parallel to arrayRainSensorNames and arrayRainRanges: one index, pickerArrayIndex, selects
     * the same candidate in all three. buildArrayForRainSensors always ends them with a "none"
     * entry: the RAIN_SENSOR_CFG_09 text, the name "---" and a range record with no timestamps
     * assigned.
     */
    public ArrayList<String> arrayRainSensorIDs;
    public ArrayList<String> arrayRainSensorNames;
    public ArrayList<RMRainSensorRangeRecord> arrayRainRanges;
    /**
     * Either a 12-character ID taken from sensorMore or the RAIN_SENSOR_CFG_09 text. Comparing
     * against that text is how the methods below tell whether a coupling exists.
     */
    public String strIDCoupledRainSensor;
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMScannedSensorRecord scannedSensorRec;
    /**
     * Assigned the same list object as arrayRainSensorNames, not a copy, so both always have the
     * same size and order.
     */
    public ArrayList<String> pickerViewArray;
    public int pickerArrayIndex;
    /**
     * False right after the spinner is shown, so the first onItemSelected callback only arms
     * closing; a later selection or collapse then hides the spinner.
     */
    public boolean allowPickerToClose;

    /**
     * Index into both GlobalData.arrayDashBoard and GlobalData.arrayScannedSensorIDs;
     * changeCoupledSensor and mergeData write the updated records back at this position.
     */
    public int sensorDashboardIndex = 0;
    public float masterZoomScale = 1.0f;
    /**
     * Stays null until the spinner is first opened, which is why cyclicUpdateTimer checks it
     * before polling.
     */
    ListeningArrayAdapter<String> spinnerArrayAdapter = null;
    /**
     * Remembers that the dropdown was open on an earlier poll, so the transition from open to
     * closed can be detected once.
     */
    boolean pickerExpanded = false;
    Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast only works because the application object is an RMGlobalData.
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_rainsensor_configure_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        View main = this.findViewById(R.id.RMRainSensorConfigure_Main_Layout);
        statusBar = new RMStatusBar(this, main, 0);
        this.linearLayoutMain = (LinearLayout)main;

        masterZoomScale = GlobalData.setMagicScreenScaler(this, this.linearLayoutMain, false, true);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        labelTopBackground = (LinearLayout)findViewById(R.id.RMRainSensorConfigure_Main_Layout2);
        labelDescription = (TextView)findViewById(R.id.RMRainSensorConfigure_label_Description);
        labelMoreInfo = (TextView)findViewById(R.id.RMRainSensorConfigure_label_MoreInfo);

        layoutInfo = (LinearLayout)findViewById(R.id.RMRainSensorConfigure_layout_Info);
        labelHeaderInfo = (TextView)findViewById(R.id.RMRainSensorConfigure_label_InfoHeader);
        labelSensorDataInfo = (TextView)findViewById(R.id.RMRainSensorConfigure_label_Info);

        layoutBackgroundMergeInfo = (LinearLayout)findViewById(R.id.RMRainSensorConfigure_layout_MergeInfo);
        labelMergeInfo = (TextView)findViewById(R.id.RMRainSensorConfigure_label_MergeInfo);
        buttonMerge = (Button)findViewById(R.id.RMRainSensorConfigure_button_Merge);

        layoutSpinner = (LinearLayout)findViewById(R.id.RMRainSensorConfigure_layout_Spinner_Area);
        labelIDName = (TextView)findViewById(R.id.RMRainSensorConfigure_label_IDName);
        editRainSensor = (TextView)findViewById(R.id.RMRainSensorConfigure_edit_RainSensor);
        pickerRainSensor = (Spinner)findViewById(R.id.RMRainSensorConfigure_spinner_RainSensor);
        imageEdit = (ImageView)findViewById(R.id.RMRainSensorConfigure_image_Edit);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        sensorDeviceRec = null;
        // initViewController dereferences both sensorDeviceRec and scannedSensorRec, so this
        // screen expects both extras to be present.
        if(bundle.containsKey("sensorDashboardIndex")) {
            sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }

        scannedSensorRec = null;
        if(bundle.containsKey("sensorRec")) {
            scannedSensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("sensorRec");
        }
        initViewController();
    }

    public void initViewController() {

        int bgnd;
        int textColor;

        textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        // With theme 0 the sensor field's text is forced to black.
        if(GlobalData.globalTheme.themeNr == 0) {
            editRainSensor.setTextColor(0xFF000000);
        }

        // DASHBOARD_FULL_BG_COLOR selects theme-derived rounded backgrounds; otherwise the plain
        // grey colours are used directly.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            bgnd = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor);
        }
        else {
            bgnd = GlobalData.globalDarkgreyColor;
        }
        labelTopBackground.setBackgroundColor(bgnd);

        int greylight = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLightgreyColor);
        int greydark = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            GlobalData.globalTheme.setCornerRadiusBackground(layoutInfo, 255, greylight);
            GlobalData.globalTheme.setCornerRadiusBackground(layoutBackgroundMergeInfo, 255, greydark);
            GlobalData.globalTheme.setCornerRadiusBackground(layoutSpinner, 255, greylight);
        } else {
            layoutSpinner.setBackgroundColor(0xFFFFFFFF);
            labelSensorDataInfo.setTextColor(0xFF000000);
            layoutInfo.setBackgroundColor(GlobalData.globalLightgreyColor);
            layoutSpinner.setBackgroundColor(GlobalData.globalDarkgreyColor);
        }
        labelDescription.setBackgroundColor(0x00000000);
        labelMoreInfo.setBackgroundColor(0x00000000);

        labelHeaderInfo.setBackgroundColor(0x00000000);
        labelSensorDataInfo.setBackgroundColor(0x00000000);
        labelIDName.setBackgroundColor(0x00000000);
        labelIDName.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_05));

        editRainSensor.setBackgroundColor(0x00000000);
        editRainSensor.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editRainSensor.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        // On ACTION_DOWN the field is swapped for the spinner. Returning false leaves the touch to
        // the view's normal handling.
        editRainSensor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    editRainSensorEditDidBegin();
                }
                return false;
            }
        });

        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(this.buttonMerge);
        this.buttonMerge.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_17));
        this.buttonMerge.setOnClickListener(actionMergedata);

        // Order matters here. The lists must exist before the picker uses them, and the coupled ID
        // is read before getSelectionIndex searches for it. createPicker resets pickerArrayIndex
        // to 0, so getSelectionIndex has to run after it.
        buildArrayForRainSensors();
        getCoupledRainSensorID();

        this.allowPickerToClose = false;
        this.createPicker();
        this.getSelectionIndex();
        // The index is valid because the lists always end with the "none" entry and
        // getSelectionIndex clamps its result to the last position.
        this.editRainSensor.setText(this.arrayRainSensorNames.get(this.pickerArrayIndex));

        labelHeaderInfo.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_01));
        // Both texts depend on state set above: showSensorDataInfo reads strIDCoupledRainSensor
        // and showMergeInfo reads pickerArrayIndex.
        showSensorDataInfo();
        showMergeInfo();

        // Sample sensors show a generated name instead of the user description.
        if(GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
            labelDescription.setText(sensorDeviceRec.scannedAndUserData.sensorUserDescription);
        }
        else {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }

        labelMoreInfo.setText(String.format("ID: %s", scannedSensorRec.sensorID));

        Bitmap symbol = GlobalData.globalTheme.getSymbolForPencil();
        imageEdit.setImageBitmap(symbol);

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * Loads the current sensor's cache and sorts it. It then shows a header, the span from
     * oldestmeasurementt to lastseen and, when a coupling is stored, a RAIN_SENSOR_CFG_20 line.
     * That line holds the first sorted record's time, the oldest time and the coupled ID. With no
     * cached records, only the RAIN_SENSOR_CFG_04 text is shown.
     */
    void showSensorDataInfo() {

        String tempInfoString = "";

        // reset first: the load assigns the list only when the cache holds records
        arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        loadMeasurementsFromApplicationCache(scannedSensorRec.sensorID, false);
        if(arrayNewMesRec.size() > 0) {
            ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(arrayNewMesRec);
            // After sorting with the RISING comparator, get(0) below picks the first record in
            // that order.
            Collections.sort(sortedArray, RMRainSensorMeasurementRecord.Comparators.RISING);
            arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>(sortedArray);

            tempInfoString += NSLocalizedString(R.string.RAIN_SENSOR_CFG_03);

            String strTimeDate2 = String.format("\n%s\n%s - %s",
                    NSLocalizedString(R.string.RAIN_SENSOR_CFG_02),
                    GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(sensorDeviceRec.oldestmeasurementt),
                    GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(sensorDeviceRec.lastseen));
            tempInfoString += strTimeDate2;
            tempInfoString += NSLocalizedString(R.string.RAIN_SENSOR_CFG_19);

            // The extra line appears only when a coupled sensor ID is stored.
            if((strIDCoupledRainSensor.equals(NSLocalizedString(R.string.RAIN_SENSOR_CFG_09)) == false) && (arrayNewMesRec.size() > 0)) {
                RMRainSensorMeasurementRecord mesrec = arrayNewMesRec.get(0);
                String strTimeDate = String.format(NSLocalizedString(R.string.RAIN_SENSOR_CFG_20),
                        GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(mesrec.ts),
                        GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(sensorDeviceRec.oldestmeasurementt),
                        strIDCoupledRainSensor);
                tempInfoString += strTimeDate;
            }
        }
        else {
            tempInfoString = NSLocalizedString(R.string.RAIN_SENSOR_CFG_04);
        }

        labelSensorDataInfo.setText(tempInfoString);
    }

    /**
     * Compares the selected candidate's range with the current sensor's oldest timestamp to choose
     * the merge text and the button's state. Example with actualOldest 1000: a range of 500–900
     * takes the upper-info branch and shows RAIN_SENSOR_CFG_18 with the ID, 500 and 1000. A range
     * starting at 1200 hides the button and shows RAIN_SENSOR_CFG_11. A range with a zero
     * timestamp shows RAIN_SENSOR_CFG_10.
     */
    void showMergeInfo() {

        String mergeText = "?";

        // Spinner.getSelectedItemPosition returns -1 when nothing is selected, and that value can
        // reach pickerArrayIndex through buttonHideRemotePicker.
        if(pickerArrayIndex < 0) {
            return;
        }

        boolean showUpperInfo = false;
        RMRainSensorRangeRecord rangerec;
        rangerec = arrayRainRanges.get(pickerArrayIndex);
        long tsStart = rangerec.tsStart;
        long tsStop = rangerec.tsStop;
        long actualOldest = sensorDeviceRec.oldestmeasurementt;

        if((tsStart == 0) || (tsStop == 0)) {
            showUpperInfo = false;
            this.buttonMerge.setVisibility(View.VISIBLE);
            mergeText = NSLocalizedString(R.string.RAIN_SENSOR_CFG_10);
            // When a coupling is stored, the button gets the RAIN_SENSOR_CFG_12 label instead of
            // RAIN_SENSOR_CFG_17.
            if(strIDCoupledRainSensor.equals(NSLocalizedString(R.string.RAIN_SENSOR_CFG_09)) == false) {
                this.buttonMerge.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_12));
            }
            else {
                this.buttonMerge.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_17));
            }
        }
        else {
            if(tsStart <= actualOldest) {
                if(tsStop < actualOldest) {
                    showUpperInfo = true;
                    this.buttonMerge.setVisibility(View.VISIBLE);
                }
                else {
                    if(tsStop > actualOldest) {
                        showUpperInfo = true;
                        this.buttonMerge.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // A stop time exactly equal to actualOldest leaves the text as "?" and the
                        // button's visibility as it was.
                        showUpperInfo = false;
                    }
                }
            }
            else {
                showUpperInfo = false;
                this.buttonMerge.setVisibility(View.INVISIBLE);
                mergeText = NSLocalizedString(R.string.RAIN_SENSOR_CFG_11);
            }
        }
        // Every upper-info case ends with the button visible, whatever was set above.
        if(showUpperInfo) {
            this.buttonMerge.setVisibility(View.VISIBLE);
            this.buttonMerge.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_17));
            mergeText = String.format(NSLocalizedString(R.string.RAIN_SENSOR_CFG_18),
                    arrayRainSensorIDs.get(pickerArrayIndex),
                    GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(tsStart),
                    GlobalData.RMgetTimeDateCompactStringFromGlobalSettings(actualOldest));
        }

        labelMergeInfo.setText(mergeText);
    }

    View.OnClickListener actionMergedata = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionMergedataFunction();
        }
    };

    /**
     * Shows a message instead of merging when neither the stored coupling nor the picked entry is
     * a real sensor. Otherwise it merges, then redraws the merge text because the coupling and
     * cache have changed.
     */
    void actionMergedataFunction() {
        String stringNONE = NSLocalizedString(R.string.RAIN_SENSOR_CFG_09);
        String strIDPicked = arrayRainSensorIDs.get(pickerArrayIndex);
        if((strIDCoupledRainSensor.equals(stringNONE)) && (strIDPicked.equals(stringNONE))) {
            showAlertMessage(NSLocalizedString(R.string.RAIN_SENSOR_CFG_21), NSLocalizedString(R.string.RAIN_SENSOR_CFG_22));
        }
        else {
            mergeData();
        }
        this.showMergeInfo();
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Hands the original intent back with RESULT_OK, so the caller receives its own extras again.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showAlertMessage(String title, String msg) {

        // Appends three line-break tags to the message before passing it to RMDialogBuilder.
        msg += "<BR><BR><BR>";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
        // The listener is empty; a click on the positive button only dismisses the dialog.
        alertDialogBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        RMDialogBuilder rmdb = new RMDialogBuilder();
        rmdb.setRMDialogGUI(this, alertDialogBuilder, title, msg);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Called after show(), because an AlertDialog creates its buttons only when shown.
        rmdb.setRMDialogButtonGUI(this, alertDialog, false, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.RAIN_SENSOR_CFG_16));

        // Recomputed each time the screen becomes visible, not only at creation.
        showMergeInfo();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Lets cyclicUpdateTimer check push messages only while this screen is the active one.
        GlobalData.activeViewController = this;
        // After the app returns from the background, the screen closes if the user always wants to
        // start on the dashboard; otherwise the flag is cleared.
        if(GlobalData.applicationWasInBackground == true) {
            if(GlobalData.setting_always_start_with_dashboard == true) {
                finish();
            }
            else {
                GlobalData.applicationWasInBackground = false;
            }
        }
        // The Handler is created on the main thread here, so the posted Runnable runs
        // cyclicUpdateTimer on the UI thread, not on the Timer thread.
        Handler handler = new Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run () {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // A delay of 0 makes the first poll run at once.
        timer.schedule(timerTask, 0, 250); //execute in every 250 ms
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new timer
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ######################################################################################
    // Picker
    // ######################################################################################

    void editRainSensorEditDidBegin() {
        // Opens the picker only while the spinner is hidden, so repeated touches do not rebuild
        // it.
        if((this.arrayRainSensorNames.size() >= 1) && (this.pickerRainSensor.getVisibility() == View.GONE))
        {
            this.pickerViewArray = this.arrayRainSensorNames;
            this.editRainSensor.setVisibility(View.GONE);
            this.allowPickerToClose = false;
            buttonShowRemotePicker();
        }
    }

    /**
     * Searches the IDs for the stored coupling. If it is missing, i ends at the list size and is
     * clamped to the last index, the "none" entry. Example: IDs [A, B, none] with coupling C gives
     * i = 3, clamped to 2. Coupling B gives 1.
     */
    void getSelectionIndex() {

        String strCoupledRainSensorID = this.strIDCoupledRainSensor;
        int i = 0;
        for(String ID : this.arrayRainSensorIDs) {
            if (ID.equals(strCoupledRainSensorID)) {
                break;
            }
            i++;
        }
        if(i >= this.pickerViewArray.size())
        {
            i = this.pickerViewArray.size() - 1;
        }
        this.pickerArrayIndex = i;
    }

    /**
     * Builds a fresh adapter each time and selects the current index with animation. It then opens
     * the dropdown with performClick. allowPickerToClose ends up false, so the next selection
     * callback only arms closing.
     */
    void buttonShowRemotePicker() {
        if(this.pickerRainSensor.getVisibility() == View.GONE) {

            RMDbgLog.i("RMINFO", "Show picker index " + pickerArrayIndex);

            spinnerArrayAdapter = new ListeningArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.pickerViewArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.pickerRainSensor.setAdapter(spinnerArrayAdapter);

            this.editRainSensor.setVisibility(View.GONE);
            this.pickerRainSensor.setVisibility(View.VISIBLE);
            this.pickerRainSensor.setSelection(pickerArrayIndex, true);
            this.pickerRainSensor.performClick();
            this.allowPickerToClose = false;
        }
    }

    /**
     * Reads the spinner's position into pickerArrayIndex and refreshes the merge text before
     * hiding the spinner. It then shows the chosen name in the text field again.
     */
    void buttonHideRemotePicker() {

        String buttonText;
        int row;

        if(this.pickerRainSensor.getVisibility() == View.VISIBLE) {
            RMDbgLog.i("RMINFO", "Hide picker");
            row = this.pickerRainSensor.getSelectedItemPosition();
            this.pickerArrayIndex = row;
            this.showMergeInfo();
            buttonText = this.pickerViewArray.get(row);
            this.editRainSensor.setText(buttonText);
            this.pickerRainSensor.setVisibility(View.GONE);
            this.pickerExpanded = false;
            this.editRainSensor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every selection event is routed to closePicker. pickerArrayIndex is reset to 0 here and set
     * properly afterwards by getSelectionIndex.
     */
    void createPicker() {

        this.pickerArrayIndex = 0;
        this.pickerViewArray = this.arrayRainSensorNames;
        this.pickerRainSensor.setVisibility(View.GONE);
        pickerRainSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Reached from onItemSelected and from the timer when the dropdown collapses. The timer path
     * matters because a spinner raises no selection event when the same item is chosen again. The
     * first call after showing only sets allowPickerToClose; later calls hide the spinner.
     */
    void closePicker() {
        if (spinnerArrayAdapter.isExpanded()) {
            pickerExpanded = true;
        }
        if(this.allowPickerToClose == true) {
            buttonHideRemotePicker();
        }
        this.allowPickerToClose = true;
    }

    /**
     * Adds a candidate for each dashboard record that is a rain sensor, is not the current sensor
     * and is not a sample. Its oldestmeasurementt must also be earlier than the current sensor's.
     * Inside the loop, sensorDeviceRec and scannedSensorRec are the loop's records, while the
     * this. prefix means the current sensor. Returns true only when at least one real candidate
     * was found; the "none" entry is appended either way.
     */
    boolean buildArrayForRainSensors() {
        boolean success = false;
        this.arrayRainSensorIDs = new ArrayList<String>();
        this.arrayRainSensorNames = new ArrayList<String>();
        this.arrayRainRanges = new ArrayList<RMRainSensorRangeRecord>();
        for(RMSensorDeviceRecord sensorDeviceRec : GlobalData.arrayDashBoard)
        {
            RMScannedSensorRecord scannedSensorRec = sensorDeviceRec.scannedAndUserData;
            if(GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid) == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN) {
                if(this.sensorDeviceRec.deviceid.equals(scannedSensorRec.sensorID) == false) {
                    if(GlobalData.isSampleSensorID(sensorDeviceRec.deviceid) == false) {
                        if (sensorDeviceRec.oldestmeasurementt < this.sensorDeviceRec.oldestmeasurementt) {
                            this.arrayRainSensorIDs.add(scannedSensorRec.sensorID);
                            RMRainSensorRangeRecord rangerec = new RMRainSensorRangeRecord();
                            rangerec.tsStart = sensorDeviceRec.oldestmeasurementt;
                            // Reset before each load so that one candidate's cache cannot carry
                            // over to the next candidate when that cache is empty or unreadable.
                            this.arrayOldMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
                            loadMeasurementsFromApplicationCache(scannedSensorRec.sensorID, true);
                            if (this.arrayOldMesRec.size() > 0) {
                                RMRainSensorMeasurementRecord mesrec = this.arrayOldMesRec.get(0);
                                // tsStart becomes the earlier of the candidate's
                                // oldestmeasurementt and its first cached record, which is not
                                // sorted here. Example: oldest 3000 and a first cached ts of 2800
                                // give tsStart 2800.
                                if (mesrec.ts < rangerec.tsStart) {
                                    rangerec.tsStart = mesrec.ts;
                                }
                            }
                            rangerec.tsStop = sensorDeviceRec.lastseen;
                            this.arrayRainRanges.add(rangerec);
                            // The four-line spinner label holds the ID, the description, the range
                            // start and the last-seen time. getDropDownView gives each row four
                            // lines to match.
                            String str = String.format("%s\n%s\n%s\n%s",
                                    scannedSensorRec.sensorID,
                                    scannedSensorRec.sensorUserDescription,
                                    GlobalData.RMgetTimeDateStringFromGlobalSettings(rangerec.tsStart),
                                    GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen));
                            this.arrayRainSensorNames.add(str);
                        }
                    }
                }
            }
        }
        if(this.arrayRainSensorIDs.size() > 0) {
            success = true;
        }

        this.arrayRainSensorIDs.add(NSLocalizedString(R.string.RAIN_SENSOR_CFG_09));
        this.arrayRainSensorNames.add("---");
        RMRainSensorRangeRecord rangerec = new RMRainSensorRangeRecord();
        this.arrayRainRanges.add(rangerec);

        return success;
    }

    /**
     * Reads the private file RMMeasurementsCache_<sensorID>.xml, which holds a Java-serialized
     * object despite the .xml name. If it is an ArrayList whose first element is an
     * RMRainSensorMeasurementRecord, a copy goes into arrayNewMesRec or, with oldData true, into
     * arrayOldMesRec. Only the first element's type is checked. An empty list returns true but
     * assigns nothing. A missing file or any exception returns false after logging; the callers
     * shown ignore the result.
     */
    boolean loadMeasurementsFromApplicationCache(String sensorID, boolean oldData) {

        boolean success = true;
        String strfilename = String.format("RMMeasurementsCache_%s", sensorID);

        final String FilenameExtension = ".xml";
        String filename = strfilename + FilenameExtension;
        Object o = null;
        ArrayList<RMRainSensorMeasurementRecord> arrayCacheMeasurements = null;
        try {
            FileInputStream fis = openFileInput(filename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            o = ois.readObject();
            ois.close();
            if(o instanceof ArrayList<?>) {
                // An unchecked cast: only the element tested below is verified.
                arrayCacheMeasurements = (ArrayList<RMRainSensorMeasurementRecord>) o;
                // an empty cache is not treated as an error
                if (arrayCacheMeasurements.size() > 0) {
                    Object testobject = arrayCacheMeasurements.get(0);
                    if (testobject instanceof RMRainSensorMeasurementRecord) {
                        if (oldData == false) {
                            this.arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>(arrayCacheMeasurements);
                        }
                        else {
                            this.arrayOldMesRec = new ArrayList<RMRainSensorMeasurementRecord>(arrayCacheMeasurements);
                        }
                        RMDbgLog.i("RMINFO", "RainSensorConfigure: loadMeasurementsFromApplicationCache " + arrayCacheMeasurements.size() + " datasets");
                    }
                    else {
                        success = false;
                    }
                }
            }
            else {
                success = false;
            }
        }
        catch (Throwable t) {
            success = false;
            RMDbgLog.i("RMINFO", "RainSensorConfigure: loadMeasurementsFromApplicationCache Exception: " + t.toString());
        }
        if(success == false) {
            RMDbgLog.i("RMINFO", "RainSensorConfigure: loadMeasurementsFromApplicationCache error");
        }

        return success;
    }

    /**
     * Overwrites the sensor's cache file with the serialized list, readable by
     * loadMeasurementsFromApplicationCache. Any failure is only logged; the caller is not told.
     */
    void storeMeasurementsInApplicationCache(ArrayList<RMRainSensorMeasurementRecord> arrayStoreMeasurements, String sensorID) {

        final String FilenameExtension = ".xml";
        String strfilename = String.format("RMMeasurementsCache_%s", sensorID);
        String filename = strfilename + FilenameExtension;

        FileOutputStream fos;
        try {
            fos = openFileOutput(filename, Activity.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(arrayStoreMeasurements);
            oos.flush();
            oos.close();

            RMDbgLog.i("RMINFO", "RainSensorConfigure: storeMeasurementsInApplicationCache, The contents are saved in the file '" + filename + "' " + (new File(getFilesDir(), filename)).length() + " bytes");
        }
        catch (Throwable t) {
            RMDbgLog.i("RMINFO", "RainSensorConfigure: storeMeasurementsInApplicationCache, Exception: " + t.toString());
        }
    }

    /**
     * Takes the first ';'-separated field of sensorMore as the coupled ID. It must be exactly 12
     * characters from digits, uppercase A–F or the comma. Example: "0123456789AB;x" yields
     * "0123456789AB", while lowercase hex leaves the RAIN_SENSOR_CFG_09 default. Returns whether
     * an ID was found.
     */
    boolean getCoupledRainSensorID() {
        boolean success = false;
        this.strIDCoupledRainSensor = NSLocalizedString(R.string.RAIN_SENSOR_CFG_09);

        String[] arrayMore = this.scannedSensorRec.sensorMore.split(";");
        if(arrayMore.length > 0) {
            String strRainSensorCoupled = arrayMore[0];
            if(Pattern.compile("[0-9,A-F]{12}").matcher(strRainSensorCoupled).matches()) {
                this.strIDCoupledRainSensor = strRainSensorCoupled;
                success = true;
            }
        }
        return success;
    }

    /**
     * Saves strIDCoupledRainSensor as the whole sensorMore value, so anything after a ';' is
     * dropped. It stamps sensorDateStr with the current time and writes the record into both
     * global arrays at sensorDashboardIndex. storeSensorIDsInUserDefaults then persists the
     * change.
     */
    void changeCoupledSensor() {

        String strNewCoupledRainSensor = strIDCoupledRainSensor;

        // System.currentTimeMillis is in milliseconds; dividing by 1000 gives whole seconds.
        long dateTimestamp = System.currentTimeMillis() / 1000l;
        String strDateTime = GlobalData.RMgetTimeDateStringFromGlobalSettings(dateTimestamp);

        scannedSensorRec.sensorDateStr = strDateTime;
        scannedSensorRec.sensorMore = strNewCoupledRainSensor;
        GlobalData.arrayScannedSensorIDs.set(sensorDashboardIndex, scannedSensorRec);
        this.sensorDeviceRec.scannedAndUserData = scannedSensorRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
        GlobalData.storeSensorIDsInUserDefaults();
    }

    /**
     * Loads and sorts both caches. It keeps the picked sensor's records older than actualOldest,
     * but only when that range's tsStart is non-zero, followed by the current sensor's records
     * newer than actualOldest. Records exactly at actualOldest are dropped from both. Example with
     * actualOldest 1000: old [800, 900, 1000, 1100] and new [1000, 1050, 1200] give [800, 900,
     * 1050, 1200]. The result replaces the current sensor's cache and its dashboard measurements.
     */
    void mergeData() {
        // Both lists are reset because a load leaves them untouched when a cache is empty or
        // missing.
        arrayOldMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        ArrayList<RMRainSensorMeasurementRecord> arrayMerge = new ArrayList<RMRainSensorMeasurementRecord>();

        int rainrangesIndex = pickerArrayIndex;
        RMRainSensorRangeRecord rangerec = arrayRainRanges.get(rainrangesIndex);
        long tsStart = rangerec.tsStart;
        long actualOldest = sensorDeviceRec.oldestmeasurementt;
        long actualLastseen = sensorDeviceRec.lastseen;
        String strIDActual = sensorDeviceRec.deviceid;
        loadMeasurementsFromApplicationCache(strIDActual, false);
        if(arrayNewMesRec.size() > 0) {
            ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(arrayNewMesRec);
            Collections.sort(sortedArray, RMRainSensorMeasurementRecord.Comparators.RISING);
            arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>(sortedArray);
        }

        String strIDPicker = arrayRainSensorIDs.get(rainrangesIndex);
        loadMeasurementsFromApplicationCache(strIDPicker, true);
        if(arrayOldMesRec.size() > 0) {
            ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(arrayOldMesRec);
            Collections.sort(sortedArray, RMRainSensorMeasurementRecord.Comparators.RISING);
            arrayOldMesRec = new ArrayList<RMRainSensorMeasurementRecord>(sortedArray);
        }

        RMDbgLog.i("RMINFO", "RainSensorConfigure: Merge data" + arrayOldMesRec.size() + "old datasets and " + arrayNewMesRec.size() + "new datasets");

        if(tsStart != 0) {
            for (RMRainSensorMeasurementRecord mesrecOld : arrayOldMesRec) {
                if(mesrecOld.ts < actualOldest) {
                    arrayMerge.add(mesrecOld);
                }
            }
        }

        for (RMRainSensorMeasurementRecord mesrecNew : arrayNewMesRec) {
            if(mesrecNew.ts > actualOldest) {
                arrayMerge.add(mesrecNew);
            }
        }

        storeMeasurementsInApplicationCache(arrayMerge, strIDActual);

        // strIDCoupledRainSensor is set first because changeCoupledSensor writes it into
        // sensorMore. getCoupledRainSensorID then rereads sensorMore, so any value that fails the
        // 12-character pattern turns back into the RAIN_SENSOR_CFG_09 text.
        strIDCoupledRainSensor = arrayRainSensorIDs.get(rainrangesIndex);
        changeCoupledSensor();
        getCoupledRainSensorID();

        // Reloads the file just written, so the info text reflects the merged cache and the new
        // coupling.
        showSensorDataInfo();

        sensorDeviceRec.measurementsRainSensor = arrayMerge;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

        GlobalData.updateRainSensorMergedStart = true;
        GlobalData.updateRainSensorMergedSummary = true;
    }

    /**
     * Runs every 250 ms on the UI thread. When the dropdown goes from open to closed, closePicker
     * is called exactly once for that transition. Push messages are checked only while this screen
     * is active.
     */
    void cyclicUpdateTimer() {
        if (spinnerArrayAdapter != null) {
            if (spinnerArrayAdapter.isExpanded()) {
                pickerExpanded = true;
            } else if (pickerExpanded) {
                pickerExpanded = false;
                closePicker();
            }
        }

        if(GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }

    /**
     * Detects whether the spinner's dropdown is open by watching focus on the ListView that hosts
     * the dropdown rows. Inside this class, String is the generic type parameter, not
     * java.lang.String.
     */
    public class ListeningArrayAdapter<String> extends ArrayAdapter<String> {
        /**
         * The wrapper receives this same collection by reference, so listeners added later are
         * still notified.
         */
        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<SpinnerListener>();
        private ViewGroup itemParent;

        public ListeningArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            CheckedTextView ctv = (CheckedTextView) view;
            ctv.setLines(4);
            if (isParentTheListView(parent)) {
                this.itemParent = parent;
                addFocusListenerAsExpansionListener();
            }
            ctv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
            return view;
        }

        private boolean isParentTheListView(ViewGroup parent) {
            // True only for a non-null ListView that differs from the stored one, so each list
            // instance is wrapped just once.
            return parent != itemParent && parent != null && ListView.class.isAssignableFrom(parent.getClass());
        }

        private void addFocusListenerAsExpansionListener() {
            // The existing focus listener is kept inside the wrapper so it still runs.
            OnFocusChangeListenerWrapper onFocusChangeListenerWrapper = new OnFocusChangeListenerWrapper(
                    itemParent.getOnFocusChangeListener(), spinnerListeners);
            itemParent.setOnFocusChangeListener(onFocusChangeListenerWrapper);
        }

        public boolean isExpanded() {
            // Open means the stored list has focus; before any dropdown row is built, this is
            // false.
            return itemParent != null && itemParent.hasFocus();
        }

        public void addSpinnerListener(SpinnerListener spinnerListener) {
            this.spinnerListeners.add(spinnerListener);
        }

        public boolean removeSpinnerListener(SpinnerListener spinnerListener) {
            return this.spinnerListeners.remove(spinnerListener);
        }

        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

            private final View.OnFocusChangeListener originalFocusListener;
            private final Collection<SpinnerListener> spinnerListeners;

            private OnFocusChangeListenerWrapper(View.OnFocusChangeListener originalFocusListener, Collection<SpinnerListener> spinnerListeners) {
                this.spinnerListeners = spinnerListeners;
                this.originalFocusListener = originalFocusListener;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (this.originalFocusListener != null) {
                    originalFocusListener.onFocusChange(v, hasFocus);
                }
                callSpinnerListeners(hasFocus);
            }

            private void callSpinnerListeners(boolean hasFocus) {
                for (SpinnerListener spinnerListener : spinnerListeners) {
                    if (spinnerListener != null) {
                        callSpinnerListener(hasFocus, spinnerListener);
                    }
                }
            }

            private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener) {
                if (hasFocus) {
                    spinnerListener.onSpinnerExpanded();
                } else {
                    spinnerListener.onSpinnerCollapsed();
                }
            }
        }
    }

    /**
     * Callbacks raised by OnFocusChangeListenerWrapper when the dropdown list gains or loses
     * focus.
     */
    public interface SpinnerListener {
        public void onSpinnerExpanded();

        public void onSpinnerCollapsed();
    }
}
