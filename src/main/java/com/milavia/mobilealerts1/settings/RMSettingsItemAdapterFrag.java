package com.milavia.mobilealerts1.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Hands out the settings cells built by RMSettingsViewControllerFrag, one per label, by position.
 */
public class RMSettingsItemAdapterFrag extends ArrayAdapter<String> {

    public RMSettingsItemAdapterFrag(Context context, String[] values) {
        super(context, 0, values);
    }

    /**
     * Every cell is its own view, so none is recycled.
     */
    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return RMSettingsViewControllerFrag.arrayCell.get(position);
    }
}
