package com.milavia.mobilealerts1;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.helper.RMTheme;

/**
 * The bar at the top of each screen: the back area (its image) and the left button on the left,
 * the title in the middle and the reload button on the right. It is inserted as the first child of the view
 * it is given; back finishes the activity until the screen sets its own listener. The reload listener
 * may be set on the right layout or on the right button: a tap on either reaches it.
 */
public class RMStatusBar {

    public LinearLayout layout;
    public LinearLayout layoutBack;
    public ImageView imageLeftButton;
    public Button leftButton;
    public TextView title;
    public LinearLayout rightButtonLayout;
    public ImageButton rightButton;

    Activity activity;
    int mode;

    public RMStatusBar(Activity activity, View insertPoint, int mode) {
        this.activity = activity;
        this.mode = mode;

        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setTag(this);

        layoutBack = new LinearLayout(activity);
        layoutBack.setGravity(Gravity.CENTER_VERTICAL);
        imageLeftButton = new ImageView(activity);
        leftButton = new Button(activity);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setAllCaps(false);
        layoutBack.addView(imageLeftButton);
        leftButton.setText(activity.getString(R.string.Back));

        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);

        rightButtonLayout = new LinearLayout(activity);
        rightButtonLayout.setGravity(Gravity.CENTER);
        rightButton = new ImageButton(activity) {
            // a tap on the icon reaches the layout's listener when the screen set none on the button
            @Override
            public boolean performClick() {
                return hasOnClickListeners() ? super.performClick() : rightButtonLayout.performClick();
            }
        };
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButtonLayout.addView(rightButton);

        layout.addView(layoutBack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        layout.addView(rightButtonLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View.OnClickListener back = v -> activity.finish();
        leftButton.setOnClickListener(back);
        layoutBack.setOnClickListener(back);
        rightButtonLayout.setOnClickListener(v -> {
            if (rightButton.hasOnClickListeners()) rightButton.performClick();
        });

        ((ViewGroup) insertPoint).addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reinit();
    }

    /**
     * Takes the theme's colours, font and symbols anew, after a theme or font change.
     */
    public void reinit() {
        RMGlobalData GlobalData = (RMGlobalData) activity.getApplicationContext();
        RMTheme theme = GlobalData.globalTheme;
        // the theme's header, on which its text colour (the one setTextColorForSubviews gives) reads
        layout.setBackground(new BitmapDrawable(activity.getResources(), theme.getHeaderImage(activity)));
        int textColor = theme.getTextColor(GlobalData.globalTextColor);
        title.setTextColor(textColor);
        leftButton.setTextColor(textColor);
        title.setTypeface(theme.getBoldSystemFont(false));
        imageLeftButton.setImageBitmap(theme.getSymbolForBack());
        rightButton.setImageBitmap(theme.getSymbolForRefresh());
    }
}
