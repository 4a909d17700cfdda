package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;

/**
 * Dashboard rows: one per sensor, then the scanner cell, the clone cell when shown, and a last
 * fixed row. In edit mode there are only sensor rows.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    public RMDashBoardCellFrag(Context context, int resource, String[] values, RMDashBoardViewControllerFrag parentVC) {
        super(context, resource, values);
    }

    /**
     * 0 sensor, 1 scanner cell, 4 clone cell, 2 the last fixed row.
     */
    @Override
    public int getItemViewType(int position) {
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
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView label = (TextView) rowView.findViewById(android.R.id.text1);
        label.setTextColor(((RMGlobalData) getContext().getApplicationContext()).globalTextColor);

        switch (getItemViewType(position)) {
            case 0: {
                RMScannedSensorRecord scannedSensorRec = RMDashBoardViewControllerFrag.arrayScannedSensorIDs.get(position);
                label.setText(String.format("%s\n%s", scannedSensorRec.sensorUserDescription, scannedSensorRec.sensorID));
                break;
            }
            case 1:
                label.setText("Add sensor");
                break;
            case 4:
                label.setText("Transfer sensors");
                break;
            default:
                label.setText("");
                break;
        }
        return rowView;
    }
}
