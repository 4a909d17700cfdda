package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.dashboard.RMDashBoardCellFrag;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

/**
 * Detail screen of one dashboard sensor: name, ID, last seen and newest values as its dashboard
 * row shows them, loaded anew from the cloud on start and on reload. The name can be changed (and
 * is uploaded with the sensor's settings); the buttons open its history and its alerts. Screens of
 * other sensor types extend it and change how the values show (showValues).
 */
public class RMSensorDetailViewController extends Activity {

    protected RMGlobalData GlobalData;
    protected RMStatusBar statusBar;
    protected TextView infoTxt;
    protected EditText editName;
    protected LinearLayout layoutValues;

    public int sensorDashboardIndex = 0;
    public RMScannedSensorRecord sensorRec;
    /**
     * Seconds since the epoch of the data shown: the dashboard's load, then this screen's.
     */
    public long xmlSensorDataUpdateTimeDevice;
    public RMSensorDeviceRecord sensorDeviceRec;

    /**
     * Told by the sensor load and the settings upload: "done" shows the sensor's record anew,
     * anything else shows the error page.
     */
    public Handler receiveHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_sensor_detail_viewcontroller);

        Bundle extras = getIntent().getExtras();
        sensorDashboardIndex = extras.getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) extras.getSerializable("sensorRec");
        xmlSensorDataUpdateTimeDevice = extras.getLong("xmlSensorDataUpdateTimeDevice");
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        View mainLayout = findViewById(R.id.RMSensorDetail_Main_Layout);
        mainLayout.setBackgroundColor(GlobalData.globalFrameColor);
        statusBar = new RMStatusBar(this, mainLayout, 1);
        statusBar.rightButton.setOnClickListener(v -> loadSensor());

        infoTxt = (TextView) findViewById(R.id.RMSensorDetail_TextInfo);
        if (!GlobalData.setting_GUI_show_header)
            infoTxt.setVisibility(View.GONE);
        layoutValues = (LinearLayout) findViewById(R.id.RMDashboardCell_layout_Values);
        // the sensor panel is a dashboard row, without its row symbols
        findViewById(R.id.RMDashboardCell_Image_Symbol).setVisibility(View.GONE);
        findViewById(R.id.RMDashboardCell_Image_Move).setVisibility(View.GONE);
        editName = (EditText) findViewById(R.id.RMSensorDetail_Edit_Name);
        findViewById(R.id.RMSensorDetail_Button_Rename).setOnClickListener(v -> rename());
        findViewById(R.id.RMSensorDetail_Button_History).setOnClickListener(v -> openSensorScreen(RMHistoryViewController.class, false));
        findViewById(R.id.RMSensorDetail_Button_Alerts).setOnClickListener(v -> openSensorScreen(RMAlertsViewController.class, false));

        receiveHandler = new Handler(msg -> {
            String message = msg.getData().getString("message");
            if ("done".equals(message)) {
                xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                showSensor(sensorDeviceRec);
            } else {
                GlobalData.showErrorPage(false, "<BR>" + message, this);
            }
            return true;
        });

        showSensor(sensorDeviceRec);
        editName.setText(statusBar.title.getText());
        loadSensor();
    }

    protected void loadSensor() {
        GlobalData.loadDashboardForOneSensor(true, infoTxt, receiveHandler, sensorRec.sensorID, this);
    }

    /**
     * Name (the user's, else the cloud's) as title and in the sensor panel, last seen and ID, and
     * the values of rec's newest measurement through the type's tables.
     */
    protected void showSensor(RMSensorDeviceRecord rec) {
        statusBar.title.setText(rec.getNameString());
        layoutValues.removeAllViews();
        new RMDashBoardCellFrag(this, R.layout.rm_dashboard_cell, new String[0], null).bindSensor(GlobalData, rec,
                (TextView) findViewById(R.id.RMDashboardCell_Label_Name), (TextView) findViewById(R.id.RMDashboardCell_Label_LastSeen), layoutValues);
        showValues(rec);
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.RMDashboardCell_layout_Content);
        GlobalData.globalTheme.setMilkglasBackground(layoutContent, 0xFF, GlobalData.globalDarkgreyColor);
        GlobalData.globalTheme.setTextColorForSubviews(layoutContent, GlobalData.globalTextColor);
    }

    /**
     * Adapts the value rows (one per entry of the type's tables: image, label, value) to the
     * screen's sensor type; the default screen shows them all.
     */
    protected void showValues(RMSensorDeviceRecord rec) {
    }

    /**
     * The label of value row i.
     */
    protected TextView valueLabel(int i) {
        return (TextView) ((LinearLayout) layoutValues.getChildAt(i)).getChildAt(1);
    }

    /**
     * Takes the entered name as the user's name of the sensor, stores it and uploads it with the
     * sensor's settings.
     */
    void rename() {
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = editName.getText().toString();
        GlobalData.storeSensorIDsInUserDefaults();
        showSensor(sensorDeviceRec);
        GlobalData.startSettingsUpload(true, infoTxt, receiveHandler, sensorDeviceRec, this);
    }

    /**
     * Turned to landscape, the screen opens the chart of the sensor's newest measurements (the
     * history's last-24-hours mode, which closes when the phone turns back), for the sensors that
     * have a graphic.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID))
            openSensorScreen(RMHistoryViewController.class, true);
    }

    /**
     * The history lists a chosen day unless showDataLast24Hours asks for the newest measurements'
     * chart.
     */
    void openSensorScreen(Class<?> screen, boolean showDataLast24Hours) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        intent.putExtra("showDataLast24Hours", showDataLast24Hours);
        startActivity(intent);
    }
}
