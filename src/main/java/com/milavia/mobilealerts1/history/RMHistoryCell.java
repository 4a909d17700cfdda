/*
 * Builds each history row on demand. getView turns the item string into a measurement index and
 * reads the sensor type, plus the image, unit, format and unit-type lists that
 * RMHistoryViewController holds statically; the lists run in parallel by value position. A switch
 * on the sensor type picks which record class is fetched and which of its values become entries.
 * addValue appends each entry to the row's values layout as an image-and-text view. Last, the row
 * gets its time text, the theme's text colour and fonts, and a background chosen by comparing its
 * index with the screen's selected row.
 */
package com.milavia.mobilealerts1.history;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorSummaryViewController;

import java.util.ArrayList;

/**
 * Adapter of the history list. Each item string is a 1-based row number of a measurement of
 * RMHistoryViewController. A row shows the measurement's time and its values, each with its image
 * and unit; the 3+1 sensor shows the channel chosen in the screen's segment. The selected row is
 * yellow.
 */
public class RMHistoryCell extends ArrayAdapter<String> {
	private final Context context;
	/**
	 * Kept so getView can read the raw item string itself; each must parse as an integer.
	 */
	private final String[] Ids;
	private final int rowResourceId;

	/**
	 * The adapter's count is the length of Ids, one row per string.
	 */
	public RMHistoryCell(Context context, int rowResourceId, String[] Ids) {
		super(context, rowResourceId, Ids);
		this.context = context;
		this.Ids = Ids;
		this.rowResourceId = rowResourceId;
	}

	/**
	 * Caches the three looked-up views on the row via setTag, so a recycled row skips
	 * findViewById.
	 */
	static class ViewHolderHistory {
		public TextView labelTopSeparator;
		public TextView labelTime;
		public LinearLayout layoutValues;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The strings are 1-based, so "1" gives index 0. A string that is not an integer makes
		// parseInt throw NumberFormatException.
		int row = Integer.parseInt(Ids[position]) - 1;
		RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

		View rowView = convertView;
		// Only a fresh row is inflated and given a holder. A recycled convertView must be one this
		// adapter made, or the getTag cast below fails.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			ViewHolderHistory viewHolder = new ViewHolderHistory();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_TopSeparator);
			viewHolder.labelTime = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Time);
			viewHolder.layoutValues = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_Layout_Values);
			rowView.setTag(viewHolder);
		}
		ViewHolderHistory holder = (ViewHolderHistory) rowView.getTag();
		holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
		// A recycled row still holds the value views of its last measurement; clearing them stops
		// entries piling up across reuses.
		holder.layoutValues.removeAllViews();

		ENUM_SENSOR_TYPE sensorType = RMHistoryViewController.getSensorType();
		ArrayList<String> images = RMHistoryViewController.getArrayImagesStr();
		ArrayList<String> units = RMHistoryViewController.getArrayUnitsStr();
		ArrayList<String> formats = RMHistoryViewController.getArrayFormatScrollStr();
		ArrayList<UNIT_ENUM_TYPE> unitTypes = RMHistoryViewController.getArrayUnits();
		// Each branch of the switch assigns ts from its record, so it is always set before the
		// time label uses it.
		long ts;

		switch (sensorType) {
			case SENSOR_ID_10_TYPE_W: {
				RMWindowSensorMeasurementRecord m = RMHistoryViewController.getWindowSensorByID(row);
				ts = m.ts;
				// images: opened, closed
				addValue(holder, images.get(m.wo ? 0 : 1), NSLocalizedString(m.wo ? R.string.WINDOW_16 : R.string.WINDOW_17));
				break;
			}
			case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
				RM3Plus1MeasurementRecord m = RMHistoryViewController.get3Plus1ByID(row);
				ts = m.ts;
				// the channel's temperature, then its humidity; images: temperature, humidity
				int temperature = globalData.typ11SelectedChannel;
				// Images use fixed indices 0 and 1, but formats and units are indexed by position:
				// the channel for temperature, and the channel plus FIRST_HUMIDITY_POSITION for
				// humidity.
				int humidity = temperature + RM3Plus1MeasurementRecord.FIRST_HUMIDITY_POSITION;
				addValue(holder, images.get(0), globalData.getFormattedValueString(temperature, formats, m.getValueForPosition(temperature, sensorType)) + units.get(temperature));
				addValue(holder, images.get(1), globalData.getFormattedValueString(humidity, formats, m.getValueForPosition(humidity, sensorType)) + units.get(humidity));
				break;
			}
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
				RMHumidityMonitorMeasurementRecord m = RMHistoryViewController.getHumidityMonitorByID(row);
				ts = m.ts;
				// The order must match positions 0 to 5 of the screen's lists. The loop also stops
				// at unitTypes' size, so a shorter list drops the trailing averages.
				float[] v = {m.t1, m.h, m.h3havg, m.h24havg, m.h7davg, m.h30davg};
				for (int i = 0; i < v.length && i < unitTypes.size(); i++) {
					// Only Celsius/Fahrenheit columns are converted, and only when the setting
					// asks for Fahrenheit. The missing marker is left unconverted so the formatter
					// can still recognise it.
					if (unitTypes.get(i) == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT && !globalData.setting_Units_use_celsius
							&& v[i] != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE) {
						v[i] = globalData.getFahrenheitFromCelsius(v[i]);
					}
					addValue(holder, images.get(i), globalData.getFormattedValueStringID12(i, formats, v[i]) + units.get(i));
				}
				break;
			}
			case SENSOR_ID_08_TYPE_RAIN: {
				RMRainSensorMeasurementRecord m = RMHistoryViewController.getRainSensorByID(row);
				ts = m.ts;
				// the rain since the measurement before it
				float rain = RMRainSensorSummaryViewController.getTotalRainInRange(ts, ts) * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
				// The click count times RAIN_SENSOR_CLICK_IN_MM gives millimetres; when the
				// setting is not millimetres, the value is converted to inches before formatting.
				if (!globalData.setting_Units_use_mm) rain = new RMUnits().getInchFromMM(rain);
				addValue(holder, images.get(0), globalData.getFormattedValueString(0, formats, rain) + units.get(0));
				break;
			}
			default: {
				RMMeasurementRecord m = RMHistoryViewController.getByID(row);
				ts = m.ts;
				// The entry count follows unitTypes. An image list shorter than that yields "",
				// which addValue resolves to no drawable.
				for (int i = 0; i < unitTypes.size(); i++) {
					float value = m.getValueForPosition(i, sensorType);
					String text;
					if (unitTypes.get(i) == UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH) {
						// A switch value of exactly 0 shows SENSOR_08; any other value shows
						// SENSOR_09.
						text = NSLocalizedString(value == 0 ? R.string.SENSOR_08 : R.string.SENSOR_09);
					} else {
						text = globalData.getFormattedValueString(i, formats, value) + units.get(i);
					}
					addValue(holder, i < images.size() ? images.get(i) : "", text);
				}
				break;
			}
		}
		holder.labelTime.setText(globalData.RMgetTimeStringFromGlobalSettings(ts));

		int textColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
		// Both theme calls cast the row to LinearLayout, so the row layout's root must be one.
		// Each returns the view to keep using.
		rowView = globalData.globalTheme.setTextColorForSubviews((LinearLayout) rowView, textColor);
		rowView = globalData.globalTheme.setSubviewFonts((LinearLayout) rowView);
		// The selected row is compared as a measurement index, not a list position. Both branches
		// set a colour, so a recycled row loses an earlier yellow.
		if (row == RMHistoryViewController.getSelectedRow())
			rowView.setBackgroundColor(context.getResources().getColor(R.color.HK_COLOR_YELLOW));
		else
			rowView.setBackgroundColor(context.getResources().getColor(R.color.HK_COLOR_WHITE));
		return rowView;
	}

	/**
	 * One value: the image named in the sensor's image list, then the text, with the screen's right
	 * margin after it.
	 */
	private void addValue(ViewHolderHistory holder, String image, String text) {
		// Sizes below are in dp: at density 2.0 the image is 40 by 40 pixels and the text padding
		// 8 pixels.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout value = new LinearLayout(context);
		value.setOrientation(LinearLayout.HORIZONTAL);
		value.setGravity(Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(context);
		// getIdentifier returns 0 when no drawable has that name. The image view is then left
		// empty but still takes its 20 by 20 dp slot.
		int resId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
		if (resId != 0) imageView.setImageResource(resId);
		value.addView(imageView, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));

		TextView label = new TextView(context);
		label.setText(text);
		label.setTextSize(16);
		label.setPadding((int) (4 * density), 0, 0, 0);
		value.addView(label);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// measurementMarginsRightHistory is passed to setMargins as pixels, as the gap after each
		// entry.
		lp.setMargins(0, 0, RMHistoryViewController.measurementMarginsRightHistory, 0);
		holder.layoutValues.addView(value, lp);
	}

	/**
	 * Resolves a string resource id with the adapter's context.
	 */
	private String NSLocalizedString(int id) {
		return context.getResources().getString(id);
	}
}
