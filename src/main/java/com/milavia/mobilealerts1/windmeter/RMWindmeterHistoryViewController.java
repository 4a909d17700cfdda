package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Wind meter history: one row per time range with its speed and gust maxima, read by
 * RMWindmeterHistoryValueCell. The history comes from the measurement cache and the server
 * through RMHistoryDownloaderPost, one 14-day part after the other.
 */
public class RMWindmeterHistoryViewController extends Activity {

	public ArrayList<String> arrayUnitsStr = new ArrayList<String>();
	public ArrayList<String> arrayFormatStr = new ArrayList<String>();

	public ArrayList<RMWindmeterRangeRecord> arrayRangeRecords = new ArrayList<RMWindmeterRangeRecord>();

	/**
	 * Section number of each record, and the header text of each section number.
	 */
	public ArrayList<Integer> arraySectionForRow = new ArrayList<Integer>();
	public ArrayList<String> arraySectionStr = new ArrayList<String>();

	/**
	 * Index of the highlighted row, -1 when none.
	 */
	public int selectedRowWindmeterHistoryValue = -1;

	/**
	 * True when the newest record is shown first.
	 */
	public boolean showDataInverse = true;

	/**
	 * Height of the bars in pixels.
	 */
	public float tableGraphheight = 0;
	public float maxMeasurementValue = 0;

	/**
	 * 0 = bar height is the value, otherwise logarithmic.
	 */
	public int drawMode = 0;

	/**
	 * 1 = hours, 2 = days, 3 = weeks, 4 = months.
	 */
	public int selectedSegmentIndex = 1;

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	RMScannedSensorRecord sensorRec;
	RMSensorDeviceRecord sensorDeviceRec;
	TextView infoTxt;
	ListView tableHistory;
	RMHistoryDownloaderPost downloader;

	/**
	 * The wind measurements loaded so far, oldest first.
	 */
	ArrayList<RMWindmeterMeasurementRecord> arrayMeasurements = new ArrayList<RMWindmeterMeasurementRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_windmeter_history_viewcontroller);

		LinearLayout main = (LinearLayout) findViewById(R.id.RMWindmeterHistory_Main_Layout);
		statusBar = new RMStatusBar(this, main, 0);
		statusBar.title.setText(getString(R.string.SENSOR_17));
		statusBar.rightButtonLayout.setOnClickListener(v -> startDownload(null));
		main.setBackgroundColor(GlobalData.globalFrameColor);
		infoTxt = (TextView) findViewById(R.id.RMWindmeterHistory_label_Info);
		infoTxt.setTextColor(GlobalData.globalTextColor);

		Bundle bundle = getIntent().getExtras();
		sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(bundle.getInt("sensorDashboardIndex"));

		RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(type);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray(type);

		SegmentedRadioGroup segment = (SegmentedRadioGroup) findViewById(R.id.RMWindmeterHistory_segment_Range);
		segment.tintColor = GlobalData.globalTextColor;
		segment.useInvertedColor = true;
		segment.check(R.id.RMWindmeterHistory_segment_Hour);
		segment.changeButtonsImages(true);
		segment.setOnCheckedChangeListener((group, checkedId) -> {
			segment.updateTextColors();
			selectedSegmentIndex = group.indexOfChild(group.findViewById(checkedId)) + 1;
			selectedRowWindmeterHistoryValue = -1;
			buildRanges();
		});

		tableHistory = (ListView) findViewById(R.id.RMWindmeterHistory_list);
		tableHistory.setOnItemClickListener((parent, view, position, id) -> {
			selectedRowWindmeterHistoryValue = position;
			((RMWindmeterHistoryValueCell) tableHistory.getAdapter()).notifyDataSetChanged();
		});

		startDownload(null);
	}

	/**
	 * Loads the history from the cache (or from fileData, the part loaded before) and then what
	 * the server has after it.
	 */
	void startDownload(ArrayList<RMWindmeterMeasurementRecord> fileData) {
		if (downloader != null && downloader.getStatus() != android.os.AsyncTask.Status.FINISHED) return;
		downloader = new RMHistoryDownloaderPost(infoTxt, this, receiveHandler, "", sensorRec.sensorID,
				sensorDeviceRec.oldestmeasurementt, 0, fileData, sensorDeviceRec.measurementsWindmeter,
				true, true, true, 0);
		downloader.execute();
	}

	Handler receiveHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			if ("done".equals(b.getString("result"))) {
				int loadedBefore = arrayMeasurements.size();
				arrayMeasurements = (ArrayList<RMWindmeterMeasurementRecord>) b.getSerializable("data");
				buildRanges();
				// the next 14 days after the last loaded measurement, as long as a part brings new ones
				if (b.getBoolean("moreDataAvailable") && arrayMeasurements.size() > loadedBefore) {
					downloader = null;
					startDownload(arrayMeasurements);
				}
			} else {
				GlobalData.showErrorPage(false, "<BR>" + b.getString("message"), RMWindmeterHistoryViewController.this);
			}
			return true;
		}
	});

	/**
	 * Groups the measurements into hours, days, weeks or months (selectedSegmentIndex) with the
	 * highest speed and gust of each, and sections them by day, month, year and year.
	 */
	void buildRanges() {
		arrayRangeRecords = new ArrayList<RMWindmeterRangeRecord>();
		arraySectionForRow = new ArrayList<Integer>();
		arraySectionStr = new ArrayList<String>();
		maxMeasurementValue = 0;

		ArrayList<RMWindmeterMeasurementRecord> sorted = new ArrayList<RMWindmeterMeasurementRecord>(arrayMeasurements);
		Collections.sort(sorted, RMWindmeterMeasurementRecord.Comparators.RISING);

		RMWindmeterRangeRecord range = null;
		for (RMWindmeterMeasurementRecord m : sorted) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(m.ts * 1000L);
			long start = rangeStart(cal);
			if (range == null || range.tsStart != start) {
				range = new RMWindmeterRangeRecord();
				range.tsStart = start;
				if (selectedSegmentIndex == 3) range.additionalValue = cal.get(Calendar.WEEK_OF_YEAR);
				cal.setTimeInMillis(start * 1000L);
				cal.add(selectedSegmentIndex == 1 ? Calendar.HOUR_OF_DAY : selectedSegmentIndex == 2 ? Calendar.DAY_OF_MONTH
						: selectedSegmentIndex == 3 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
				range.tsStop = cal.getTimeInMillis() / 1000 - 1;
				addSection(start);
				arrayRangeRecords.add(range);
			}
			if (m.ws != RMWindmeterMeasurementRecord.MISSING_FLOAT_VALUE) range.wsMax = Math.max(range.wsMax, m.ws);
			if (m.wg != RMWindmeterMeasurementRecord.MISSING_FLOAT_VALUE) range.wgMax = Math.max(range.wgMax, m.wg);
			maxMeasurementValue = Math.max(maxMeasurementValue, Math.max(range.wsMax, range.wgMax));
		}

		String[] ids = new String[arrayRangeRecords.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = String.valueOf(i + 1);
		tableHistory.setAdapter(new RMWindmeterHistoryValueCell(this, R.layout.rm_windmeter_history_value_cell, ids, this));
		infoTxt.setText(arrayMeasurements.isEmpty() ? "" : String.format(Locale.ENGLISH, "%s - %s",
				GlobalData.RMgetDateStringFromGlobalSettings(sorted.get(0).ts),
				GlobalData.RMgetDateStringFromGlobalSettings(sorted.get(sorted.size() - 1).ts)));
	}

	/**
	 * Start in seconds of the hour, day, week or month that holds cal's time; cal is moved there.
	 */
	long rangeStart(Calendar cal) {
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (selectedSegmentIndex >= 2) cal.set(Calendar.HOUR_OF_DAY, 0);
		if (selectedSegmentIndex == 3) cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		if (selectedSegmentIndex == 4) cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * The section of a range: its day for hours, its month for days, its year for weeks and months.
	 */
	void addSection(long start) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start * 1000L);
		String str;
		if (selectedSegmentIndex == 1) {
			str = GlobalData.RMgetDateStringFromGlobalSettings(start);
		} else if (selectedSegmentIndex == 2) {
			str = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + cal.get(Calendar.YEAR);
		} else {
			str = String.valueOf(cal.get(Calendar.YEAR));
		}
		if (arraySectionStr.isEmpty() || !arraySectionStr.get(arraySectionStr.size() - 1).equals(str)) {
			arraySectionStr.add(str);
		}
		arraySectionForRow.add(arraySectionStr.size() - 1);
	}

	public ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayFormatStr() {
		return arrayFormatStr;
	}

	public int getNrOfMeasurementRecords() {
		return arrayRangeRecords.size();
	}

	public RMWindmeterRangeRecord getWindmeterRangeRecord(int row) {
		return arrayRangeRecords.get(row);
	}

	public int getSectionForRow(int row) {
		return arraySectionForRow.get(row);
	}

	public String getSectionStr(int section) {
		return arraySectionStr.get(section);
	}
}
