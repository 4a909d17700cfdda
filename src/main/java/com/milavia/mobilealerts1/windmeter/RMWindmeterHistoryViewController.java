package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;

import java.util.ArrayList;

/**
 * Wind meter history: one row per time range with its speed and gust maxima, read by
 * RMWindmeterHistoryValueCell.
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
	public boolean showDataInverse = false;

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
	public int selectedSegmentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
