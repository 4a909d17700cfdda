/*
 * Shows a wind meter's newest direction, speed and gust as rows. It draws them first from the
 * measurements its dashboard record already holds, then again from a 24-hour history loaded in the
 * background. reload hands receiveHandler to GlobalData.loadHistory. On "done", the handler
 * redraws from GlobalData.arrayWindmeterMeasurements through showValues, which rebuilds
 * layoutValues with addValueRow.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Start screen of a wind meter, opened from its dashboard row: the newest wind direction, speed
 * and gust, in the units of the settings. It loads the last 24 hours with GlobalData.loadHistory
 * (parser type 10, into GlobalData.arrayWindmeterMeasurements) and opens the wind history.
 */
public class RMWindmeterStartViewController extends Activity {

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	/**
	 * Position of this sensor in GlobalData.arrayDashBoard; it must be a valid index there, or the
	 * lookup in onCreate fails.
	 */
	int sensorDashboardIndex;
	RMScannedSensorRecord sensorRec;
	RMSensorDeviceRecord sensorDeviceRec;
	TextView infoTxt;
	TextView labelLastSeen;
	LinearLayout layoutValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_windmeter_start_viewcontroller);

		LinearLayout main = (LinearLayout) findViewById(R.id.RMWindmeterStart_Main_Layout);
		statusBar = new RMStatusBar(this, main, 0);
		statusBar.rightButtonLayout.setOnClickListener(v -> reload());
		main.setBackgroundColor(GlobalData.globalFrameColor);

		infoTxt = (TextView) findViewById(R.id.RMWindmeterStart_label_Info);
		labelLastSeen = (TextView) findViewById(R.id.RMWindmeterStart_label_LastSeen);
		layoutValues = (LinearLayout) findViewById(R.id.RMWindmeterStart_layout_Values);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; without them bundle is null and onCreate throws.
		sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
		sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		statusBar.title.setText(sensorDeviceRec.getNameString());

		Button buttonHistory = (Button) findViewById(R.id.RMWindmeterStart_button_History);
		buttonHistory.setOnClickListener(v -> {
			Intent intent = new Intent(this, RMWindmeterHistoryViewController.class);
			intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
			intent.putExtra("sensorRec", sensorRec);
			startActivity(intent);
		});

		infoTxt.setTextColor(GlobalData.globalTextColor);
		labelLastSeen.setTextColor(GlobalData.globalTextColor);
		// The dashboard's cached measurements are drawn before reload, so the rows show values at
		// once instead of waiting for the load.
		showValues(sensorDeviceRec.measurementsWindmeter);
		reload();
	}

	/**
	 * Runs on the main looper, so the loader can report back from its work and the handler may
	 * touch views; any message other than "done" is shown as error text.
	 */
	Handler receiveHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			if ("done".equals(message)) {
				infoTxt.setText("");
				showValues(GlobalData.arrayWindmeterMeasurements);
			} else {
				GlobalData.showErrorPage(false, "<BR>" + message, RMWindmeterStartViewController.this);
			}
			return true;
		}
	});

	/**
	 * Loads the measurements of the last 24 hours.
	 */
	void reload() {
		// Times are seconds since the epoch; the start lies 24 * 3600 = 86400 s before now, so a
		// call at 1,000,000 asks from 913,600.
		long timeNow = System.currentTimeMillis() / 1000;
		GlobalData.loadHistory(true, false, infoTxt, receiveHandler, sensorRec.sensorID,
				timeNow - 24 * 3600, 0, "RMWindmeter_" + sensorRec.sensorID + ".xml", this);
	}

	/**
	 * One row per value of the type's tables (direction, speed, gust), from the newest record.
	 */
	void showValues(ArrayList<RMWindmeterMeasurementRecord> measurements) {
		RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		ArrayList<String> descriptions = GlobalData.deviceGetValueDescriptionArray(type);
		ArrayList<String> units = GlobalData.deviceGetUnitStringArray(type);
		ArrayList<String> formats = GlobalData.deviceGetFormatStringArray(type);
		RMUnits unitsConverter = new RMUnits();

		// An empty list gives no newest record, and then the last-seen time and every value show
		// the DASH_05 text. Otherwise the record that sorts last under RISING is used.
		RMWindmeterMeasurementRecord newest = measurements.isEmpty() ? null
				: Collections.max(measurements, RMWindmeterMeasurementRecord.Comparators.RISING);
		labelLastSeen.setText(String.format(getString(R.string.SENSOR_02),
				newest == null ? getString(R.string.DASH_05) : GlobalData.RMgetTimeDateStringFromGlobalSettings(newest.ts),
				sensorRec.sensorID));

		// Cleared first so a redraw after reload replaces the rows instead of adding to them. The
		// row count follows descriptions, so formats and units need an entry for each index used.
		layoutValues.removeAllViews();
		for (int i = 0; i < descriptions.size(); i++) {
			String value = getString(R.string.DASH_05);
			if (newest != null) {
				// Row 0 is the direction, formatted in English locale so the decimal separator is
				// a point. Later rows are speeds held in metres per second (row 1 from ws, the
				// rest from wg), converted to the unit set in the settings.
				if (i == 0) {
					value = String.format(Locale.ENGLISH, formats.get(i), newest.wd);
				} else {
					float speed = unitsConverter.getConvertedSpeedFromMeterPerSeconds(i == 1 ? newest.ws : newest.wg);
					value = GlobalData.getFormattedValueString(i, formats, speed) + " " + units.get(i);
				}
			}
			addValueRow(this, layoutValues, descriptions.get(i), value);
		}
	}

	/** Adds a row of a description and its value to layout (also the weather station's screen). */
	public static void addValueRow(Activity activity, LinearLayout layout, String description, String value) {
		// The colour comes from the application, so the activity's application context must be an
		// RMGlobalData.
		int textColor = ((RMGlobalData) activity.getApplicationContext()).globalTextColor;
		LinearLayout row = new LinearLayout(activity);
		TextView labelDescription = new TextView(activity);
		labelDescription.setText(description);
		labelDescription.setTextColor(textColor);
		// Width 0 with weight 1 gives the description all space the value leaves, keeping each
		// value at the row's right end.
		row.addView(labelDescription, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView labelValue = new TextView(activity);
		labelValue.setText(value);
		labelValue.setTextSize(20);
		labelValue.setTextColor(textColor);
		row.addView(labelValue);
		layout.addView(row);
	}
}
