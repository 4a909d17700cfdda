package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Creates a weather station (virtual device, type FF) from the dashboard's sensors: one
 * temperature/humidity (03 or 0E), one rain (08) and one wind (0B) sensor that are no samples and
 * in no weather station yet, as isNewVirtualDeviceAvailable counts them. The members and the
 * hidden flag go into sensorMore as "THT-ID;rain-ID;wind-ID;hidden". Settings opens it with
 * markerAddButton, which shows the Add button.
 */
public class RMVirtualDeviceConfigureViewControllerOLD extends Activity {

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	Spinner[] spinners = new Spinner[3];
	/**
	 * The candidate IDs of each spinner (THT, rain, wind).
	 */
	ArrayList<ArrayList<String>> candidateIDs = new ArrayList<ArrayList<String>>();
	CheckBox checkHidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_virtualdevice_configure_viewcontroller);

		LinearLayout main = (LinearLayout) findViewById(R.id.RMVirtualDeviceConfigure_Main_Layout);
		statusBar = new RMStatusBar(this, main, 0);
		statusBar.title.setText(getString(R.string.VIRTUAL_DEVICE_CFG_00));
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		main.setBackgroundColor(GlobalData.globalFrameColor);

		spinners[0] = (Spinner) findViewById(R.id.RMVirtualDeviceConfigure_spinner_THT);
		spinners[1] = (Spinner) findViewById(R.id.RMVirtualDeviceConfigure_spinner_Rain);
		spinners[2] = (Spinner) findViewById(R.id.RMVirtualDeviceConfigure_spinner_Wind);
		checkHidden = (CheckBox) findViewById(R.id.RMVirtualDeviceConfigure_check_Hidden);
		Button buttonAdd = (Button) findViewById(R.id.RMVirtualDeviceConfigure_button_Add);

		for (int k = 0; k < 3; k++) {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (RMScannedSensorRecord rec : GlobalData.arrayScannedSensorIDs) {
				String id = rec.sensorID;
				if (memberKind(GlobalData.deviceGetTypeByIDString(id)) == k && !GlobalData.isSampleSensorID(id)
						&& !GlobalData.isPartOfExistingWeatherStation(id)) {
					ids.add(id);
					names.add(rec.sensorUserDescription + " (" + id + ")");
				}
			}
			candidateIDs.add(ids);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinners[k].setAdapter(adapter);
		}

		boolean markerAddButton = getIntent().getBooleanExtra("markerAddButton", false);
		buttonAdd.setVisibility(markerAddButton ? View.VISIBLE : View.GONE);
		buttonAdd.setEnabled(GlobalData.isNewVirtualDeviceAvailable());
		buttonAdd.setOnClickListener(v -> addVirtualDevice());

		// the labels and the check box, below the status bar
		LinearLayout content = (LinearLayout) main.getChildAt(1);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView && !(content.getChildAt(i) instanceof Button)) {
				((TextView) content.getChildAt(i)).setTextColor(GlobalData.globalTextColor);
			}
		}
	}

	/**
	 * 0 temperature/humidity, 1 rain, 2 wind, -1 no member of a weather station.
	 */
	static int memberKind(RMGlobalData.ENUM_SENSOR_TYPE type) {
		switch (type) {
			case SENSOR_ID_03_TYPE_T_H:
			case SENSOR_ID_0E_TYPE_T_H:
				return 0;
			case SENSOR_ID_08_TYPE_RAIN:
				return 1;
			case SENSOR_ID_0B_TYPE_D_V_V:
				return 2;
			default:
				return -1;
		}
	}

	/**
	 * Adds the station with the first free ID FF0000000002, FF0000000003, ... (the sample's and the
	 * demo's excepted) to the sensor list and the dashboard, stores the list and has the dashboard
	 * reload.
	 */
	void addVirtualDevice() {
		String more = "";
		for (int k = 0; k < 3; k++) {
			more += candidateIDs.get(k).get(spinners[k].getSelectedItemPosition()) + ";";
		}
		more += checkHidden.isChecked() ? "1" : "0";

		String id;
		int n = 2;
		do {
			id = String.format(Locale.ENGLISH, "FF%010X", n++);
		} while (GlobalData.isSensorIDsInList(id) || GlobalData.isSampleSensorID(id) || id.equals(RMGlobalData.DEMO_DASHBOARD_SENDER_ID_FF));

		RMScannedSensorRecord record = new RMScannedSensorRecord();
		record.sensorID = id;
		record.sensorDateStr = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(new Date());
		record.sensorMore = more;
		record.sensorUserDescription = getString(R.string.VIRTUAL_DEVICE_CFG_00);
		GlobalData.arrayScannedSensorIDs.add(record);

		RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
		deviceRecord.deviceid = id;
		deviceRecord.name = record.sensorUserDescription;
		deviceRecord.scannedAndUserData = record;
		GlobalData.arrayDashBoard.add(deviceRecord);

		GlobalData.storeSensorIDsInUserDefaults();
		GlobalData.updateDashBoard = true;
		GlobalData.updateSettingCells = true;
		finish();
	}
}
