package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;

/**
 * Adds a sensor by its typed ID, in place of the scanner when there is no camera or the setting
 * setting_scanner_use_keyboard asks for it.
 */
public class RMKeyboardViewController extends Activity {

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    EditText editSensorID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        setContentView(R.layout.rm_input_viewcontroller);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.RMInput_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.title.setText(getString(R.string.SCAN_01));
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.RMInput_label_Info)).setText(getString(R.string.SCAN_03));
        editSensorID = (EditText) findViewById(R.id.RMInput_edit_Text);
        Button buttonAdd = (Button) findViewById(R.id.RMInput_button_OK);
        buttonAdd.setText(getString(R.string.SCAN_04));
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSensorID(RMKeyboardViewController.this, editSensorID.getText().toString());
            }
        });
    }

    /**
     * The keyboard's and the scanner's way to add an ID: GlobalData.addSensorID checks and adds
     * it; a refused ID is told in a dialog and the screen stays, an added one closes the screen.
     */
    static boolean addSensorID(Activity screen, String sensorID) {
        RMGlobalData GlobalData = (RMGlobalData) screen.getApplicationContext();
        int refusal = GlobalData.addSensorID(sensorID);
        if (refusal != 0) {
            GlobalData.dialogErrorOK(screen.getString(refusal), screen);
            return false;
        }
        screen.setResult(RESULT_OK);
        screen.finish();
        return true;
    }
}
