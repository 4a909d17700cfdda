/*
 * Fills each favourites row from the record that CIFavoritesViewController returns for the row's
 * position. The constructor's strings only set the row count; the texts shown come from the
 * record.
 */
package com.milavia.mobilealerts1.pushmessages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.EventRecord;

/**
 * One row per entry of CIFavoritesViewController.arrayFavoritesAndPush: even rows white, odd rows
 * light gray, the selected row yellow.
 */
public class CIFavoritesItemAdapter extends ArrayAdapter<String> {
    private final int rowResourceId;

    public CIFavoritesItemAdapter(Context context, int resource, String[] values) {
        super(context, resource, values);
        this.rowResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field below is set again, so nothing from its last
        // record remains.
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(rowResourceId, parent, false);
        }

        // The list position is passed straight to the controller, so its rows must follow the
        // adapter's order.
        EventRecord evRec = CIFavoritesViewController.GetByRow(position);
        TextView labelDescription = (TextView) rowView.findViewById(R.id.HKFavoritesCellDescription);
        TextView labelDate = (TextView) rowView.findViewById(R.id.HKFavoritesCellDate);
        labelDescription.setText(evRec.eventDescription);
        labelDate.setText(evRec.eventDate + " " + evRec.eventTime);
        // Black is set on every call, so a recycled view never keeps another text colour.
        labelDescription.setTextColor(getContext().getResources().getColor(R.color.HK_COLOR_BLACK));
        labelDate.setTextColor(getContext().getResources().getColor(R.color.HK_COLOR_BLACK));

        // The selection check comes first, so a selected row is yellow whether its position is
        // even or odd.
        if (position == CIFavoritesViewController.GetSelectedRow()) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.HK_COLOR_YELLOW));
        } else if (position % 2 == 0) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.HK_COLOR_WHITE));
        } else {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        }
        return rowView;
    }
}
