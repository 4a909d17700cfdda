/*
 * Shows a weather station made of up to three member sensors. The member IDs come from splitting
 * sensorMore. loadNextMember loads them one at a time, and each "done" message redraws every row
 * and starts the next member. A value row maps its table position to a member through
 * MEMBER_OF_VALUE, finds that member's dashboard record by ID and formats the member's newest
 * measurement.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * A weather station (type FF): the current values of its member sensors together, in the order
 * of the type's tables. sensorMore holds the members as "THT-ID;rain-ID;wind-ID;hidden". On
 * start and with reload it loads the members one after the other (loadDashboardForOneSensor).
 */
public class RMVirtualDeviceStartViewController extends Activity {

	/**
	 * Value i of the tables comes from member MEMBER_OF_VALUE[i] (0 THT, 1 rain, 2 wind); the
	 * members give no value for the rest of the table.
	 */
	static final int[] MEMBER_OF_VALUE = {0, 0, 1, 2, 2, 2};

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	RMScannedSensorRecord sensorRec;
	String[] memberIDs;
	TextView infoTxt;
	LinearLayout layoutValues;
	/**
	 * Index of the member now loading, or -1 when no load chain runs; loadNextMember and the
	 * handler move it forward.
	 */
	int memberLoading = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_virtualdevice_start_viewcontroller);

		LinearLayout main = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Layout);
		statusBar = new RMStatusBar(this, main, 0);
		// A reload starts again at member 0; loadNextMember drops it while a chain is still
		// running.
		statusBar.rightButtonLayout.setOnClickListener(v -> loadNextMember(0));
		main.setBackgroundColor(GlobalData.globalFrameColor);
		infoTxt = (TextView) findViewById(R.id.RMVirtualDeviceStart_label_Info);
		infoTxt.setTextColor(GlobalData.globalTextColor);
		layoutValues = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_layout_Values);

		sensorRec = (RMScannedSensorRecord) getIntent().getExtras().getSerializable("sensorRec");
		statusBar.title.setText(sensorRec.sensorUserDescription);
		// The fourth field, the hidden flag, lands in memberIDs too; loadNextMember stops before
		// index 3, so it is never loaded as a sensor.
		memberIDs = sensorRec.sensorMore.split(";");

		// The rows first show whatever member records the dashboard already holds, before any load
		// returns.
		showValues();
		loadNextMember(0);
	}

	Handler receiveHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			if ("done".equals(message)) {
				showValues();
				// After the last member, loadNextMember gets an index past the end and clears the
				// info text instead of loading.
				loadNextMember(memberLoading + 1);
			} else {
				// An error ends the chain, so the reload button can start a new one.
				memberLoading = -1;
				GlobalData.showErrorPage(false, "<BR>" + message, RMVirtualDeviceStartViewController.this);
			}
			return true;
		}
	});

	/**
	 * Loads member index and, through the handler, the ones after it.
	 */
	void loadNextMember(int index) {
		// A reload (index 0) while memberLoading is set would start a second chain beside the
		// running one, so it is dropped.
		if (index == 0 && memberLoading >= 0) return;
		// Example: "A;B;C;0" splits into four fields, indices 0 to 2 load and index 3 sets -1;
		// with "A;B" index 2 already ends the chain.
		memberLoading = index < 3 && index < memberIDs.length ? index : -1;
		if (memberLoading >= 0) {
			// A false return means no load started and no message will come, so the chain is
			// marked idle here.
			if (!GlobalData.loadDashboardForOneSensor(true, infoTxt, receiveHandler, memberIDs[memberLoading], this)) {
				memberLoading = -1;
			}
		} else {
			infoTxt.setText("");
		}
	}

	static RMSensorDeviceRecord getMemberRecord(RMGlobalData GlobalData, String[] memberIDs, int member) {
		// A short sensorMore with fewer IDs than members gives no record rather than an index
		// error.
		if (member >= memberIDs.length) return null;
		for (RMSensorDeviceRecord rec : GlobalData.arrayDashBoard) {
			if (rec.deviceid.equals(memberIDs[member])) return rec;
		}
		return null;
	}

	/**
	 * Value i of the station with the members memberIDs (the dashboard row's too); null when no
	 * member gives it.
	 */
	public static String stationValue(RMGlobalData GlobalData, String[] memberIDs, int i, ArrayList<String> formats) {
		if (i >= MEMBER_OF_VALUE.length) return null;
		return valueString(GlobalData, getMemberRecord(GlobalData, memberIDs, MEMBER_OF_VALUE[i]), i, formats);
	}

	/**
	 * The newest last-seen time of the members memberIDs; 0 when none was seen.
	 */
	public static long stationLastSeen(RMGlobalData GlobalData, String[] memberIDs) {
		// Starting at 0 keeps the result 0 when no member is on the dashboard.
		long lastseen = 0;
		for (int member = 0; member < 3; member++) {
			RMSensorDeviceRecord rec = getMemberRecord(GlobalData, memberIDs, member);
			if (rec != null) lastseen = Math.max(lastseen, rec.lastseen);
		}
		return lastseen;
	}

	void showValues() {
		// The station's own type chooses descriptions, units and formats, whose positions 0 to 5
		// must line up with MEMBER_OF_VALUE.
		RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		ArrayList<String> descriptions = GlobalData.deviceGetValueDescriptionArray(type);
		ArrayList<String> units = GlobalData.deviceGetUnitStringArray(type);
		ArrayList<String> formats = GlobalData.deviceGetFormatStringArray(type);

		layoutValues.removeAllViews();
		for (int i = 0; i < MEMBER_OF_VALUE.length; i++) {
			String value = stationValue(GlobalData, memberIDs, i, formats);
			if (value == null) {
				// A missing member, or one without measurements, shows the placeholder string
				// without a unit.
				value = getString(R.string.DASH_05);
			} else if (units.get(i).length() > 0) {
				value += " " + units.get(i);
			}
			RMWindmeterStartViewController.addValueRow(this, layoutValues, descriptions.get(i), value);
		}
	}

	/**
	 * Value i of the station from the member's newest measurement (rain: over its loaded
	 * measurements, as on the dashboard); null without one.
	 */
	static String valueString(RMGlobalData GlobalData, RMSensorDeviceRecord member, int i, ArrayList<String> formats) {
		if (member == null) return null;
		RMUnits units = new RMUnits();
		switch (i) {
			case 0:
			case 1: {
				// Positions 0 and 1 come from the THT member's newest measurement by ts, read with
				// the member's own sensor type.
				if (member.measurements.isEmpty()) return null;
				RMMeasurementRecord m = Collections.max(member.measurements, (a, b) -> Integer.compare(a.ts, b.ts));
				return GlobalData.getFormattedValueString(i, formats, m.getValueForPosition(i, GlobalData.deviceGetTypeByIDString(member.deviceid)));
			}
			case 2: {
				if (member.measurementsRainSensor.isEmpty()) return null;
				RMRainSensorMeasurementRecord newest = Collections.max(member.measurementsRainSensor, (a, b) -> Integer.compare(a.ts, b.ts));
				RMRainSensorMeasurementRecord oldest = Collections.min(member.measurementsRainSensor, (a, b) -> Integer.compare(a.ts, b.ts));
				// Rain is the counter difference between the newest and the oldest loaded
				// measurement times mm per click; for example rf 120 and 100 give 20 clicks. With
				// only one measurement the result is 0.
				float rain = (newest.rf - oldest.rf) * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
				if (!GlobalData.setting_Units_use_mm) rain = units.getInchFromMM(rain);
				return GlobalData.getFormattedValueString(i, formats, rain);
			}
			default: {
				if (member.measurementsWindmeter.isEmpty()) return null;
				RMWindmeterMeasurementRecord m = Collections.max(member.measurementsWindmeter, RMWindmeterMeasurementRecord.Comparators.RISING);
				// Position 3 is the wind direction, formatted as it is; 4 is the speed ws and 5
				// the gust wg, both converted from metres per second.
				if (i == 3) return String.format(Locale.ENGLISH, formats.get(i), m.wd);
				return GlobalData.getFormattedValueString(i, formats, units.getConvertedSpeedFromMeterPerSeconds(i == 4 ? m.ws : m.wg));
			}
		}
	}
}
