/*
 * Builds the rain sensor toolbar entirely in the constructor, after which callers reach each tab
 * through the public image, layout and label fields. Four theme symbols are tinted light grey
 * through RMTabhostViewControllerFrag.colorImageFast and kept in the *_inverted fields, and the
 * battery tab reuses the dashboard symbol. The theme number decides whether the battery tab shows
 * a text value or an image. Icon size and top margin are converted from dp to pixels, and the
 * bar's height depends on the delegate view controller's useMF flag.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;

/**
 * Builds the rain sensor toolbar from its layout, sets icons and localized labels, and inserts it
 * into the parent at childIndex.
 */
public class RMRainSensorTabBarController {
    Context     cntxt;
    public View viewToolbar;
    public ImageView imageDash;
    public ImageView imageBattery;
    public ImageView imageAlerts;
    public ImageView imageHistory;
    public ImageView imageTotal;
    public LinearLayout layoutDash;
    public TextView labelBatteryValue;
    public LinearLayout batteryImageLayout;
    public LinearLayout layoutAlerts;
    public LinearLayout layoutHistory;
    public LinearLayout layoutTotal;
    public TextView labelDash;
    public TextView labelBattery;
    public TextView labelAlerts;
    public TextView labelHistory;
    public TextView labelTotal;
    RMGlobalData GlobalData;
    Bitmap fa_tachometer_inverted;
    Bitmap fa_bullhorn_inverted;
    Bitmap fa_bar_chart_inverted;
    Bitmap fa_pie_chart_inverted;
    Bitmap  fa_tachometer;
    Bitmap  fa_bullhorn;
    Bitmap  fa_bar_chart;
    Bitmap  fa_pie_chart;
    boolean showNavi;

    private String NSLocalizedString(int resourcenumber) {
        return cntxt.getResources().getString(resourcenumber);
    }

    public RMRainSensorTabBarController(Context context, View parent, int childIndex) {
        cntxt = context;
        // All three channels are set to 200 of 255 with full alpha, which gives a light grey tint.
        int scale = 200;
        int color = Color.argb(255, scale, scale, scale);    //Color.LTGRAY;

        GlobalData = (RMGlobalData) cntxt.getApplicationContext();

        // Only the dashboard symbol is requested with a size argument, 32. The other three use the
        // theme's default call.
        fa_tachometer_inverted = RMTabhostViewControllerFrag.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard(32), color);
        fa_bullhorn_inverted  = RMTabhostViewControllerFrag.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts(), color);
        fa_bar_chart_inverted    = RMTabhostViewControllerFrag.colorImageFast(GlobalData.globalTheme.getSymbolForHistory(), color);
        fa_pie_chart_inverted   = RMTabhostViewControllerFrag.colorImageFast(GlobalData.globalTheme.getSymbolForSummary(), color);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root's own layout params from the XML. The toolbar
        // gets its params only when it is added to the parent at the end.
        viewToolbar = inflater.inflate(R.layout.rm_rainsensor_toolbar, null);

        imageDash = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Dash);
        imageBattery = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Battery);
        imageAlerts = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Alerts);
        imageHistory = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_History);
        imageTotal = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Total);

        imageDash.setImageBitmap(fa_tachometer_inverted);
        // The battery tab shows the same tinted dashboard bitmap as the Dash tab.
        imageBattery.setImageBitmap(fa_tachometer_inverted);
        imageAlerts.setImageBitmap(fa_bullhorn_inverted);
        imageHistory.setImageBitmap(fa_bar_chart_inverted);
        imageTotal.setImageBitmap(fa_pie_chart_inverted);

        layoutDash = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Dash);
        labelBatteryValue = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_LargeBattery);
        batteryImageLayout = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Battery_Image);
        layoutAlerts = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Alerts);
        layoutHistory = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_History);
        layoutTotal = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Total);

        labelDash = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Dash);
        labelBattery = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Battery);
        labelAlerts = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Alerts);
        labelHistory = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_History);
        labelTotal = viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Total);

        labelDash.setText(NSLocalizedString(R.string.Tab_Dash));
        labelBattery.setText(NSLocalizedString(R.string.SENSOR_15));
        labelAlerts.setText(NSLocalizedString(R.string.SENSOR_16));
        labelHistory.setText(NSLocalizedString(R.string.SENSOR_17));
        labelTotal.setText(NSLocalizedString(R.string.RAIN_START_03));

        // Theme 0 keeps the large battery text label and hides the battery image layout. Any other
        // theme does the reverse.
        if (GlobalData.globalTheme.themeNr == 0 ) {
            batteryImageLayout.setVisibility(View.GONE);
        }
        else {
            labelBatteryValue.setVisibility(View.GONE);
        }
        // Pixels per dp on this display. At a density of 2.0, for example, the frame is 90 px and
        // the top margin 6 px, both truncated to int.
        float scale1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, cntxt.getResources().getDisplayMetrics());
        int frame = (int) (45 * scale1);   // in dps umrechnen
        int marginTop = (int) (3 * scale1);   // in dps umrechnen

        // One params object is shared by the four icon views, so any later change to it affects
        // all four at once.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(frame, frame);
        params.setMargins(0,marginTop,0,0);

        imageDash.setLayoutParams(params);
        imageAlerts.setLayoutParams(params);
        imageHistory.setLayoutParams(params);
        imageTotal.setLayoutParams(params);

        // The battery image keeps the size set in its layout and only receives the same top
        // margin, edited in place. The cast requires that its layout params are LinearLayout
        // params.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageBattery.getLayoutParams() ;
        param.setMargins(0,marginTop,0,0);

        viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());

        // By default the bar is full width with wrap-content height. When a delegate view
        // controller exists and its useMF is set, the height is fixed at 80, a raw pixel value
        // that is not converted from dp.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (GlobalData.delegateVC != null && GlobalData.delegateVC.useMF) {
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
        }
        // parent must be a ViewGroup, or the cast throws. childIndex must be a valid child index for
        // addView.
        ViewGroup v = (ViewGroup) parent;
        // The ViewGroup.LayoutParams copy keeps only width and height, which is all params2 sets.
        v.addView(viewToolbar, childIndex, new ViewGroup.LayoutParams(params2));
    }
}
