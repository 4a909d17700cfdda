package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMStatusBar;

/**
 * Adds the sensor whose QR code the camera sees. The camera and its code decoder are a device:
 * it hands each decoded text to decoded(), which checks and adds the ID as the keyboard screen
 * does.
 */
public class RMScannerViewController extends Activity {

    RMStatusBar statusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_scanner_viewcontroller);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.RMScanner_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.title.setText(getString(R.string.SCAN_01));
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.RMScanner_label_Info)).setText(getString(R.string.SCAN_09));
    }

    /**
     * The decoder's result: the text of the QR code in view.
     */
    public void decoded(String text) {
        RMKeyboardViewController.addSensorID(this, text);
    }
}
