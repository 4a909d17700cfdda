/*
 * Styles a DatePickerDialog's window and its two buttons. The area behind the dialog is dimmed to
 * half while the dialog itself stays fully opaque. Positive and negative buttons get one shared
 * background, with red and green text respectively. Under DASHBOARD_FULL_BG_COLOR the buttons also
 * split the row evenly. Call this after the dialog is shown: getButton returns null before then,
 * and a null button is simply skipped.
 */
package com.milavia.mobilealerts1.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

/**
 * Styles the buttons of a shown DatePickerDialog the way RMDialogBuilder styles an OK/Cancel
 * dialog.
 */
public class RMDatePickerBuilder {

    public void setRMDatePickerButtonGUI(final Context context, DatePickerDialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full button brightness, 50% dimming behind the dialog, and no transparency for the
        // dialog itself.
        lp.buttonBrightness = 1;
        lp.dimAmount = 0.50f;
        lp.alpha = 1.0f;
        dialog.getWindow().setAttributes(lp);

        int background = R.drawable.rm_button_black_grey_black;
        // Full-colour mode swaps the black/grey background for a transparent one.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            background = R.drawable.rm_button_transparent_transparent_white;

        Button theButton1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (theButton1 != null) {
            theButton1.setBackgroundResource(background);
            theButton1.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                // Width 0 with weight 1 makes the parent LinearLayout share the row equally
                // between both buttons. The cast assumes the button sits in a LinearLayout.
                LinearLayout.LayoutParams buttonLL = (LinearLayout.LayoutParams) theButton1.getLayoutParams();
                buttonLL.width = 0;
                buttonLL.weight = 1;
                theButton1.setLayoutParams(buttonLL);
            }
        }

        Button theButton2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (theButton2 != null) {
            theButton2.setBackgroundResource(background);
            theButton2.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                LinearLayout.LayoutParams buttonLL = (LinearLayout.LayoutParams) theButton2.getLayoutParams();
                buttonLL.width = 0;
                buttonLL.weight = 1;
                theButton2.setLayoutParams(buttonLL);
            }
        }
    }
}
