/*
 * Builds the app's main screen: a three-tab bar at the bottom and a frame above it that shows the
 * dashboard, settings or info fragment for the chosen tab. onCreate stores the resources, and
 * onCreateTabHost then inflates the layout, asks reInitTabHost for themed icon bitmaps, adds the
 * tabs and shows the dashboard. It also installs a listener that swaps icons and fragments on each
 * change. Theme colours and fonts come from the shared RMGlobalData application object, which also
 * receives a reference to this activity. The static helpers below recolour or invert bitmaps,
 * either per pixel or with one canvas fill.
 */
package com.milavia.mobilealerts1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.info.RMWebViewControllerFrag;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;

import java.util.Locale;

public class RMTabhostViewControllerFrag extends AppCompatActivity {

    // **************************************************** Public ****************************************************

    public ImageView startImage;
    public LinearLayout tab_host;
    public TabLayout tab_layout;

    // **************************************************** Colors ****************************************************

    int baseColorImage;
    /**
     * Filled by reInitTabHost from the theme number; the image colours tint the icon bitmaps, and
     * the text colours feed the tab text colours and the indicator in updateTabs.
     */
    int baseColorText;
    int selectedColorImage;
    int selectedColorText;

    // **************************************************** Objects ****************************************************

    FrameLayout frame_layout;
    /**
     * Each fragment is created once in onCreateTabHost and passed to replace() again on every tab
     * change, so a tab shows the same instance each time rather than a fresh one.
     */
    Fragment fragment1 = null, fragment2 = null, fragment3 = null;
    TabLayout.Tab tab1 = null, tab2 = null, tab3 = null;
    /**
     * Base and selected icon variants, produced in pairs by reInitTabHost; they stay null when
     * RMGlobalData.DEBUG_FAST_START is set.
     */
    Bitmap fa_tachometer_48_base, fa_gears_48_base, fa_info_48_base;
    Bitmap fa_tachometer_48_selected, fa_gears_48_selected, fa_info_48_selected;

    /**
     * Index of the tab whose icon currently shows the selected colour; it is -1 until
     * onCreateTabHost sets it to 0, and the listener reads it to find which tab to switch back to
     * its base icon.
     */
    public int tab_selected = -1;

    // **************************************************** AppLifecycle ****************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateTabHost, because reInitTabHost reads the display metrics
        // through this static field.
        mResources = this.getResources();
        onCreateTabHost();
        // GlobalData is only assigned inside onCreateTabHost, so these two lines have to stay
        // after that call.
        GlobalData.setKeepScreenOn(this);
        GlobalData.applicationWasInBackground = true;
    }

    public void onCreateTabHost() {
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_main_activity);
        // Assign the tab host layout.
        tab_host = findViewById(R.id.RMTabHost_Tabhost_Layout);
        frame_layout = findViewById(R.id.RMTabHost_Frame_Layout);
        tab_layout = findViewById(R.id.RMTabHost_Tab_Layout);
        startImage = findViewById(R.id.RMTabHost_Image_Start);
        GlobalData.setKeepScreenOn(this);
        GlobalData.globalMainRegister = new RMMainRegister(this, this);
        FirebaseCrashlytics.getInstance().log("RMTabhostViewController RMMainRegister() done");
        // The bitmaps from reInitTabHost have to exist before the tabs below are given their
        // icons.
        tab_layout.setBackgroundColor(GlobalData.globalTheme.getFooterColor());
        reInitTabHost();
        tab1 = tab_layout.newTab();
        tab1.setText(NSLocalizedString(R.string.Tab_Dash));
        // selected as the first tab added, so it starts with the selected colour
        tab1.setIcon(new BitmapDrawable(getResources(), fa_tachometer_48_selected));
        tab_layout.addTab(tab1);
        tab2 = tab_layout.newTab();
        tab2.setText(NSLocalizedString(R.string.Tab_Setting));
        tab2.setIcon(new BitmapDrawable(getResources(), fa_gears_48_base));
        tab_layout.addTab(tab2);
        tab3 = tab_layout.newTab();
        tab3.setText(NSLocalizedString(R.string.Tab_Info));
        tab3.setIcon(new BitmapDrawable(getResources(), fa_info_48_base));
        tab_layout.addTab(tab3);
        FragmentTransaction ft;
        fragment1 = new RMDashBoardViewControllerFrag();
        fragment2 = new RMSettingsViewControllerFrag();
        fragment3 = new RMWebViewControllerFrag();
        FragmentManager ftm = getSupportFragmentManager();
        ft = ftm.beginTransaction();
        ft.replace(R.id.RMTabHost_Frame_Layout, fragment1);
        tab_selected = 0;
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        // Runs the dashboard transaction at once instead of queueing it, so the dashboard is
        // attached before the listener and updateTabs are set up.
        ftm.executePendingTransactions();
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Icons are swapped by hand: the first switch puts the base bitmap back on the tab
                // at the old index, and the second gives the newly selected tab its selected
                // bitmap. A position outside 0..2 matches no case, so that tab's icon is left as
                // it is.
                int newselection = tab.getPosition(); // Where are we moving to?
                TabLayout.Tab oldtab = tab_layout.getTabAt(tab_selected);
                switch(tab_selected) {
                    case 0:
                        oldtab.setIcon(new BitmapDrawable(getResources(), fa_tachometer_48_base));
                        break;
                    case 1:
                        oldtab.setIcon(new BitmapDrawable(getResources(), fa_gears_48_base));
                        break;
                    case 2:
                        oldtab.setIcon(new BitmapDrawable(getResources(), fa_info_48_base));
                        break;
                }
                tab_selected = newselection;
                TabLayout.Tab selectedtab = tab_layout.getTabAt(tab_selected);
                switch(tab_selected) {
                    case 0:
                        selectedtab.setIcon(new BitmapDrawable(getResources(), fa_tachometer_48_selected));
                        break;
                    case 1:
                        selectedtab.setIcon(new BitmapDrawable(getResources(), fa_gears_48_selected));
                        break;
                    case 2:
                        selectedtab.setIcon(new BitmapDrawable(getResources(), fa_info_48_selected));
                        break;
                }
                updateTabs();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                FragmentManager ftm = getSupportFragmentManager();
                FragmentTransaction ft = ftm.beginTransaction();
                // The fragment is chosen by the tab's position, so the order in which the tabs
                // were added above must match fragment1, fragment2 and fragment3.
                switch(tab.getPosition()){
                    case 0:
                        ft.replace(R.id.RMTabHost_Frame_Layout, fragment1);
                        break;
                    case 1:
                        ft.replace(R.id.RMTabHost_Frame_Layout, fragment2);
                        break;
                    case 2:
                        ft.replace(R.id.RMTabHost_Frame_Layout, fragment3);
                        break;
                }
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (ftm.isStateSaved())
                {
                    // commit() throws IllegalStateException once the state has been saved; this
                    // branch still switches the fragment but accepts that the change may be lost
                    // if the activity is restored.
                    ft.commitAllowingStateLoss();
                }
                else
                {
                    // Never perform a fragment transaction after onSaveInstanceState() has been called
                    // If you attempt to perform a fragment transaction after onSaveInstanceState(),
                    // your app will crash and the user will lose data.
                    ft.commit();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        updateTabs();
        if(GlobalData.globalTheme == null) {
            FirebaseCrashlytics.getInstance().log("RMTabhostViewController RMMainRegister() GlobalData.globalTheme null");
        } else {
            FirebaseCrashlytics.getInstance().log("RMTabhostViewController RMMainRegister() createTabHost done");
        }
        GlobalData.tabhostControllerFrag = this;
    }

    /**
     * Selecting tab1 fires onTabSelected, which swaps the icons and the fragment. If the dashboard
     * is already selected, only the empty onTabReselected runs.
     */
    public void selectDashboard() {
        tab_layout.selectTab(tab1);
    }

    public void selectSettings() {
        tab_layout.selectTab(tab2);
    }

    /**
     * Picks the tab colours by theme: theme 0 uses grey icons, white text, red selected icons and
     * the global blue for selected text, while every other theme uses grey for both base colours
     * and white for both selected colours.
     */
    public void reInitTabHost() {
        baseColorImage = Color.argb(255, 155, 155, 155);
        baseColorText = Color.WHITE;
        selectedColorImage = Color.argb(255, 255, 0 ,0);
        selectedColorText = GlobalData.globalBlueColor;
        if(GlobalData.globalTheme.themeNr != 0) {
            baseColorImage = Color.argb(255, 155, 155, 155);
            baseColorText = Color.argb(255, 155, 155, 155);
            selectedColorImage = Color.WHITE;
            selectedColorText = Color.WHITE;
        }
        float baseSize = 36f;
        // Converts 36 dp to pixels; for example, on a screen with density 2.0, baseSize becomes 72
        // px.
        float pxPerDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, mResources.getDisplayMetrics());
        baseSize *= pxPerDp;
        if(!RMGlobalData.DEBUG_FAST_START) {
            Bitmap buttonImage = GlobalData.globalTheme.getSymbolForDashboard(48);
            Bitmap buttonImagePainted;
            // Other themes squash the symbol into a baseSize square. Theme 0 keeps its aspect
            // ratio: a 96×48 symbol at 72 px gives 96*72/48 = 144 px wide. The multiplication
            // comes before the division, so the integer result is truncated only once.
            if(GlobalData.globalTheme.themeNr != 0 )
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, (int)baseSize, (int)baseSize, false);
            else
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, buttonImage.getWidth() * (int)baseSize / buttonImage.getHeight(), (int)baseSize, false);
            // One scaled bitmap yields both tints; the selected colour is white in themes other than 0.
            fa_tachometer_48_base = colorImageFast(buttonImagePainted, baseColorImage);
            fa_tachometer_48_selected = colorImageFast(buttonImagePainted, selectedColorImage);
            //
            buttonImage = GlobalData.globalTheme.getSymbolForConfiguration(48);
            if(GlobalData.globalTheme.themeNr != 0)
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, (int)baseSize, (int)baseSize, false);
            else
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, buttonImage.getWidth() * (int)baseSize / buttonImage.getHeight(), (int)baseSize, false);
            fa_gears_48_base = colorImageFast(buttonImagePainted, baseColorImage);
            fa_gears_48_selected = colorImageFast(buttonImagePainted, selectedColorImage);
            //
            buttonImage = GlobalData.globalTheme.getSymbolForInfo(48);
            if(GlobalData.globalTheme.themeNr != 0)
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, (int)baseSize, (int)baseSize, false);
            else
                buttonImagePainted = Bitmap.createScaledBitmap(buttonImage, buttonImage.getWidth() * (int)baseSize / buttonImage.getHeight(), (int)baseSize, false);
            fa_info_48_base = colorImageFast(buttonImagePainted, baseColorImage);
            fa_info_48_selected = colorImageFast(buttonImagePainted, selectedColorImage);
        }
    }

    // **************************************************** FontSupport ****************************************************

    private void changeTabsFont() {
        // Walks the Material TabLayout's view tree: child 0 is expected to be the strip that holds
        // one ViewGroup per tab. Each TextView inside those tabs gets the theme's font, and any
        // other child type in those positions would make the casts fail.
        ViewGroup vg = (ViewGroup) tab_layout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface selectedFont = GlobalData.globalTheme.getSelectedFont();
                    ((TextView) tabViewChild).setTypeface(selectedFont);
                }
            }
        }
    }

    /**
     * Reapplies the font and colours to the whole bar. Theme 0 forces a black background over the
     * footer colour set in onCreateTabHost, and the indicator takes the base text colour rather
     * than the selected one.
     */
    void updateTabs() {
        changeTabsFont();
        if(GlobalData.globalTheme.themeNr == 0) {
            tab_layout.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_BLACK));
        } else {
            tab_layout.setBackgroundColor(GlobalData.globalTheme.getFooterColor());
        }
        tab_layout.setSelectedTabIndicatorColor(baseColorText);
        tab_layout.setTabTextColors(baseColorText, selectedColorText);
        for(int i = 0; i < tab_layout.getTabCount(); ++i) {
            tab_layout.getTabAt(i);
        }
    }

    // **************************************************** AppLifecycle ****************************************************

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the slide animation for the activity transition that is pausing this screen.
        overridePendingTransition ( android.R.anim.slide_in_left,  android.R.anim.slide_out_right );
    }

    // **************************************************** Local ****************************************************

    // Returns the localized string for the given resource id.
    private String NSLocalizedString(int stringID) {
        return getResources().getString(stringID);
    }

    /**
     * Builds a new bitmap of the same size and config and fills it pixel by pixel, keeping alpha
     * and replacing each channel c by 255 - c. For example, (200, 100, 0) becomes (55, 155, 255);
     * the source is left unchanged.
     */
    public static Bitmap invertBitmap(Bitmap bmp)
    {
        Bitmap negativeBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        int A, R, G, B;
        int pixelColor;
        int height = bmp.getHeight();
        int width = bmp.getWidth();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                pixelColor = bmp.getPixel(x, y);
                A = Color.alpha(pixelColor);
                R = 255 - Color.red(pixelColor);
                G = 255 - Color.green(pixelColor);
                B = 255 - Color.blue(pixelColor);

                negativeBitmap.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return negativeBitmap;
    }

    /**
     * Works like invertBitmap but subtracts each channel from border, so border 255 gives the same
     * result. The result is only a valid colour when border minus every channel stays within
     * 0..255, because Color.argb does not clamp its arguments.
     */
    public static Bitmap negativeImage(Bitmap bmp, int border)
    {
        Bitmap negativeBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        int A, R, G, B;
        int pixelColor;
        int height = bmp.getHeight();
        int width = bmp.getWidth();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                pixelColor = bmp.getPixel(x, y);
                A = Color.alpha(pixelColor);
                R = border - Color.red(pixelColor);
                G = border - Color.green(pixelColor);
                B = border - Color.blue(pixelColor);

                negativeBitmap.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return negativeBitmap;
    }


    /**
     * Copies the source into a mutable bitmap and fills it with SRC_IN, which keeps each pixel's
     * coverage and replaces its colour. With an opaque newColor, the alpha of every pixel is
     * unchanged and its RGB becomes newColor's. The elapsed milliseconds are logged along with the
     * size.
     */
    public static Bitmap colorImageFast(@NonNull Bitmap pic, int newColor)
    {
        long start = System.currentTimeMillis();
        Bitmap bmp = pic.copy(pic.getConfig(), true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(newColor, PorterDuff.Mode.SRC_IN);
        long stop = System.currentTimeMillis();
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"colorImage %5d*%5d=%5d: %5d", width, height, width * height, stop-start));
        return bmp;
    }

    public static Bitmap colorBitmapFast(@NonNull Bitmap pic, int newRedV, int newGreenV, int newBlueV)
    {
        // Packs RGB with a full alpha byte; each value must be 0..255, or its bits spill into the
        // neighbouring channel.
        return colorImageFast(pic, 0xFF000000 | (newRedV << 16) | (newGreenV << 8) | newBlueV);
    }

    /**
     * Splits newColor into its red, green and blue bytes and drops its alpha. For example,
     * 0xFF3366CC gives 0x33, 0x66 and 0xCC, so the alpha of the result comes from the source
     * pixels only.
     */
    public static Bitmap colorImageOld(@NonNull Bitmap pic, int newColor)
    {
        long start = System.currentTimeMillis();
        Bitmap bmp = colorBitmapOld(pic, (newColor >> 16) & 0x00FF, (newColor >> 8) & 0x00FF, newColor & 0x00FF);
        long stop = System.currentTimeMillis();
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"colorImage %5d*%5d=%5d: %5d", width, height, width * height, stop-start));
        return bmp;
    }

    /**
     * Reads all pixels row by row into one array with stride width, recolours them in bulk and
     * writes them back into a mutable copy. The 0 alpha in newcolor has no effect, because
     * changeColorOld takes only the RGB bits from it.
     */
    public static Bitmap colorBitmapOld2(@NonNull Bitmap pic, int newRedV, int newGreenV, int newBlueV)
    {
        Bitmap bmp = pic.copy(pic.getConfig(), true);
        int width = pic.getWidth();
        int height = pic.getHeight();
        int[] rgbs = new int[width * height];
        bmp.getPixels(rgbs, 0, width, 0, 0, width, height);
        int newcolor = Color.argb(0, newRedV, newGreenV, newBlueV);
        int[] prgbs = changeColorOld(newcolor, rgbs);
        bmp.setPixels(prgbs, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * Changes the array in place and returns the same array. Pixels with alpha 0 keep their old
     * RGB, while others keep their alpha and take newColor's RGB: 0x80112233 with new colour
     * 0x00AABBCC becomes 0x80AABBCC.
     */
    public static int[] changeColorOld(int newColor, int[] rgbs) {
        int maskAlpha = 0xff000000;
        int maskRGB = 0x00ffffff;
        for (int i = 0; i < rgbs.length; i++) {
            if ((rgbs[i] & maskAlpha) != 0x00000000) // test if not transparent
                rgbs[i] = (rgbs[i] & maskAlpha) | (newColor & maskRGB);
        }
        return rgbs;
    }

    /**
     * Unlike changeColorOld, this gives every pixel the new RGB, including fully transparent ones,
     * keeping only the source alpha. It writes into a fresh bitmap one getPixel and setPixel call
     * at a time.
     */
    public static Bitmap colorBitmapOld(@NonNull Bitmap pic, int newRedV, int newGreenV, int newBlueV)
    {
        Bitmap bmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), pic.getConfig());

        int A;
        int pixelColor;
        int height = bmp.getHeight();
        int width = bmp.getWidth();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                pixelColor = pic.getPixel(x, y);
                A = Color.alpha(pixelColor);

                bmp.setPixel(x, y, Color.argb(A, newRedV, newGreenV, newBlueV));
            }
        }
        return bmp;
    }

    /**
     * Static so that reInitTabHost can reach the display metrics through it; onCreate sets it
     * before anything reads it.
     */
    public static Resources mResources;
    /**
     * The application context cast to RMGlobalData and assigned in onCreateTabHost; it holds the
     * theme, the colours and the reference back to this activity.
     */
    RMGlobalData GlobalData;
}
