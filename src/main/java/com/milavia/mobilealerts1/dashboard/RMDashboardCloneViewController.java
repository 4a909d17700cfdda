/*
 * Lets the user type a target phone ID and hands it, with this screen's info text and a reply
 * handler, to GlobalData.startCloneSettingsUpload. A blank ID never reaches the upload, and an
 * error dialog is shown instead. The handler reads the "message" string of each reply: "done"
 * flags the dashboard for a reload and closes the screen, and any other text opens the error page.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Transfers the sensors of this phone to the phone ID the user gives (startCloneSettingsUpload).
 * When the cloud has taken the request, the screen closes and the dashboard reloads, showing its
 * cloning dialog until the transfer is done.
 */
public class RMDashboardCloneViewController extends Activity {

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    EditText editPhoneID;
    TextView infoTxt;
    /**
     * Assigned at the end of onCreate. The click listener reads this field only when clicked, so
     * it already holds the handler by then, even though the listener is set up first.
     */
    Handler receiveHandlerClone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast relies on the application context being an RMGlobalData.
        GlobalData = (RMGlobalData) getApplicationContext();
        setContentView(R.layout.rm_input_viewcontroller);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.RMInput_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.title.setText(getString(R.string.CLONE_02));
        // The right status bar button is hidden, since this screen has no action for it.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.RMInput_label_Info)).setText(getString(R.string.CLONE_03));
        editPhoneID = (EditText) findViewById(R.id.RMInput_edit_Text);
        infoTxt = (TextView) findViewById(R.id.RMInput_TextInfo);
        Button buttonClone = (Button) findViewById(R.id.RMInput_button_OK);
        buttonClone.setText(getString(R.string.CLONE_04));
        buttonClone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an input of only spaces count as empty; " 1234 " is sent as
                // "1234".
                String phoneID = editPhoneID.getText().toString().trim();
                if (phoneID.length() == 0) {
                    GlobalData.dialogErrorOK(getString(R.string.CLONE_05), RMDashboardCloneViewController.this);
                } else {
                    GlobalData.startCloneSettingsUpload(infoTxt, receiveHandlerClone, phoneID, RMDashboardCloneViewController.this);
                }
            }
        });

        // The task answers "done" when the cloud took the request, otherwise an error text.
        receiveHandlerClone = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = msg.getData().getString("message");
                if ("done".equals(message)) {
                    // Only a flag is set here; the reload itself happens wherever updateDashBoard
                    // is read.
                    GlobalData.updateDashBoard = true;
                    finish();
                } else {
                    // The error text is prefixed with an HTML line break before it goes to the
                    // error page.
                    GlobalData.showErrorPage(false, "<BR>" + message, RMDashboardCloneViewController.this);
                }
                // Returning true marks the message as handled.
                return true;
            }
        });
    }
}
