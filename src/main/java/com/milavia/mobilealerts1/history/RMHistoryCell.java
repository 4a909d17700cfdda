package com.milavia.mobilealerts1.history;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the history list. Each item string is a 1-based row number of a measurement of
 * RMHistoryViewController.
 */
public class RMHistoryCell extends ArrayAdapter<String> {
	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;

	public RMHistoryCell(Context context, int rowResourceId, String[] Ids) {
		super(context, rowResourceId, Ids);
		this.context = context;
		this.Ids = Ids;
		this.rowResourceId = rowResourceId;
	}
}
