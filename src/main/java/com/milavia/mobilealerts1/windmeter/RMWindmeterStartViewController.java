package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Start screen of a wind meter, opened from its dashboard row.
 */
public class RMWindmeterStartViewController extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
