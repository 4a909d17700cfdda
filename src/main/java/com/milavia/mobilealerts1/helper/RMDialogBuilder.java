/*
 * Styles alert dialogs in one of two looks, chosen by RMGlobalData.DASHBOARD_FULL_BG_COLOR: the MA
 * methods when it is true, the TFA methods otherwise. Styling takes two steps that must run in
 * order. First, setRMDialogGUI on the builder sets the custom title and content views. Then, once
 * the dialog has been created, setRMDialogButtonGUI colours the buttons and restyles views looked
 * up in the dialog's window by the ids from the first step's layouts. getButton returns null until
 * the dialog is created, which the button branches check for.
 */
package com.milavia.mobilealerts1.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

//===========================================================================================
public class RMDialogBuilder {
//-------------------------------------------------------------------------------------------
public void setRMDialogGUI(final Context context, AlertDialog.Builder alertDialog, String strTitle, String strContent)  {
    if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        setRMDialogGUIMA(context, alertDialog, strTitle, strContent);
    } else {
        setRMDialogGUITFA(context, alertDialog, strTitle, strContent);
    }
}
//-------------------------------------------------------------------------------------------
public void setRMDialogButtonGUI(final Context context, AlertDialog dialog, boolean bOkCancel, boolean bColorRed)  {

        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            setRMDialogButtonGUIMA(context, dialog, bOkCancel, bColorRed);
        }else {
            setRMDialogButtonGUITFA(context, dialog, bOkCancel, bColorRed);
        }

}
//-------------------------------------------------------------------------------------------
public void setRMDialogGUIMA(final Context context, AlertDialog.Builder alertDialog, String strTitle, String strContent)  {
    // Setting Dialog Title - Inner View!
    LayoutInflater  layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //----------------------title-----------------------------------------------------------------------------------------------------------------------------
    View customTitle = layoutInflater.inflate(R.layout.rm_dialog_title, null);
    customTitle.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));
    TextView tvTitle = (TextView) customTitle.findViewById(R.id.RMDialog_TextTitle);
    tvTitle.setText(strTitle);
    tvTitle.setTextColor(Color.BLACK);

    // Setting Custom Title
    alertDialog.setCustomTitle(customTitle);
    //----------------------content--------------------------------------------------------------------------------------------------------------------------------------------
    // Setting Dialog Message
    View customContent = layoutInflater.inflate(R.layout.rm_dialog_content, null);
    //----------------------content text------------------------------------------------------------------------------------------------------------------------------
    TextView tvContText = (TextView) customContent.findViewById(R.id.RMDialog_TextMessage);
    // strContent is parsed as HTML, so tags such as <b> or <br> are rendered. Literal angle
    // brackets or ampersands must be escaped, and plain line breaks collapse into spaces.
    tvContText.setText(Html.fromHtml(strContent));
    tvContText.setTextColor(Color.BLACK);
    LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );
    tvContText.setLayoutParams(l);
    // The large line limit plus ScrollingMovementMethod lets long content scroll inside the text
    // view instead of being cut off.
    tvContText.setMaxLines(1000);
    tvContText.setVerticalScrollBarEnabled(true);
    tvContText.setMovementMethod(new ScrollingMovementMethod());
    //----------------------content parent------------------------------------------------------------------------------------------------------------------------------
    customContent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    // In this variant the content background is transparent, so the window's own background shows
    // behind the text; the TFA variant paints it white instead.
    alertDialog.setView(customContent);
}
//-------------------------------------------------------------------------------------------
public void setRMDialogButtonGUIMA(final Context context, AlertDialog dialog, boolean bOkCancel, boolean bColorRed)  {
    WindowManager.LayoutParams lp = null;
    lp = dialog.getWindow().getAttributes();
    // buttonBrightness 1 requests full button backlight while the window has focus, and dimAmount
    // 0.5 dims whatever is behind the dialog by half.
    lp.buttonBrightness = 1;
    lp.dimAmount=0.50f;
    lp.alpha = 1.0f; // transparency
    dialog.getWindow().setAttributes(lp);

        //------Image---------------------------------------------------------------------
        ImageView icon = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        // The image depends on whether the dialog asks a question (OK/Cancel) or shows a notice.
        // In this variant the icon is then set to GONE, so it also takes no space in the title.
        if(bOkCancel)
            icon.setImageResource(R.drawable.fa_question);
        else
            icon.setImageResource(R.drawable.fa_exclamation_triangle);

        icon.setVisibility(View.GONE); //remove this icon!
        //------Button---------------------------------------------------------------------
        Button theButton1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(theButton1 != null) {
            theButton1.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
            // The positive button gets the ...Red... colour only for an OK/Cancel dialog with
            // bColorRed false; the negative button gets it exactly when bColorRed is true.
            // Example: bOkCancel=true, bColorRed=false gives a red-named positive and a
            // green-named negative, and bColorRed=true swaps them. bOkCancel=false gives a
            // green-named positive and hides the negative.
            if(bOkCancel && !bColorRed) theButton1.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            else theButton1.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
           //-----------------------
            LinearLayout.LayoutParams buttonLL = (LinearLayout.LayoutParams) theButton1.getLayoutParams();

            // Zero width with weight 1 makes the visible buttons share the button row equally. The
            // cast assumes the buttons sit in a LinearLayout.
            buttonLL.width = 0;
            buttonLL.weight = 1;
            theButton1.setLayoutParams(buttonLL);

        }

        Button theButton2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(theButton2 != null) {
            theButton2.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
            if(bColorRed)  theButton2.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            else theButton2.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
    //-------------------
            if(!bOkCancel) theButton2.setVisibility(View.GONE);
            //-----------------------
            LinearLayout.LayoutParams buttonLL = (LinearLayout.LayoutParams) theButton2.getLayoutParams();

            // A GONE negative button takes no space, so the positive one then fills the row alone.
            buttonLL.width = 0;
            buttonLL.weight = 1;
            theButton2.setLayoutParams(buttonLL);
        }
        //----------------------Content--------------------------------------------------------------------------------------------------------------
        TextView tvContText = (TextView) dialog.getWindow().findViewById(R.id.RMDialog_TextMessage);
        // These views come from the layouts inflated in setRMDialogGUIMA. The lookup returns null
        // if the dialog was built without that step, and the calls below would then throw.
        tvContText.setGravity(Gravity.LEFT);
        tvContText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        tvContText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams theLayoutParameters = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels (left 25, top 10, right 20, bottom 10). The same params object
        // is also given to the title below, so both views share one set of margins.
        theLayoutParameters.setMargins(25, 10, 20, 10); //Content
        tvContText.setLayoutParams(theLayoutParameters);

        //----------------------Title--------------------------------------------------------------------------------------------------------------
        TextView tvTitleText = (TextView) dialog.getWindow().findViewById(R.id.RMDialog_TextTitle);
        tvTitleText.setGravity(Gravity.LEFT);
        tvTitleText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        tvTitleText.setTextColor(Color.BLACK);
        tvTitleText.setLayoutParams(theLayoutParameters); //Title

}
//-------------------------------------------------------------------------------------------
public void setRMDialogGUITFA(final Context context, AlertDialog.Builder alertDialog, String strTitle, String strContent)  {
    // Setting Dialog Title - Inner View!
    LayoutInflater  layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //----------------------title-----------------------------------------------------------------------------------------------------------------------------
    View customTitle = layoutInflater.inflate(R.layout.rm_dialog_title, null);
    customTitle.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));

    TextView tvTitle = (TextView) customTitle.findViewById(R.id.RMDialog_TextTitle);
    tvTitle.setTextColor(Color.BLACK);
    tvTitle.setText(strTitle);

    // Setting Custom Title
    alertDialog.setCustomTitle(customTitle);
    //----------------------content--------------------------------------------------------------------------------------------------------------------------------------------
    // Setting Dialog Message
    View customContent = layoutInflater.inflate(R.layout.rm_dialog_content, null);
    //----------------------content text------------------------------------------------------------------------------------------------------------------------------
    TextView tvContText = (TextView) customContent.findViewById(R.id.RMDialog_TextMessage);
    tvContText.setText(Html.fromHtml(strContent));
    tvContText.setTextColor(Color.BLACK);
    LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );
    tvContText.setLayoutParams(l);
    tvContText.setMaxLines(1000);
    tvContText.setVerticalScrollBarEnabled(true);
    tvContText.setMovementMethod(new ScrollingMovementMethod());
    //----------------------content parent------------------------------------------------------------------------------------------------------------------------------
    customContent.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));


    // Unlike the MA variant, the content has a white background. Once setRMDialogButtonGUITFA
    // replaces the window background, the dialog's visible background comes from these views.
    alertDialog.setView(customContent);
}
//-------------------------------------------------------------------------------------------
public void setRMDialogButtonGUITFA(final Context context, AlertDialog dialog, boolean bOkCancel, boolean bColorRed)  {
    WindowManager.LayoutParams lp = null;
    lp = dialog.getWindow().getAttributes();
    lp.buttonBrightness = 1;
    lp.dimAmount=0.50f;
    lp.alpha = 1.0f; // transparency
    dialog.getWindow().setAttributes(lp);
    //------Image---------------------------------------------------------------------
    ImageView icon = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
    // Unlike the MA variant, the icon stays visible here, showing the question image for OK/Cancel
    // dialogs and the warning image otherwise.
    if(bOkCancel)
            icon.setImageResource(R.drawable.fa_question);
    else
            icon.setImageResource(R.drawable.fa_exclamation_triangle);

	// In this variant the buttons keep their default layout params; only their background and text
	// colour change, using the same colour rule as setRMDialogButtonGUIMA.
	Button theButton1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	if(theButton1 != null) {
            theButton1.setBackgroundResource(R.drawable.rm_button_black_grey_black);
            if(bOkCancel && !bColorRed) theButton1.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            else theButton1.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
	}


    Button theButton2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if(theButton2 != null) {
            theButton2.setBackgroundResource(R.drawable.rm_button_black_grey_black);
            if(bColorRed)  {
                    theButton2.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            } else {
                    theButton2.setTextColor(context.getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            }
             // Notice dialogs (bOkCancel false) show only the positive button.
             if(!bOkCancel) theButton2.setVisibility(View.GONE);
    }

    // The RMCOLOR_TRANSPARENT colour resource replaces the window's default dialog background, so
    // only the custom title, content and button views draw the dialog.
    dialog.getWindow().setBackgroundDrawableResource(R.color.RMCOLOR_TRANSPARENT);

}

}
