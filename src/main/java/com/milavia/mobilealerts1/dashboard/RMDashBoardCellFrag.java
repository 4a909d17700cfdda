/*
 * Binds the dashboard list rows, taking the sensor list and the edit and clone flags from static
 * fields of RMDashBoardViewControllerFrag rather than from the adapter's values. getView asks
 * getItemViewType which kind of row a position is, resets the recycled view, fills it for that
 * kind, then applies the theme and the row's alpha. For a sensor row, bindSensor walks the type's
 * description table and takes each value from one of three sources. These are the newest window
 * measurement, the weather station helpers of RMVirtualDeviceStartViewController, or valueString,
 * which picks the newest record by ts for the remaining types.
 */
package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Dashboard rows: one per sensor, then the scanner cell, the clone cell when shown, and a last
 * fixed row. In edit mode there are only sensor rows. A sensor row shows the name, the last-seen
 * time and ID, and one line per value of its type with image, label, value and unit from
 * RMGlobalData's per-type tables; the value comes from the sensor's newest measurement (a weather
 * station's from its members, as on its own screen).
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    private final Context context;
    private final int rowResourceId;

    /**
     * ArrayAdapter takes its row count from the length of values; getView never reads their
     * content, so that length alone decides how many rows follow the sensors.
     */
    public RMDashBoardCellFrag(Context context, int resource, String[] values, RMDashBoardViewControllerFrag parentVC) {
        super(context, resource, values);
        this.context = context;
        this.rowResourceId = resource;
    }

    private String NSLocalizedString(int resourcenumber) {
        return context.getResources().getString(resourcenumber);
    }

    /**
     * 0 sensor, 1 scanner cell, 4 clone cell, 2 the last fixed row.
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 sensors and the clone cell shown, positions 0 to 2 are sensors, 3 is the scanner,
        // 4 the clone and 5 onward the fixed row; without the clone cell, 4 is already the fixed
        // row. In edit mode every position is a sensor, so values must then be no longer than
        // arrayDashBoard.
        int noSensors = RMDashBoardViewControllerFrag.arrayDashBoard.size();

        if (RMDashBoardViewControllerFrag.isEditing || position < noSensors) {
            return 0;
        }
        if (position == noSensors) {
            return 1;
        }
        if (RMDashBoardViewControllerFrag.showCloneCell && position == noSensors + 1) {
            return 4;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the highest type returned, 4, so it counts 0 to 4 even though type
        // 3 is never returned.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(rowResourceId, parent, false);
        }
        LinearLayout layoutContent = rowView.findViewById(R.id.RMDashboardCell_layout_Content);
        ImageView imageSymbol = rowView.findViewById(R.id.RMDashboardCell_Image_Symbol);
        TextView labelName = rowView.findViewById(R.id.RMDashboardCell_Label_Name);
        ImageView imageMove = rowView.findViewById(R.id.RMDashboardCell_Image_Move);
        TextView labelLastSeen = rowView.findViewById(R.id.RMDashboardCell_Label_LastSeen);
        LinearLayout layoutValues = rowView.findViewById(R.id.RMDashboardCell_layout_Values);

        // Recycled rows keep their old value lines and visibilities, so this reset is needed
        // before binding, or lines would pile up.
        layoutValues.removeAllViews();
        imageSymbol.setVisibility(View.GONE);
        imageMove.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        labelLastSeen.setVisibility(View.VISIBLE);

        switch (getItemViewType(position)) {
            case 0:
                // The position indexes arrayDashBoard directly, since sensors come first.
                bindSensor(GlobalData, RMDashBoardViewControllerFrag.arrayDashBoard.get(position), labelName, labelLastSeen, layoutValues);
                if (RMDashBoardViewControllerFrag.isEditing) {
                    layoutValues.setVisibility(View.GONE);
                    imageMove.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
                    imageMove.setVisibility(View.VISIBLE);
                } else {
                    layoutValues.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                imageSymbol.setImageBitmap(GlobalData.globalTheme.getSymbolForPlus());
                imageSymbol.setVisibility(View.VISIBLE);
                labelName.setText(NSLocalizedString(R.string.SCAN_01));
                labelLastSeen.setText(NSLocalizedString(R.string.SCAN_02));
                break;
            case 4:
                labelName.setText(NSLocalizedString(R.string.CLONE_02));
                labelLastSeen.setVisibility(View.GONE);
                break;
            default:
                // INVISIBLE rather than GONE, so the last row keeps its height but shows nothing.
                layoutContent.setVisibility(View.INVISIBLE);
                break;
        }

        GlobalData.globalTheme.setMilkglasBackground(layoutContent, 0xFF, GlobalData.globalDarkgreyColor);
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.TRANSPARENT));
        GlobalData.globalTheme.setTextColorForSubviews(layoutContent, GlobalData.globalTextColor);
        // After theming, the alpha step checks the row kind before it reads arrayDashBoard, so
        // scanner, clone and fixed positions past the list's end are never looked up.
        GlobalData.globalTheme.setSubviewFonts(layoutContent);
        // members of a weather station whose hidden flag is set do not show
        rowView.setAlpha(getItemViewType(position) != 0 ? 1.0f : GlobalData.getVirtualDeviceMemberAlpha(
                GlobalData.deviceGetTypeByIDString(RMDashBoardViewControllerFrag.arrayDashBoard.get(position).deviceid), position, 1.0f));
        return rowView;
    }

    public void bindSensor(RMGlobalData GlobalData, RMSensorDeviceRecord rec, TextView labelName, TextView labelLastSeen, LinearLayout layoutValues) {
        // The type picks the four tables and the value source for every line.
        RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(rec.deviceid);

        labelName.setText(rec.getNameString());
        // a weather station is not asked for: its values and last-seen time are its members'
        String[] members = rec.scannedAndUserData.sensorMore.split(";");
        // members is split for every type but used only in the weather station branches.
        String lastSeen = type != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE ? rec.getLastSeenString()
                : GlobalData.RMgetTimeDateStringFromGlobalSettings(RMVirtualDeviceStartViewController.stationLastSeen(GlobalData, members));
        labelLastSeen.setText(String.format(NSLocalizedString(R.string.SENSOR_02), lastSeen, rec.deviceid));

        ArrayList<String> descriptions = GlobalData.deviceGetValueDescriptionArray(type);
        ArrayList<String> units = GlobalData.deviceGetUnitStringArray(type);
        ArrayList<String> images = GlobalData.deviceGetImageArray(type);
        ArrayList<String> formats = GlobalData.deviceGetFormatStringArray(type);

        // Lines follow the description table; a shorter image or unit table leaves the later lines
        // without image or unit, but formats has no such guard.
        for (int i = 0; i < descriptions.size(); i++) {
            String image = i < images.size() ? images.get(i) : "";
            // Each line starts with the DASH_05 text, which stays when a source finds no
            // measurement.
            String value = NSLocalizedString(R.string.DASH_05);
            if (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                // Collections.max with a ts comparator picks the newest measurement, whatever
                // order the list has.
                RMWindowSensorMeasurementRecord m = rec.measurementsWindowSensor.isEmpty() ? null
                        : Collections.max(rec.measurementsWindowSensor, (a, b) -> Integer.compare(a.ts, b.ts));
                // Reading images 0 or 1 relies on the window type having at least two images,
                // unlike the guarded read above, and every line of this type shows the same open
                // or closed text.
                if (m != null) {
                    // images: opened, closed
                    image = images.get(m.wo ? 0 : 1);
                    value = NSLocalizedString(m.wo ? R.string.WINDOW_16 : R.string.WINDOW_17);
                }
            } else if (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE) {
                String stationValue = RMVirtualDeviceStartViewController.stationValue(GlobalData, members, i, formats);
                // A null from stationValue keeps the DASH_05 text.
                if (stationValue != null) value = stationValue;
            } else {
                value = valueString(GlobalData, rec, type, i, formats, value);
            }
            String unit = i < units.size() ? units.get(i) : "";
            // The unit is joined with one space only when present: a value "21.4" with unit "x"
            // gives "21.4 x", and with no unit just "21.4".
            addValueRow(layoutValues, image, descriptions.get(i), unit.length() > 0 ? value + " " + unit : value);
        }
    }

    /**
     * Value i of the sensor's newest measurement formatted by the type's table; noValue when the
     * sensor has no measurement. Rain is the amount over the loaded measurements.
     */
    private String valueString(RMGlobalData GlobalData, RMSensorDeviceRecord rec, RMGlobalData.ENUM_SENSOR_TYPE type, int i, ArrayList<String> formats, String noValue) {
        switch (type) {
            case SENSOR_ID_08_TYPE_RAIN: {
                if (rec.measurementsRainSensor.isEmpty()) return noValue;
                RMRainSensorMeasurementRecord newest = Collections.max(rec.measurementsRainSensor, (a, b) -> Integer.compare(a.ts, b.ts));
                RMRainSensorMeasurementRecord oldest = Collections.min(rec.measurementsRainSensor, (a, b) -> Integer.compare(a.ts, b.ts));
                // The amount is the counter difference between the newest and oldest loaded
                // records, in clicks, times the per-click depth: counters 100 and 120 give 20
                // clicks. Only the loaded span counts.
                float rain = (newest.rf - oldest.rf) * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
                if (!GlobalData.setting_Units_use_mm) rain = new RMUnits().getInchFromMM(rain);
                return GlobalData.getFormattedValueString(i, formats, rain);
            }
            case SENSOR_ID_0B_TYPE_D_V_V: {
                if (rec.measurementsWindmeter.isEmpty()) return noValue;
                RMWindmeterMeasurementRecord m = Collections.max(rec.measurementsWindmeter, (a, b) -> Integer.compare(a.ts, b.ts));
                // Position 0 is the direction, formatted directly with the table's format instead
                // of through getFormattedValueString.
                if (i == 0) return String.format(Locale.ENGLISH, formats.get(i), m.wd);
                // Position 1 takes the speed and any later position takes the gust, both converted
                // from m/s first.
                return GlobalData.getFormattedValueString(i, formats, new RMUnits().getConvertedSpeedFromMeterPerSeconds(i == 1 ? m.ws : m.wg));
            }
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: {
                if (rec.measurementsSmokeDetector.isEmpty()) return noValue;
                RMSmokeDetectorMeasurementRecord m = Collections.max(rec.measurementsSmokeDetector, (a, b) -> Integer.compare(a.ts, b.ts));
                float v = m.getValueForPosition(i, type);
                // Positions 0 to 3 are alarm flags: exactly 1 shows the SMOKE_06 text, and
                // anything else shows the noValue text.
                if (i < 4) return v == 1.f ? NSLocalizedString(R.string.SMOKE_06) : noValue;
                return GlobalData.getFormattedValueString(i, formats, v);
            }
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
                if (rec.measurements3Plus1Sensor.isEmpty()) return noValue;
                RM3Plus1MeasurementRecord m = Collections.max(rec.measurements3Plus1Sensor, (a, b) -> Integer.compare(a.ts, b.ts));
                return GlobalData.getFormattedValueString(i, formats, m.getValueForPosition(i, type));
            }
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
                if (rec.measurementsHumidityMonitor.isEmpty()) return noValue;
                RMHumidityMonitorMeasurementRecord m = Collections.max(rec.measurementsHumidityMonitor, (a, b) -> Integer.compare(a.ts, b.ts));
                // The array fixes the six positions of this type, so its description table must
                // have at most six entries, or v[i] throws.
                float[] v = {m.t1, m.h, m.h3havg, m.h24havg, m.h7davg, m.h30davg};
                // The sentinel check keeps a missing temperature at MISSING_FLOAT_VALUE instead of
                // converting it into a different number; the humidity positions are never
                // converted.
                if (i == 0 && !GlobalData.setting_Units_use_celsius && v[0] != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                    v[0] = GlobalData.getFahrenheitFromCelsius(v[0]);
                }
                return GlobalData.getFormattedValueStringID12(i, formats, v[i]);
            }
            default: {
                if (rec.measurements.isEmpty()) return noValue;
                RMMeasurementRecord m = Collections.max(rec.measurements, (a, b) -> Integer.compare(a.ts, b.ts));
                float v = m.getValueForPosition(i, type);
                // the water detector's switch value (format %s)
                if (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && i == 2) {
                    // Any nonzero value gives SENSOR_09, zero gives SENSOR_08.
                    return NSLocalizedString(v != 0 ? R.string.SENSOR_09 : R.string.SENSOR_08);
                }
                return GlobalData.getFormattedValueString(i, formats, v);
            }
        }
    }

    private void addValueRow(LinearLayout layoutValues, String image, String description, String value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;

        ImageView imageView = new ImageView(context);
        // getIdentifier returns 0 for a name with no drawable, and the image view then stays empty
        // but still takes its slot.
        int resId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        if (resId != 0) imageView.setImageResource(resId);
        // 24 dp in pixels: at density 2.0 the icon is 48 by 48 pixels.
        row.addView(imageView, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));

        TextView labelDescription = new TextView(context);
        labelDescription.setText(description);
        labelDescription.setPadding((int) (8 * density), 0, 0, 0);
        // Zero width with weight 1 gives the description all the width the value leaves, which
        // pushes the value to the right end.
        row.addView(labelDescription, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView labelValue = new TextView(context);
        labelValue.setText(value);
        // Size 16 in sp, setTextSize's default unit.
        labelValue.setTextSize(16);
        row.addView(labelValue, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutValues.addView(row);
    }
}
