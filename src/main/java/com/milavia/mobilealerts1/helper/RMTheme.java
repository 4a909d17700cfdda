/*
 * Holds the app's visual theme and answers color, background, symbol and font requests from the UI
 * against it. init picks themeNr (0 for the plain look built from global colors, otherwise a
 * themed look) and fills the font and image-name lists, so it must run before any method that
 * reads those lists. Most color getters take the caller's default and return it unchanged when
 * themeNr is 0, and substitute a fixed or footer-derived color otherwise. The view helpers build
 * rounded GradientDrawables from a corner bitmask. Fonts flow from getFontlist through getFontNr
 * into getSelectedFont, which caches the Typeface until clearFontBuffer is called.
 */
package com.milavia.mobilealerts1.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class RMTheme {
    /**
     * 0 keeps the plain look and any other value selects the themed look. Footer colors know 1 to
     * 6, and the image lookups read the six-entry name lists at themeNr - 1, so a themed value
     * must stay within 1 to 6.
     */
    public int themeNr;

    /**
     * Typeface cache filled by getSelectedFont and emptied by clearFontBuffer. While it is set,
     * later changes to fontNr or themeNr do not reach getSelectedFont.
     */
    public Typeface fontBuffer;
    /**
     * Cache for the bold default Typeface built by getBoldSystemFont; clearFontBuffer empties it
     * too.
     */
    public Typeface fontBufferBold;
    /**
     * Reference width from getSizeForFont("System Font"). getFontlist keeps fonts up to 1.26 times
     * this value, and getFontNr divides by it to get fontScale.
     */
    public float defaultFontwidth;
    public String fontName;
    /**
     * Selectable font names: getFontlist puts "System Font" at index 0, followed by the file names
     * from /system/fonts that pass the filter. fontNr indexes this list.
     */
    public ArrayList<String> arrayFontNames;
    /**
     * Ratio of the selected font's width to defaultFontwidth, recomputed by getFontNr.
     */
    public float fontScale;
    public int fontNr;
    /**
     * Entries are substrings, not full names: a font file is dropped when its name contains any
     * entry.
     */
    public ArrayList<String> arrayFontBlacklist;

    /**
     * Raw resource names for backgrounds and headers, one per themed look, read at index themeNr -
     * 1.
     */
    public ArrayList<String> arrayBackgroundImagesNames;
    public ArrayList<String> arrayHeaderImagesNames;

    /**
     * When true in the themed look, cell texts switch to the alert, warning and was-active colors,
     * and colored milkglass backgrounds fall back to the plain milkglass color.
     */
    public boolean useColoredText;
    /**
     * Opacity fraction from 0 to 1 for colored milkglass. It is multiplied by 255 and truncated
     * into the alpha byte.
     */
    public float alphaColoredBackground;
    public boolean toggleColoredBackgrounds;

    public Context context;
    public RMGlobalData GlobalData;

    /**
     * Reads the static context registered by RMMainRegister, so that context must be set first.
     * The application context must be an RMGlobalData, or the cast throws.
     */
    public RMTheme(){
        context = RMMainRegister.mContext;
        GlobalData = (RMGlobalData)context.getApplicationContext();
    }

    /**
     * Sets the theme fields and returns this, so the call can be chained after the constructor.
     * Field order matters: defaultFontwidth and the blacklist must exist before getFontlist runs,
     * and arrayFontNames must exist before getFontNr.
     */
    public RMTheme init(){
        themeNr = 1;

        // The plain look follows when the full-color dashboard flag is off; with the flag on, the
        // first themed look stays.
        if(!GlobalData.DASHBOARD_FULL_BG_COLOR)
            themeNr = 0;

        // Runs after the flag check, so this app name forces the third themed look whatever the
        // flag says.
        if(GlobalData.stringAppName.equals("Thermo Connect"))
            themeNr = 3;

        fontName = "System Font";
        // Must precede getFontlist, which compares each font against this width. Since
        // getSizeForFont returns a constant, the reference is 350.
        defaultFontwidth = getSizeForFont("System Font");
        fontBuffer = null;
        fontBufferBold = null;

        arrayFontBlacklist = new ArrayList<String>(Arrays.asList(new String[]{
                "AndroidClock",
                "NotoSans",
                "SamsungNeoNum-3T",
                "SamsungSansNum-35",
                "SamsungSansNum-3L",
                "SamsungSansNum-3Lv",
                "SamsungSansNum-3R",
                "SamsungSansNum-3T",
                "SamsungSansNum-45",
                "SamsungSansNum-4L",
                "SamsungSansNum-4Lv",
                "SamsungSansNum-4R",
                "SamsungSansNum-4T",
                "SamsungNeoNum-3L",
                "SamsungNeoNum-3T",
                "NotoColorEmoji",
        }));

        arrayFontNames = getFontlist();

        fontScale = 1.0f;
        // Looks up "System Font", which getFontlist always put at index 0, so fontNr becomes 0.
        // getFontNr also rewrites fontName and recomputes fontScale, here 350 / 350 = 1.0.
        fontNr = getFontNr(fontName);


        arrayBackgroundImagesNames = new ArrayList<String>(Arrays.asList(new String[]{
                "bg_01_blue",
                "bg_02_green",
                "bg_03_grey",
                "bg_04_turquoise",
                "bg_05_violet",
                "bg_06_orange",
        }));

        arrayHeaderImagesNames = new ArrayList<String>(Arrays.asList(new String[]{
                "hdr_01_blue",
                "hdr_02_green",
                "hdr_03_grey",
                "hdr_04_turquoise",
                "hdr_05_violet",
                "hdr_06_orange",
        }));

        useColoredText = false;
        alphaColoredBackground = 0.90f;
        toggleColoredBackgrounds = false;
        return this;
    }

    /**
     * The alert, warning and was-active colors are fixed and do not depend on themeNr. The getters
     * below use them only in the themed look.
     */
    public int getAlertColor() {
        return Color.rgb(255, 59, 47);
    }
    public int getWarningColor(){
        return Color.rgb(229, 224, 142);
    }
    public int getAlertWasActiveColor(){
        return Color.rgb(213, 150, 94);
    }

    /**
     * The plain look keeps the global frame color. The themed look returns 0, a fully transparent
     * color, so separator frames vanish.
     */
    public int getSeparatorFrameColor() {
        int color = GlobalData.globalFrameColor;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    /**
     * Pattern shared by most getters below: the caller's default is returned unchanged when
     * themeNr is 0, and the themed look replaces it. Here the replacement is 0, which is fully
     * transparent.
     */
    public int getBackgroundColorForCell(int value){
        int color = value;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    /**
     * The themed look swaps the caller's color for the half-transparent milkglass color.
     */
    public int getBackgroundColorForMilkglas(int value){
        int color = value;

        if (themeNr != 0)
            color = getMilkglasColor();

        return color;
    }

    /**
     * & binds tighter than |, so the RGB bytes of 229,229,229 are kept and the alpha byte is
     * replaced. 0x7F is 127 of 255, just under half opacity.
     */
    public int getMilkglasColor(){
        return Color.rgb(229,229,229) & 0xFFFFFF | 0x7F000000;
    }

    /**
     * Returns transparent 0 in the plain look and ignores value. In the themed look,
     * useColoredText selects the plain milkglass color; otherwise value's RGB is shown under
     * alphaColoredBackground.
     */
    public int getBackgroundColorForColoredMilkglas(int value){
        int color = 0;

        if (themeNr != 0) {
            if (useColoredText) {
                color = Color.rgb(229, 229, 229) & 0xFFFFFF | 0x7F000000;
            }else {
                color = getColoredMilkglasColor(value, alphaColoredBackground);
            }
        }

        return color;
    }

    /**
     * Keeps value's RGB and replaces its alpha. With the default 0.90: 0.90 * 255 = 229.5,
     * truncated to 229 (0xE5), so an input of 0xFF003960 becomes 0xE5003960.
     */
    public int getColoredMilkglasColor(int value, float alpha){
        int color = value;
        if (themeNr != 0){
            int r = ((value >> 16) & 0xFF);
            int g = ((value >> 8) & 0xFF);
            int b = ((value) & 0xFF);

            color = Color.rgb(r,g,b) & 0xFFFFFF | ((int)(alpha * 255.00f) << 24);
        }
        return color;
    }

    /**
     * The themed look uses one fixed dark text color (RGB 14,45,66) whatever default is passed.
     * Several getters and the subview color walk go through here.
     */
    public int getTextColor(int value){
        int color = value;

        if (themeNr != 0) {
            color = Color.rgb(14, 45, 66);
        }

        return color;
    }

    public int getTextColorForAlertEndEvent(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.WHITE;

        return color;
    }

    public int getBackgroundColorForAlertEndEvent(int value){
        int color = value;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    /**
     * The themed look paints the end-event area with the opaque footer color of the current theme.
     */
    public int getBackgroundColorForAlertEndEventBackground(int value){
        int color = value;

        if (themeNr != 0)
            color = getFooterColor();

        return color;
    }

    /**
     * Only the themed look with useColoredText shows the alert color; otherwise the caller's color
     * stays.
     */
    public int getCellTextAlertColor(int value){
        int color = value;

        if (themeNr != 0 && useColoredText)
            color = getAlertColor();

        return color;
    }

    /**
     * Same as the one-argument form, but dynamicTitleColor must also be true for the alert color
     * to apply.
     */
    public int getCellTextAlertColor(int value, boolean dynamicTitleColor){
        int color = value;

        if (themeNr != 0 && dynamicTitleColor && useColoredText)
            color = getAlertColor();

        return color;
    }

    public int getCellTextWarningColor(int value){
        int color = value;

        if (themeNr != 0 && useColoredText)
            color = getWarningColor();

        return color;
    }

    /**
     * Unlike getTextColorForWarning, this uses the warning color in the themed look even when
     * useColoredText is false.
     */
    public int getTextColorForWarningAlways(int value){
        int color = value;

        if (themeNr != 0)
            color = getWarningColor();

        return color;
    }

    /**
     * In the themed look this returns the warning color with useColoredText, and otherwise the
     * fixed dark text color from getTextColor.
     */
    public int getTextColorForWarning(int value){
        int color = value;

        if (themeNr != 0){
            if(useColoredText) {
                color = getWarningColor();
            }else{
                color = getTextColor(value);
            }
        }

        return color;
    }

    public int getCellTextAlertWasActiveColor(int value){
        int color = value;

        if (themeNr != 0 && useColoredText)
            color = getAlertWasActiveColor();

        return color;
    }

    /**
     * Lightens the opaque footer color by 15%. For theme 1's footer RGB 0,57,96: 0 + 255*0.15 =
     * 38, 57 + 198*0.15 = 86 and 96 + 159*0.15 = 119 after truncation, giving RGB 38,86,119.
     */
    public int getBackgroundColorForMinMaxBackground(int value){
        int color = value;

        if (themeNr != 0){
            color = getSlightlyLighterColor(getFooterColor());
        }

        return color;
    }
    public int getTextColorForMinValue(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(73, 180, 252);

        return color;
    }
    /**
     * Theme 6 gets its own max color; themes 1 to 5 share the default branch.
     */
    public int getTextColorForMaxValue(int value){
        int color = value;

        if (themeNr != 0) {
            switch(themeNr) {
                case 6:
                    color = Color.GREEN;
                    break;
                default:
                    color = Color.rgb(238, 92, 13);//   fuchsrot  EE5C0D
            }
        }

        return color;
    }

    public int getTextColorForMinMaxInfo(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(255,255,255);

        return color;
    }

    /**
     * Halves the distance between the opaque footer color and white. For theme 1 (RGB 0,57,96)
     * this gives 127,156,175 with alpha 255.
     */
    public int getBackgroundColorForSeparator(int value){
        int color = value;

        if (themeNr != 0){
            color = getlighterColor(getFooterColorWithAlfa(1.0f));
        }

        return color;
    }

    /**
     * Computes the same color as getBackgroundColorForSeparator.
     */
    public int getBackgroundColorForSeparatorTempHum(int value){
        int color = value;

        if (themeNr != 0){
            color = getlighterColor(getFooterColorWithAlfa(1.0f));
        }

        return color;
    }

    public int getDrawColorForRose(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(67,  119, 150);

        return color;
    }

    public int getBackgroundColorForEdit(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(255,255,255);

        return color;
    }

    /**
     * 0xCC in the alpha byte is 204 of 255, about 80% opacity, over RGB 229,229,229.
     */
    public int getBackgroundColorForSection(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(229,229,229) & 0xFFFFFF | 0xCC000000;

        return color;
    }

    /**
     * Themes 1 to 6 get their opaque footer color; 0 and any other value fall back to the global
     * top/bottom color.
     */
    public int getFooterColor(){
        int color = GlobalData.globalTopBottomColor;
        switch(themeNr){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                color = getFooterColorWithAlfa(1.0f);
                break;
            default:
                color = GlobalData.globalTopBottomColor;
                break;
        }
        return color;
    }

    /**
     * alfa, from 0 to 1, is scaled to the alpha byte and truncated: 0.5 gives (int)127.5 = 127.
     * themeNr 0 and values outside 1 to 6 return the global top/bottom color with its own alpha
     * and ignore alfa.
     */
    public int getFooterColorWithAlfa(float alfa){
        int color = GlobalData.globalTopBottomColor;
        switch(themeNr){
            case 0:
                color = GlobalData.globalTopBottomColor;
                break;
            case 1:
                color = Color.argb((int)(alfa*255), 0,  57, 96);
                break;

            case 2:
                color = Color.argb((int)(alfa*255), 23,  82, 51);
                break;

            case 3:
                color = Color.argb((int)(alfa*255), 62,  62, 62);
                break;

            case 4:
                color = Color.argb((int)(alfa*255), 0,  91, 87);
                break;

            case 5:
                color = Color.argb((int)(alfa*255), 51,  74, 105);
                break;

            case 6:
                color = Color.argb((int)(alfa*255), 189,  57, 4);
                break;
        }
        return color;
    }

    /**
     * Moves each RGB channel halfway toward 255 and keeps alpha. A channel c becomes c + (255 - c)
     * * 0.5, truncated, so 96 becomes 175 and 255 stays 255.
     */
    public int getlighterColor(int value) {
        int r = ((value >> 16) & 0xFF);
        int g = ((value >> 8) & 0xFF);
        int b = ((value) & 0xFF);

        int a = (value >> 24) & 0xFF;


        float diff = 0.5f;
        r = (int)((255 - r)*diff + r);
        g = (int)((255 - g)*diff + g);
        b = (int)((255 - b)*diff + b);

        int color = Color.argb(a, r,  g, b);
        return color;
    }

    /**
     * Same as getlighterColor with a 15% step: 96 becomes 96 + 159 * 0.15 = 119 after truncation.
     */
    public int getSlightlyLighterColor(int value) {
        int r = ((value >> 16) & 0xFF);
        int g = ((value >> 8) & 0xFF);
        int b = ((value) & 0xFF);

        int a = (value >> 24) & 0xFF;


        float diff = 0.15f;
        r = (int)((255 - r)*diff + r);
        g = (int)((255 - g)*diff + g);
        b = (int)((255 - b)*diff + b);

        int color = Color.argb(a, r,  g, b);
        return color;
    }

    public int darkerColor(int value) {
        return value;
    }

    public int getTintColorForSegment(int value){
        int color = value;

        if (themeNr != 0)
            color = getTextColor(value);

        return color;
    }

    public int getTintColorForSwitch(int value){
        int color = value;

        if (themeNr != 0)
            color = getTextColor(value);

        return color;
    }

    /**
     * Themed buttons are filled with the dark text color; getTitleColorForButton pairs them with
     * white titles.
     */
    public int getBackgroundColorForButton(int value){
        int color = value;

        if (themeNr != 0)
            color = getTextColor(value);

        return color;
    }

    public int getTitleColorForButton(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.WHITE;

        return color;
    }

    /**
     * Unlike the grey, blue and history variants, this label turns transparent only when
     * useColoredText is also on.
     */
    public int getBackgroundColorForTopLabel(int value){
        int color = value;

        if (themeNr != 0 && useColoredText)
            color = 0;

        return color;
    }

    public int getBackgroundColorForGreyTopLabel(int value){
        int color = value;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    public int getBackgroundColorForBlueTopLabel(int value){
        int color = value;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    public int getBackgroundColorForHistoryTopLabel(int value){
        int color = value;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    /**
     * Takes no default. The plain look uses the global frame color and the themed look uses
     * transparent 0.
     */
    public int getBackgroundColorForRefreshHeaderView(){
        int color = GlobalData.globalFrameColor;

        if (themeNr != 0)
            color = 0;

        return color;
    }

    public int getBackgroundColorForAlertSettingsLight(int value){
        int color = value;

        if (themeNr != 0){
            color = Color.rgb(229,229,229) & 0xFFFFFF | 0x7F000000;
        }

        return color;
    }

    /**
     * 0x33 is 51 of 255, 20% opacity, against 127 for the Light variant.
     */
    public int getBackgroundColorForAlertSettingsDark(int value){
        int color = value;

        if (themeNr != 0){
            color = Color.rgb(229, 229, 229) & 0xFFFFFF | 0x33000000;
        }

        return color;
    }

    public int getBackgroundColorForPicker(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(229,229,229) & 0xFFFFFF | 0xCC000000;

        return color;
    }

    /**
     * Unlike getBackgroundColorForPicker, Color.rgb yields a fully opaque color here.
     */
    public int getBackgroundColorForPickerForSettings(int value){
        int color = value;

        if (themeNr != 0)
            color = Color.rgb(229,229,229);

        return color;
    }

    /**
     * ColorRecord channels are fractions from 0 to 1, not bytes. Between the two looks, only the
     * 0.4 channel moves, from green to blue.
     */
    public ColorRecord getWindColorRecord(){
        ColorRecord colorRecord = new ColorRecord();
        if(themeNr == 0){
            colorRecord.r = 0.0f;
            colorRecord.g = 0.4f;
            colorRecord.b = 0.0f;
            colorRecord.a = 1.0f;
        }else{
            colorRecord.r = 0.0f;
            colorRecord.g = 0.0f;
            colorRecord.b = 0.4f;
            colorRecord.a = 1.0f;
        }
        return colorRecord;
    }

    public ColorRecord getGustColorRecord(){
        ColorRecord colorRecord = new ColorRecord();
        if(themeNr == 0){
            colorRecord.r = 0.0f;
            colorRecord.g = 1.0f;
            colorRecord.b = 0.0f;
            colorRecord.a = 1.0f;
        }else{
            colorRecord.r = 1.0f;
            colorRecord.g = 1.0f;
            colorRecord.b = 1.0f;
            colorRecord.a = 1.0f;
        }
        return colorRecord;
    }

    /**
     * Encodes the themed text color as "c;r;g;b;a;" with channels scaled to 0..1 and three
     * decimals. Locale.ENGLISH keeps the decimal point a period whatever the device locale. RGB
     * 14,45,66 opaque gives "c;0.055;0.176;0.259;1.000;". The plain look returns value untouched.
     */
    public String getTextColorForGraphicAsMessage(String value){
        String message = value;

        if (themeNr != 0){
            int color = getTextColor(Color.WHITE);

            float a = (float)((color >> 24) & 0xFF)/255;
            float r = (float)((color >> 16) & 0xFF)/255;
            float g = (float)((color >> 8) & 0xFF)/255;
            float b = (float)(( color ) & 0xFF)/255;

            message = String.format(Locale.ENGLISH, "c;%.3f;%.3f;%.3f;%.3f;", r, g, b, a);
        }

        return message;
    }

    /**
     * Uses the same encoding for any color, independent of themeNr: Color.WHITE gives
     * "c;1.000;1.000;1.000;1.000;". The order is r, g, b, a, although the ARGB int stores alpha
     * first.
     */
    public String getColorForGraphicAsMessage(int value){
        int color = value;
        String message;

        float a = (float)((color >> 24) & 0xFF)/255;
        float r = (float)((color >> 16) & 0xFF)/255;
        float g = (float)((color >> 8) & 0xFF)/255;
        float b = (float)(( color ) & 0xFF)/255;

        message = String.format(Locale.ENGLISH, "c;%.3f;%.3f;%.3f;%.3f;", r, g, b, a);

        return message;
    }
    
    /**
     * Corner radius in pixels for cells: 20 in the themed look and 0 (square) in the plain look.
     * The small variant below gives 8.
     */
    public float getCellRadius(){
        return themeNr != 0?20.0f:0.0f;
    }

    public float getCellRadiusSmall(){
        return themeNr != 0?8.0f:0.0f;
    }
    
    /**
     * In the themed look, replaces the view's background with a rounded milkglass shape whose
     * corners come from roundCorners, and ignores backgroundColor. The plain look sets a flat
     * backgroundColor. Returns the same view for chaining.
     */
    public View setMilkglasBackground(View view, int roundCorners, int backgroundColor){
        if (themeNr != 0){
            float cornerRadiusIn = getCellRadius();
            
            GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF757775, 0xFF151515});

    
            // setCornerRadii reads four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Bits 0x01/0x02 round top-left, 0x04/0x08 top-right, 0x10/0x20
            // bottom-right and 0x40/0x80 bottom-left, so 0x0F rounds both top corners and 0xFF
            // rounds all four.
            float[] radii = new float[8];
            Arrays.fill(radii, 0.0f);

            // each bit of roundCorners enables one entry of the corner radii
            if((roundCorners & 0x01) == 0x01)
                radii[0] = cornerRadiusIn;
    
            if((roundCorners & 0x02) == 0x02)
                radii[1] = cornerRadiusIn;
    
            if((roundCorners & 0x04) == 0x04)
                radii[2] =  cornerRadiusIn;
    
            if((roundCorners & 0x08) == 0x08)
                radii[3] = cornerRadiusIn;

            if((roundCorners & 0x10) == 0x10)
                radii[4] = cornerRadiusIn;

            if((roundCorners & 0x20) == 0x20)
                radii[5] = cornerRadiusIn;

            if((roundCorners & 0x40) == 0x40)
                radii[6] = cornerRadiusIn;

            if((roundCorners & 0x80) == 0x80)
                radii[7] = cornerRadiusIn;
    
            shape.setCornerRadii(radii);
    
            // setColor switches the drawable to a single fill, so the two gradient colors passed
            // to the constructor are not shown.
            shape.setColor(getMilkglasColor());
            view.setBackgroundColor(0);
            view.setBackgroundDrawable(shape);
    
            return view;
        }else{
            view.setBackgroundColor(backgroundColor);
            return view;
        }
    }

    /**
     * Like setMilkglasBackground, but the fill follows backgroundColor through the colored
     * milkglass rules. The plain look sets a transparent background instead of backgroundColor.
     */
    public View setColoredMilkglasBackground(View view, int roundCorners, int backgroundColor){
        if (themeNr != 0){
            float cornerRadiusIn = getCellRadius();

            GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF757775, 0xFF151515});


            float[] radii = new float[8];
            Arrays.fill(radii, 0.0f);

            // each bit of roundCorners enables one entry of the corner radii
            if((roundCorners & 0x01) == 0x01)
                radii[0] = cornerRadiusIn;

            if((roundCorners & 0x02) == 0x02)
                radii[1] = cornerRadiusIn;

            if((roundCorners & 0x04) == 0x04)
                radii[2] =  cornerRadiusIn;

            if((roundCorners & 0x08) == 0x08)
                radii[3] = cornerRadiusIn;

            if((roundCorners & 0x10) == 0x10)
                radii[4] = cornerRadiusIn;

            if((roundCorners & 0x20) == 0x20)
                radii[5] = cornerRadiusIn;

            if((roundCorners & 0x40) == 0x40)
                radii[6] = cornerRadiusIn;

            if((roundCorners & 0x80) == 0x80)
                radii[7] = cornerRadiusIn;

            shape.setCornerRadii(radii);

            if(useColoredText) {
                shape.setColor(getMilkglasColor());
            }else{
                // useColoredText is false here, so this yields backgroundColor's RGB under
                // alphaColoredBackground.
                shape.setColor(getBackgroundColorForColoredMilkglas(backgroundColor));

            }

            view.setBackgroundColor(0);
            view.setBackgroundDrawable(shape);

            return view;
        }else{
            view.setBackgroundColor(0);
            return view;
        }
    }
    
    
    /**
     * Uses the theme's cell radius, 20 or 0.
     */
    public View setCornerRadiusBackground(View view, int roundCorners, int backgroundColor){
        return setCornerRadiusBackground(view, roundCorners, backgroundColor, getCellRadius());
    }
    
    /**
     * Uses the same corner bitmask as the milkglass helpers, but the fill is backgroundColor
     * itself and the radius comes from the caller.
     */
    public View setCornerRadiusBackground(View view, int roundCorners, int backgroundColor, float cornerRadius){
        if (themeNr != 0){
            float cornerRadiusIn = cornerRadius;
            
            GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF757775, 0xFF151515});
    
            float[] radii = new float[8];
            Arrays.fill(radii, 0.0f);

            // each bit of roundCorners enables one entry of the corner radii
            if((roundCorners & 0x01) == 0x01)
                radii[0] = cornerRadiusIn;
    
            if((roundCorners & 0x02) == 0x02)
                radii[1] = cornerRadiusIn;
    
            if((roundCorners & 0x04) == 0x04)
                radii[2] =  cornerRadiusIn;
    
            if((roundCorners & 0x08) == 0x08)
                radii[3] = cornerRadiusIn;

            if((roundCorners & 0x10) == 0x10)
                radii[4] = cornerRadiusIn;

            if((roundCorners & 0x20) == 0x20)
                radii[5] = cornerRadiusIn;

            if((roundCorners & 0x40) == 0x40)
                radii[6] = cornerRadiusIn;

            if((roundCorners & 0x80) == 0x80)
                radii[7] = cornerRadiusIn;
    
            shape.setCornerRadii(radii);
    
            shape.setColor(backgroundColor);
            view.setBackgroundColor(0);
            view.setBackgroundDrawable(shape);
    
            return view;
        }else{
            view.setBackgroundColor(backgroundColor);
            return view;
        }
    }
    
    /**
     * Draws on a new ARGB_8888 bitmap of the same size, so the caller's bitmap is not drawn on: the
     * rounded shape as a mask, then the bitmap with SRC_IN where the mask is opaque. The new bitmap
     * is returned.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundCorners, float cornerRadius) {
    
        // Create a transparent bitmap of the same size.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    
        // Create a canvas to draw on.
        Canvas canvas = new Canvas(output);
    
        // Create a Shape Drawable.
        PaintDrawable shape = new PaintDrawable();
    
        // Generate values for the corners.
        float[] radii = new float[8];
    
        // Same corner bitmask and x/y pair layout as the GradientDrawable helpers; cornerRadius is
        // in pixels of the bitmap.
        Arrays.fill(radii, 0.0f);
    
        if((roundCorners & 0x01) == 0x01)
            radii[0] = cornerRadius;
    
        if((roundCorners & 0x02) == 0x02)
            radii[1] = cornerRadius;
    
        if((roundCorners & 0x04) == 0x04)
            radii[2] =  cornerRadius;
    
        if((roundCorners & 0x08) == 0x08)
            radii[3] = cornerRadius;

        if((roundCorners & 0x10) == 0x10)
            radii[4] = cornerRadius;

        if((roundCorners & 0x20) == 0x20)
            radii[5] = cornerRadius;

        if((roundCorners & 0x40) == 0x40)
            radii[6] = cornerRadius;

        if((roundCorners & 0x80) == 0x80)
            radii[7] = cornerRadius;
    
        // Resize the shape drawable to the input bitmap.
        shape.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    
        // Rounded corner shape object.
        shape.setCornerRadii(radii);
    
        // Draw the shape on the canvas.
        shape.draw(canvas);
    
        // Create a paint with transfer mode.
        Paint p = new Paint();
        // SRC_IN keeps source pixels only where the destination already has alpha and scales them
        // by that alpha. The bitmap therefore shows inside the shape and the corners stay
        // transparent, which works only because the shape was drawn first.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, p);
    
        return output;
    }

    /**
     * Rounds all four corners by the same pixel radius; anti-aliasing softens the mask edge.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so only the mask drawn next carries alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The mask color matters only through its opaque alpha; SRC_IN below replaces its RGB with
        // the bitmap's pixels.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    /**
     * Fills a width by height ARGB_8888 bitmap with a single color. The plain-look header and
     * footer use it as a 10 by 10 tile.
     */
    public Bitmap imageWithColor(int color, int width, int height){
        Rect frame =  new Rect(0, 0, width, height);
        Bitmap bmpsrc = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas srcCanvas = new Canvas(bmpsrc);
        Paint paint = new Paint();
        paint.setColor(color);
        srcCanvas.drawRect(frame, paint);
        return bmpsrc;
    }

    /**
     * The plain look takes its background from RMTableBackgroundBuilder. The themed look makes the
     * list transparent so the screen background shows through. Returns the list for chaining.
     */
    public ListView getTableBackgroundImage(ListView listView, Activity activity){
        if(themeNr == 0) {
            RMTableBackgroundBuilder t = new RMTableBackgroundBuilder();
            Drawable bgImage = t.buildDefaultTableBackground(activity);
            listView.setBackgroundDrawable(bgImage);
        }else{
            listView.setBackgroundColor(0);
        }

        return listView;
    }

    /**
     * Same logic as the ListView overload, for a DragSortListView.
     */
    public DragSortListView getTableBackgroundImage(DragSortListView listView, Activity activity){
        if(themeNr == 0) {
            RMTableBackgroundBuilder t = new RMTableBackgroundBuilder();
            Drawable bgImage = t.buildDefaultTableBackground(activity);
            listView.setBackgroundDrawable(bgImage);
        }else{
            listView.setBackgroundColor(0);
        }

        return listView;
    }

    /**
     * The plain look, and any exception while loading or scaling the themed image, fall back to a
     * flat global frame color, so the view ends up with a background either way.
     */
    public LinearLayout setViewControllerBackgroundImage(LinearLayout view, Activity activity){
        try{
            if(themeNr != 0) {
                // themeNr 1 reads the first name. A themed value above 6 throws here and lands in
                // the catch.
                String bg = arrayBackgroundImagesNames.get(themeNr - 1);
                int fotoId = activity.getResources().getIdentifier(bg, "raw", activity.getPackageName());

                Point pt = getMetricsSize(activity);
                // Caps the bitmap at 750 by 1334 px. If either side is too large, both are
                // replaced: a 1080 by 2340 screen, or a 720 by 1600 one, gets 750 by 1334. A size
                // left at getMetricsSize's 1 by 1 starting value gets the same.
                if(pt.y > 1334 || pt.x > 750 || pt.y == 1 || pt.x == 1){
                    pt.y = 1334;
                    pt.x = 750;
                }

                Bitmap src = BitmapFactory.decodeResource(activity.getResources(), fotoId);

                // Scales to exactly pt.x by pt.y with filtering, so the image's aspect ratio is
                // not kept. A missing resource makes decodeResource return null and this call
                // throw, which the catch handles.
                Bitmap bmpsrc = Bitmap.createScaledBitmap(src, pt.x, pt.y, true);

                Drawable bgImage = new BitmapDrawable(bmpsrc);
                view.setBackground(bgImage);

                return view;
            }else{
                view.setBackgroundColor(GlobalData.globalFrameColor);
                return view;
            }
        }catch (Exception e){
            view.setBackgroundColor(GlobalData.globalFrameColor);
            return view;
        }
    }

    public LinearLayout setSubviewFontsX(LinearLayout view){
        return view;
    }

    /**
     * Returns the screen size in pixels by trying three sources in turn. Each source that succeeds
     * overwrites the previous values, so the last working one wins.
     */
    public Point getMetricsSize(Activity activity) {
        Point size = new Point();
        size.x = 1;
        size.y = 1;

        // DisplayMetrics may leave out the system bars, so this is only the first estimate.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        size.x = displayMetrics.widthPixels;
        size.y = displayMetrics.heightPixels;

        // prefer the raw and real display sizes where the platform offers them
        try {
            // getRawWidth and getRawHeight are looked up by reflection. Where they are absent or
            // fail, the exception is only logged to Crashlytics and the metrics values stay.
            size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log("RMTheme getMetricsSize(),  getRawWidth/getRawHeight");
        }

        // getRealSize, also called by reflection, overwrites both sides when it is available; on
        // failure the earlier values are kept.
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            size.x = realSize.x;
            size.y = realSize.y;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("RMTheme getMetricsSize(),  getRealSize");
        }
        return size;
    }

    /**
     * Returns the header image: a 10 by 10 tile of the global top/bottom color in the plain look,
     * and otherwise the current theme's raw header resource. The null check only logs, so the
     * themed branch still needs a non-null activity.
     */
    public Bitmap getHeaderImage(Activity activity){
        if(activity == null){
            FirebaseCrashlytics.getInstance().log("RMTheme getHeaderImage RMMainRegister.mActivity null");
        }

        if (themeNr == 0) {
            return imageWithColor(GlobalData.globalTopBottomColor, 10, 10);
        } else {
            String hdr = arrayHeaderImagesNames.get(themeNr - 1);
            int fotoId = activity.getResources().getIdentifier(hdr, "raw", activity.getPackageName());
            return BitmapFactory.decodeResource(activity.getResources(), fotoId);
        }
    }

    /**
     * Returns the same bitmaps as getHeaderImage, because it also reads from the header name list.
     */
    public Bitmap getFooterImage(Activity activity, float textSize){
        if(activity == null){
            FirebaseCrashlytics.getInstance().log("RMTheme getFooterImage RMMainRegister.mActivity null");
        }

        if (themeNr == 0) {
            return imageWithColor(GlobalData.globalTopBottomColor, 10, 10);
        } else {
            String hdr = arrayHeaderImagesNames.get(themeNr - 1);
            int fotoId = activity.getResources().getIdentifier(hdr, "raw", activity.getPackageName());
            return BitmapFactory.decodeResource(activity.getResources(), fotoId);
        }
    }

    public TextView autoScaleLabel(TextView label, float fixedScale){
        return label;
    }

    /**
     * Decodes a raw resource by name through the static RMMainRegister.mActivity. For an unknown
     * name, getIdentifier yields no resource and decoding gives null, so the fa_question image is
     * returned instead.
     */
    public Bitmap getImageFromResoure(String resourcenname){
        Activity activity = RMMainRegister.mActivity;
        if(activity == null){
            FirebaseCrashlytics.getInstance().log("RMTheme getImageFromResoure RMMainRegister.mActivity null");
        }
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(resourcenname, "raw", activity.getPackageName()));
        if(bmp == null){
            bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("fa_question", "raw", activity.getPackageName()));

        }
        return bmp;
    }

    /**
     * The plain look picks the 48 variant only when sizeInDp equals 48.0 exactly, and the 32
     * variant for any other size. The themed symbol has a single size.
     */
    public Bitmap getSymbolForDashboard(float sizeInDp){
        if(themeNr == 0){
            String resourcenname = "fa_tachometer_32";
            if(sizeInDp == 48.0f) {
                resourcenname = "fa_tachometer_48";
            }
            return getImageFromResoure(resourcenname);
        }else{
            return getImageFromResoure("sym_dashboard");
        }
    }

    /**
     * Names the resource that getSymbolForDashboard loads; for the plain look this is always the
     * 32 variant.
     */
    public String getSymbolNameForDashboard(){
        if(themeNr == 0){
            return "fa_tachometer_32";
        }else{
            return "sym_dashboard";
        }
    }

    public Bitmap getSymbolForSettings(){
        if(themeNr == 0){
            String resourcenname = "fa_gears_32";
            return getImageFromResoure(resourcenname);
        }else{
            return getImageFromResoure("sym_settings");
        }
    }

    public String getSymbolNameForSettings(){
        if(themeNr == 0){
            return "fa_gears_32";
        }else{
            return "sym_settings";
        }
    }

    public Bitmap getSymbolForInfo(float sizeInDp){
        if(themeNr == 0){
            String resourcenname = "fa_info_32";
            if(sizeInDp == 48.0f) {
                resourcenname = "fa_info_48";
            }
            return getImageFromResoure(resourcenname);
        }else{
            return getImageFromResoure("sym_info");

        }
    }

    public String getSymbolNameForInfo(){
        if(themeNr == 0){
            return "fa_info_32";
        }else{
            return "sym_info";
        }
    }

    public Bitmap getSymbolForPencil(){
        if(themeNr == 0){
            return getImageFromResoure("fa_pencil_2");
        }else{
            return getImageFromResoure("sym_pencil");

        }
    }

    /**
     * The themed look uses the same pencil image as getSymbolForPencil; only the plain look has an
     * inverted one.
     */
    public Bitmap getSymbolForPencilInvert(){
        if(themeNr == 0){
            return getImageFromResoure("fa_pencil_invert_2");
        }else{
            return getImageFromResoure("sym_pencil");

        }
    }

    public Bitmap getSymbolForPlus(){
        if(themeNr == 0){
            return getImageFromResoure("fa_plus_circle");
        }else{
            return getImageFromResoure("sym_plus");

        }
    }

    public Bitmap getSymbolForAlerts(){
        if(themeNr == 0){
            return getImageFromResoure("fa_bullhorn");
        }else{
            return getImageFromResoure("sym_alert");
        }
    }

    public Bitmap getSymbolForHistory(){
        if(themeNr == 0){
            return getImageFromResoure("fa_bar_chart");
        }else{
            return getImageFromResoure("sym_history");
        }
    }

    public Bitmap getSymbolForSummary(){
        if(themeNr == 0){
            return getImageFromResoure("fa_pie_chart_32");
        }else{
            return getImageFromResoure("sym_summary");

        }
    }

    public Bitmap getSymbolForConfiguration(float sizeInDp){
        if(themeNr == 0){
            String resourcenname = "fa_gears";
            if(sizeInDp == 48.0f) {
                resourcenname = "fa_gears_48";
            }
            return getImageFromResoure(resourcenname);
        }else{
            return getImageFromResoure("sym_settings");

        }
    }

    public Bitmap getSymbolForUmbrellaInvert(){
        if(themeNr == 0){
            return getImageFromResoure("fa_umbrella_invert_32");
        }else{
            return getImageFromResoure("sym_umbrella");
        }
    }

    public Bitmap getSymbolForUmbrella(){
        if(themeNr == 0){
            return getImageFromResoure("fa_umbrella_32");
        }else{
            return getImageFromResoure("sym_umbrella");

        }
    }

    public Bitmap getSymbolForWindowOpened(){
        if(themeNr == 0){
            return getImageFromResoure("window_opened_32");
        }else{
            return getImageFromResoure("sym_window_opened");
        }
    }

    public Bitmap getSymbolForWindowClosed(){
        if(themeNr == 0){
            return getImageFromResoure("window_closed_32");
        }else{
            return getImageFromResoure("sym_window_closed");

        }
    }

    public Bitmap getSymbolForTemperature(){
        if(themeNr == 0){
            return getImageFromResoure("icon_device_temperature");
        }else{
            return getImageFromResoure("sym_temperature");

        }
    }

    public String getSymbolNameForTemperature(){
        if(themeNr == 0){
            return "icon_device_temperature";
        }else{
            return "sym_temperature";
        }
    }

    public Bitmap getSymbolForTemperatureProbe(){
        if(themeNr == 0){
            return getImageFromResoure("icon_device_temperature_probe");
        }else{
            return getImageFromResoure("sym_temperature_probe");

        }
    }

    public Bitmap getSymbolForWind(){
        if(themeNr == 0){
            return getImageFromResoure("wind_32_invert_255");
        }else{
            return getImageFromResoure("sym_wind");

        }
    }

    public String getSymbolNameForWind(){
        if(themeNr == 0){
            return "wind_32_invert_255";
        }else{
            return "sym_wind";
        }
    }

    public Bitmap getSymbolForWindDirection(){
        if(themeNr == 0){
            return getImageFromResoure("windrose_32_invert_255");
        }else{
            return getImageFromResoure("sym_wind_direction");

        }
    }

    public Bitmap getSymbolForArrowDown(){
        if(themeNr == 0){
            return getImageFromResoure("arrow_down_grey");
        }else{
            return getImageFromResoure("sym_arrow_down");

        }
    }

    public Bitmap getSymbolForArrowUp(){
        if(themeNr == 0){
            return getImageFromResoure("arrow_up_grey");
        }else{
            return getImageFromResoure("sym_arrow_up");

        }
    }

    /**
     * The email image is shared between looks. The themed look recolors it to the dark text color
     * instead of loading a separate symbol.
     */
    public Bitmap getSymbolForEmail(){
        Bitmap bmp = getImageFromResoure("email");
        
        if(themeNr == 0) {
            return bmp;
        }else{
            return RMTabhostViewControllerFrag.colorImageFast(bmp, getTextColor(Color.BLACK));
        }
    }

    public Bitmap getSymbolForArrowRight(){
        if(themeNr == 0){
            return getImageFromResoure("arrow_grey");
        }else{
            return getImageFromResoure("sym_arrow_right");

        }
    }

    public Bitmap getSymbolForBack(){
        if(themeNr == 0){
            return getImageFromResoure("sym_back");
        }else{
            return getImageFromResoure("sym_back");

        }
    }

    public Bitmap getSymbolForRefresh(){
        if(themeNr == 0){
            return getImageFromResoure("fa_repeat");
        }else{
            return getImageFromResoure("sym_refresh");

        }
    }

    /**
     * The themed look uses one sym_move image for both up and down. In the plain look the image
     * depends on the full-color dashboard flag, and init sets themeNr to 0 only when that flag is
     * off.
     */
    public Bitmap getSymbolForMoveUp(){
        if(themeNr == 0){
            if (GlobalData.DASHBOARD_FULL_BG_COLOR)
                return getImageFromResoure("pfeil_hoch");
            else
                return getImageFromResoure("hoch_s");
        }else{
            return getImageFromResoure("sym_move");

        }
    }

    public Bitmap getSymbolForMoveDown(){
        if(themeNr == 0){
            if (GlobalData.DASHBOARD_FULL_BG_COLOR)
                return getImageFromResoure("pfeil_runter");
            else
                return getImageFromResoure("runter_s");
        }else{
            return getImageFromResoure("sym_move");

        }
    }

    public Bitmap getSymbolForDelete(){
        if(themeNr == 0){
            if (GlobalData.DASHBOARD_FULL_BG_COLOR)
                return getImageFromResoure("papierkorb");
            else
                return getImageFromResoure("papierkorb_s_2");
        }else{
            return getImageFromResoure("sym_delete");

        }
    }

    /**
     * In the themed look the view is hidden with GONE, so it takes no space; in the plain look it
     * is shown.
     */
    public View setSymbolGoneForTheme(View view){
        if(themeNr != 0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Picks a language-specific battery symbol. Languages other than German and French are mapped
     * to English first, so one of the three branches below returns.
     */
    public Bitmap getSymbolForBattery(boolean showBad){
        Locale l = Locale.getDefault();
        String language = l.getLanguage();

        if(!(language.equals("de") || language.equals("fr"))){
            language = "en";
        }

        if(language.equals("en")){
            if(showBad){
                return getImageFromResoure("sym_battery_bad_en");
            }else{
                return getImageFromResoure("sym_battery_good_en");
            }
        }else if(language.equals("de")){
            if(showBad){
                return getImageFromResoure("sym_battery_bad_de");
            }else{
                return getImageFromResoure("sym_battery_good_de");
            }
        }else if(language.equals("fr")){
            if(showBad){
                return getImageFromResoure("sym_battery_bad_fr");
            }else{
                return getImageFromResoure("sym_battery_good_fr");
            }
        }

        return null;
    }

    /**
     * The image must sit in a LinearLayout, or the cast throws. The 10 is a raw pixel margin,
     * unlike the dp-based helpers below.
     */
    public void setImageViewMargins(ImageView image){
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)image.getLayoutParams();

        if(themeNr == 0){
            param.setMargins(0, 0, 0, 0);
        }else{
            param.setMargins(10, 0, 0, 0);
        }

        image.setLayoutParams(param);
    }

    /**
     * Sets a left margin of 25 dp in the plain look and 32 dp in the themed look, converted to
     * pixels: at a density of 2.0, 32 dp becomes 64 px. Requires LinearLayout parameters.
     */
    public void setHelpViewMargins(TextView view){
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)view.getLayoutParams();


        int padding_in_dp = 0;
        if(themeNr == 0){
            padding_in_dp = 25;
        }else{
            padding_in_dp = 32;
        }

        param.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, context.getResources().getDisplayMetrics());

        view.setLayoutParams(param);
    }

    /**
     * Uses the same 25/32 dp values as setHelpViewMargins, applied to the width instead of the
     * margin.
     */
    public void setLayoutWidth(LinearLayout view){
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)view.getLayoutParams();

        int padding_in_dp = 0;
        if(themeNr == 0){
            padding_in_dp = 25;
        }else{
            padding_in_dp = 32;
        }

        param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, context.getResources().getDisplayMetrics());

        view.setLayoutParams(param);
    }


    /**
     * Looks up a string resource through the static RMMainRegister context rather than this
     * object's field.
     */
    private String NSLocalizedString(int id){
        Context context = RMMainRegister.mContext;
        return context.getResources().getString(id);
    }

    /**
     * The plain look writes a localized status text in the global yellow or green and leaves the
     * image alone. The themed look only replaces the image with the language-specific battery
     * symbol tinted grey, and leaves the label as it is.
     */
    public void updateBatteryInfo(TextView label, ImageView image, boolean isBad){
        if(themeNr == 0){
            if(isBad){
                label.setText(NSLocalizedString(R.string.SENSOR_19));
                label.setTextColor(GlobalData.globalYellowColor);
            }else{
                label.setText(NSLocalizedString(R.string.SENSOR_18));
                label.setTextColor(GlobalData.globalGreenColor);
            }
        }else{
            image.setImageBitmap(RMTabhostViewControllerFrag.colorImageFast(getSymbolForBattery(isBad), Color.argb(255, 200, 200, 200)));
        }
    }

    /**
     * Builds the selectable font list: "System Font" first, then each file in /system/fonts that
     * passes the width and blacklist checks. Files come in the order File.listFiles returns them,
     * which is not specified. The totals are logged.
     */
    public ArrayList<String> getFontlist(){
        ArrayList<String> fontFileNames = new ArrayList<String>();
        fontFileNames.add("System Font");

        File f = new File("/system/fonts");
        File[] fileList = f.listFiles();

        int total_num = 0;
        int removed_num = 0;
        for(int i = 0; i < fileList.length; i++) {
            String fontName = fileList[i].getName();

            total_num++;
            // getSizeForFont returns 350 for every name, so the width test compares 350 with 350 *
            // 1.26 = 441 and passes; the blacklist alone decides.
            if(getSizeForFont(fontName) <= defaultFontwidth*1.26f && !isFontInBlacklist(fontName))
            {
                fontFileNames.add(fontName);
            }else{
                removed_num++;
            }
        }

        RMDbgLog.i("RMINFO", "Theme: Fonts total: "+total_num+"  removed: "+removed_num);

        return fontFileNames;
    }

    /**
     * Returns a fixed 350 whatever fontname is, so every font compares as equal in width and
     * fontScale comes out as 1.0.
     */
    public float getSizeForFont(String fontname){
        Typeface.create("sans-serif-light", Typeface.NORMAL);
        return 350.0f;
    }

    /**
     * Matches substrings against each entry: a file name such as "NotoSans-Regular.ttf" contains
     * "NotoSans" and is excluded.
     */
    public boolean isFontInBlacklist(String fileName){

        for(String font :arrayFontBlacklist )
        {
            if (fileName.contains(font))
                return true;
        }

        return false;
    }

    /**
     * Returns the index of name in arrayFontNames, stores it in fontNr, sets fontName from the
     * list and recomputes fontScale. An unknown name is logged and replaced by the index of
     * "System Font", or by 0 if that is missing too, so arrayFontNames must not be empty. The
     * cached Typeface is not reset here, so callers that switch fonts also need clearFontBuffer.
     */
    public int getFontNr(String name){
        int fontNr = -1;
        for(int i = 0; i < arrayFontNames.size(); i++){
            if(name.equals(arrayFontNames.get(i))){
                fontNr = i;
                break;
            }
        }


        // For example, "Missing.ttf" is not found, the second loop finds "System Font" at index 0,
        // and fontName becomes "System Font".
        if(fontNr < 0){
            Log.e("RMINFO", "RMTheme: Error, unkown font '"+name+"'");

            // neu suchen
            for(int i = 0; i < arrayFontNames.size(); i++){
                if("System Font".equals(arrayFontNames.get(i))){
                    fontNr = i;
                    break;
                }
            }

            if(fontNr < 0){
                Log.e("RMINFO", "RMTheme: Error, unkown font 'System Font'");
                fontNr = 0;
            }
        }

        this.fontNr = fontNr;

        fontName = arrayFontNames.get(fontNr);
        float currentTextSize = getSizeForFont(fontName);

        // Guards the division. With the constant width from getSizeForFont, the ratio is 350 / 350
        // = 1.0.
        if(defaultFontwidth != 0) {
            fontScale = currentTextSize / defaultFontwidth;
        }else{
            fontScale = 1.0f;
        }

        return fontNr;
    }

    /**
     * Returns the cached Typeface if one exists, even when themeNr or fontNr changed after it was
     * built.
     */
    public Typeface getSelectedFont(){
        if (fontBuffer != null) return fontBuffer;

        Typeface font = null;
        // The plain look always uses the default Typeface; only the themed look loads the chosen
        // file.
        if (themeNr != 0) {
            String name = arrayFontNames.get(fontNr);

            if(!(name.equals("System Font"))){
                try {
                    // Loads the font file by its listed name; a failure falls back to the default
                    // Typeface.
                    font = Typeface.createFromFile("/system/fonts/"+name);
                }catch(Exception e){
                    font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                }
            }
        }

        if(font == null) {
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }

        fontBuffer = font;
        return fontBuffer;
    }

    /**
     * Mirrors getSelectedFont: in the plain look the name is "System Font" whatever fontNr says.
     */
    public String getSelectedFontName(){
        String name = "System Font";
        if (themeNr != 0) {
            name = arrayFontNames.get(fontNr);
        }
        return name;
    }

    /**
     * Applies the selected font to each direct child. setFontForView recurses into nested
     * LinearLayout, RelativeLayout and ScrollView children, so the tree below is covered through
     * those container types.
     */
    public LinearLayout setSubviewFonts(LinearLayout layout){
        Typeface font = getSelectedFont();

        int count;

        count = layout.getChildCount();
        for (int child = 0; child < count; child++) {
            View v = layout.getChildAt(child);
            setFontForView(v, font);
        }
        return layout;
    }

    public RelativeLayout setSubviewFonts(RelativeLayout layout){
        Typeface font = getSelectedFont();

        int count;

        count = layout.getChildCount();
        for (int child = 0; child < count; child++) {
            View v = layout.getChildAt(child);
            setFontForView(v, font);
        }
        return layout;
    }

    public ScrollView setSubviewFonts(ScrollView layout){
        Typeface font = getSelectedFont();

        int count;

        count = layout.getChildCount();
        for (int child = 0; child < count; child++) {
            View v = layout.getChildAt(child);
            setFontForView(v, font);
        }
        return layout;
    }

    public View setFontForView(View v, Typeface font){
        if (v == null) return v;

        // Matches the exact runtime class name, so subclasses of the listed widgets and other
        // container types such as FrameLayout are left unchanged and not descended into.
        String subviewClass = v.getClass().getName();

        if(subviewClass.equals(TextView.class.getName())){
            TextView tv = (TextView)v;
            tv.getLineHeight();
            // Resets the extra line spacing to 0 and the multiplier to 1 before the typeface
            // changes.
            tv.setLineSpacing(0, 1.0f);
            tv.setTypeface(font);

        }else if(subviewClass.equals(androidx.appcompat.widget.AppCompatTextView.class.getName())){
            androidx.appcompat.widget.AppCompatTextView tv = (androidx.appcompat.widget.AppCompatTextView)v;
            tv.getLineHeight();
            tv.setLineSpacing(0, 1.0f);
            tv.setTypeface(font);

        }else if(subviewClass.equals(AutoResizeTextView.class.getName())){
            AutoResizeTextView tv = (AutoResizeTextView)v;
            tv.setLineSpacing(0, 1.0f);

            tv.setTypeface(font);

        }else if(subviewClass.equals(Button.class.getName())){
            Button tv = (Button)v;
            tv.setTypeface(font);

        }else if(subviewClass.equals(androidx.appcompat.widget.AppCompatButton.class.getName())){
            androidx.appcompat.widget.AppCompatButton tv = (androidx.appcompat.widget.AppCompatButton)v;
            tv.setTypeface(font);

        }else if(subviewClass.equals(EditText.class.getName())){
            EditText tv = (EditText)v;
            tv.setTypeface(font);
        }else if(subviewClass.equals(androidx.appcompat.widget.AppCompatEditText.class.getName())){
            androidx.appcompat.widget.AppCompatEditText tv = (androidx.appcompat.widget.AppCompatEditText)v;
            tv.setTypeface(font);
        }else if(subviewClass.equals(LinearLayout.class.getName())){
            LinearLayout layout = (LinearLayout)v;
            layout = setSubviewFonts(layout);
            v = layout;
        }else if(subviewClass.equals(RelativeLayout.class.getName())){
            RelativeLayout layout = (RelativeLayout)v;
            layout = setSubviewFonts(layout);
            v = layout;
        }else if(subviewClass.equals(ScrollView.class.getName())){
            ScrollView layout = (ScrollView)v;
            layout = setSubviewFonts(layout);
            v = layout;
        }

        return v;
    }

    /**
     * Call after changing fontNr or themeNr so that getSelectedFont builds the Typeface again; the
     * bold cache is dropped too.
     */
    public void clearFontBuffer(){
        fontBuffer = null;
        fontBufferBold = null;
    }
    
    public Typeface getSystemFont(){
        return getSelectedFont();
    }

    /**
     * forceSystem or the plain look returns the cached bold default Typeface. Otherwise the
     * selected themed font is returned as is, with no bold style applied.
     */
    public Typeface getBoldSystemFont(boolean forceSystem){
        Typeface font = null;

        if(forceSystem || themeNr == 0){
            if(fontBufferBold == null) {
                fontBufferBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
            font = fontBufferBold;
        }else{
            font = getSelectedFont();
        }

        return font;
    }

    /**
     * 180 degrees gives π, and 90 gives π/2.
     */
    public float DegreesToRadians(float degrees){
        return degrees * (float)Math.PI / 180.0f;
    }

    /**
     * Recolors the text views in the tree through setTextColorForSingleView, so each color passes
     * through getTextColor. In the themed look every text gets the fixed dark color, whatever
     * color is passed.
     */
    public LinearLayout setTextColorForSubviews(LinearLayout layout, int color){
        Object tag = layout.getTag();

        // tagged layouts other than the status bar keep their text colors
        if(tag != null && !(tag instanceof RMStatusBar)){
            return layout;
        }

        for (int child = 0; child < layout.getChildCount(); child++) {
            setTextColorForSingleView(layout.getChildAt(child), color);
        }
        return layout;
    }

    /**
     * Unlike the LinearLayout overload, there is no tag check, so every child is visited.
     */
    public RelativeLayout setTextColorForSubviews(RelativeLayout layout, int color){
        for (int child = 0; child < layout.getChildCount(); child++) {
            setTextColorForSingleView(layout.getChildAt(child), color);
        }
        return layout;
    }

    public ScrollView setTextColorForSubviews(ScrollView layout, int color){
        for (int child = 0; child < layout.getChildCount(); child++) {
            setTextColorForSingleView(layout.getChildAt(child), color);
        }
        return layout;
    }

    /**
     * Uses the same exact-class matching as setFontForView. Containers recurse through the
     * overloads above, where a nested LinearLayout tagged with anything other than a status bar is
     * skipped.
     */
    public View setTextColorForSingleView(View v, int color){
        String subviewClass = v.getClass().getName();

        if(subviewClass.equals(TextView.class.getName())){
            ((TextView)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(AppCompatTextView.class.getName())){
            ((AppCompatTextView)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(AutoResizeTextView.class.getName())){
            ((AutoResizeTextView)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(Button.class.getName())){
            ((Button)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(AppCompatButton.class.getName())){
            ((AppCompatButton)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(EditText.class.getName())){
            ((EditText)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(AppCompatEditText.class.getName())){
            ((AppCompatEditText)v).setTextColor(getTextColor(color));
        }else if(subviewClass.equals(LinearLayout.class.getName())){
            v = setTextColorForSubviews((LinearLayout)v, color);
        }else if(subviewClass.equals(RelativeLayout.class.getName())){
            v = setTextColorForSubviews((RelativeLayout)v, color);
        }else if(subviewClass.equals(ScrollView.class.getName())){
            v = setTextColorForSubviews((ScrollView)v, color);
        }

        return v;
    }

    /**
     * The plain look uses a drawable resource and black text. The themed look builds a rounded
     * state list filled with the dark text color, with a lighter pressed fill, a 3 px white border
     * and white text.
     */
    public Button setStateListDrawableAndTextcolorForButton(Button btn){
        if (themeNr == 0) {
            btn.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
            btn.setTextColor(context.getResources().getColor(R.color.RMCOLOR_BLACK));
        }else{
            float cornerRadius = getCellRadius();
            // All four corners are rounded with the cell radius, 20 px in the themed look.
            float radii[] = { cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};

            int textColor = getTextColor(Color.BLACK);
            // The pressed fill is the text color moved halfway to white: RGB 14,45,66 becomes
            // 134,150,160.
            int selectedColor = getlighterColor(textColor);

            StateListDrawable states2 = new StateListDrawable();

            // Define the gradient for the pressed state.
            int[] pressedColors={selectedColor, selectedColor};
            GradientDrawable pressedGradient = new  GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
            pressedGradient.setCornerRadii(radii);
            pressedGradient.setStroke(3, Color.WHITE);
            // StateListDrawable uses the first entry whose states match, so pressed must come
            // before enabled; a pressed, enabled button shows the lighter fill.
            states2.addState(new int[] {android.R.attr.state_pressed}, pressedGradient);

            // Define the gradient for the enabled and unpressed state.
            int[] enabledColors= {textColor, textColor};
            GradientDrawable enabledGradient = new  GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, enabledColors);
            enabledGradient.setCornerRadii(radii);
            enabledGradient.setStroke(3, Color.WHITE);
            // A disabled button matches neither entry and gets no drawable from this list.
            states2.addState(new int[] {android.R.attr.state_enabled}, enabledGradient);

            btn.setTextColor(Color.WHITE);
            btn.setBackgroundDrawable(states2);

        }

        return btn;
    }

    /**
     * Builds a radio button background where every state has a 3 px border in color and the fill
     * shows checked, pressed or neither. The radius is read through GlobalData.globalTheme rather
     * than this object's own themeNr: 8 px themed, 0 px plain, or 10 px if GlobalData is null.
     */
    public StateListDrawable createStateListDrawableForRadioButton(int roundCorners, int color) {

        float cornerRadiusIn = 10.0f;
        if(GlobalData != null) {
            cornerRadiusIn = GlobalData.globalTheme.getCellRadiusSmall();
        }

        StateListDrawable states2 = new StateListDrawable();

        float[] radii = new float[8];
        Arrays.fill(radii, 0.0f);

        // each bit of roundCorners enables one entry of the corner radii
        if ((roundCorners & 0x01) == 0x01)
            radii[0] = cornerRadiusIn;

        if ((roundCorners & 0x02) == 0x02)
            radii[1] = cornerRadiusIn;

        if ((roundCorners & 0x04) == 0x04)
            radii[2] = cornerRadiusIn;

        if ((roundCorners & 0x08) == 0x08)
            radii[3] = cornerRadiusIn;

        if ((roundCorners & 0x10) == 0x10)
            radii[4] = cornerRadiusIn;

        if ((roundCorners & 0x20) == 0x20)
            radii[5] = cornerRadiusIn;

        if ((roundCorners & 0x40) == 0x40)
            radii[6] = cornerRadiusIn;

        if ((roundCorners & 0x80) == 0x80)
            radii[7] = cornerRadiusIn;



        // Define the gradient for the focused, checked and unpressed state.
        int[] pressedColors={color, color};
        GradientDrawable pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(3, color);
        // Entries are tried in order, and a negative attribute means the state must be absent.
        // This entry matches focused, checked and not pressed, and draws a filled shape.
        states2.addState(new int[] {android.R.attr.state_focused, android.R.attr.state_checked, -android.R.attr.state_pressed}, pressedGradient);

        // Define the gradient for the focused, unchecked and unpressed state.
        pressedColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(3, color);
        // Focused, unchecked and not pressed: border only, with a transparent fill.
        states2.addState(new int[] {android.R.attr.state_focused, -android.R.attr.state_checked, -android.R.attr.state_pressed}, pressedGradient);


        int pressedColor = Color.argb(127,0xc8,0xc8,0xc8);
        pressedColors= new int[]{pressedColor, pressedColor};
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(3, color);
        // Any pressed state the focused entries did not catch gets a half-transparent grey fill,
        // alpha 127 of 255.
        states2.addState(new int[] {android.R.attr.state_pressed }, pressedGradient);


        // Define the gradient for the checked state.
        pressedColors = new int[]{color, color};
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(3, color);
        // Checked, not focused and not pressed: filled with color, like the focused-checked case.
        states2.addState(new int[] {android.R.attr.state_checked }, pressedGradient);

        // Define the gradient for all other states.
        pressedColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(3, color);
        // An empty state set matches everything, so it must stay last. An unchecked, unfocused,
        // unpressed button gets this border-only shape.
        states2.addState(new int[] {}, pressedGradient);


        return states2;

    }

    /**
     * Uses a fixed 20 px radius for the bits set in roundCorners, independent of themeNr, and
     * returns a shape filled with fillColor and outlined in color.
     */
    public GradientDrawable createBackgroundWithRoundShape(int roundCorners, int color, int fillColor) {

        float cornerRadiusIn;
        cornerRadiusIn = 20.0f;


        float radii[] = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,  0.0f, 0.0f, 0.0f, };

        // each bit of roundCorners enables one entry of the corner radii
        if((roundCorners & 0x01) == 0x01)
            radii[0] = cornerRadiusIn;

        if((roundCorners & 0x02) == 0x02)
            radii[1] = cornerRadiusIn;

        if((roundCorners & 0x04) == 0x04)
            radii[2] =  cornerRadiusIn;

        if((roundCorners & 0x08) == 0x08)
            radii[3] = cornerRadiusIn;

        if((roundCorners & 0x10) == 0x10)
            radii[4] = cornerRadiusIn;

        if((roundCorners & 0x20) == 0x20)
            radii[5] = cornerRadiusIn;

        if((roundCorners & 0x40) == 0x40)
            radii[6] = cornerRadiusIn;

        if((roundCorners & 0x80) == 0x80)
            radii[7] = cornerRadiusIn;



        int[] pressedColors={fillColor, fillColor};
        GradientDrawable pressedGradient = new  GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
        pressedGradient.setCornerRadii(radii);
        pressedGradient.setStroke(1, color);  // one px

        return pressedGradient;
    }


}
