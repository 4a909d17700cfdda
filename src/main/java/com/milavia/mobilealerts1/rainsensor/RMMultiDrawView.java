/*
 * A chart container that holds its layers, menu and info page as child views. RMMultiDrawViewInit
 * sets the frame size before the layers are made, since each layer is created with the size
 * current at that moment. The graph, footer and info layers are then added, and addMenu builds the
 * menu, the info page and its close button. drawMeasurements and drawMeasurementsLine turn points
 * into command strings and queue them on a graph layer. onMeasure and onLayout stretch every layer
 * to the view and place the menu by scaling frame coordinates to the real width. Children are
 * drawn in the order they were added, so views added later lie on top.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The chart: graph layers, a footer layer and an info layer over each other, plus the menu.
 * Each layer's image fills the whole view. The graph layers share one bitmap: the first one
 * clears it, the others draw over it.
 */
public class RMMultiDrawView extends ViewGroup {

    Context context;

    /**
     * Reset to false by multiDrawViewDeInit together with the layer references.
     */
    public boolean initDone = false;
    public boolean menuHidden = false;
    /**
     * Stored by RMMultiDrawViewInit; nothing in this class reads it.
     */
    public boolean portrait;
    public boolean showValues = true;

    /**
     * Size of the chart in pixels.
     */
    public float drawFrameWidth;
    public float drawFrameHeight;

    /**
     * Height of the header band and width of the side margins in pixels.
     */
    public float draw_frame_top;
    /**
     * onLayout scales this and draw_frame_top by the real width over drawFrameWidth to place the
     * menu at the plot area's top-left corner.
     */
    public float draw_frame_left_right;

    /**
     * Index 0 owns the shared image view; later graphs draw onto it.
     */
    public ArrayList<RMRemoteDrawView> arrayGraphs = new ArrayList<RMRemoteDrawView>();
    public RMRemoteDrawView footerLayer;
    public RMRemoteDrawView infoLayer;

    public LinearLayout buttonMenuLayout;
    public LinearLayout buttonSnapshotLayout;
    public LinearLayout buttonShowValuesLayout;
    public LinearLayout buttonAverageLayout;
    public LinearLayout buttonInfoLayout;
    public LinearLayout buttonCloseLayout;
    public TextView labelAverage;

    /**
     * Buttons in the order week, day, hour.
     */
    public RadioGroup segmentTimeScale;
    public RadioButton segmentButton1;
    public RadioButton segmentButton2;
    public RadioButton segmentButton3;

    public WebView webViewInfo;
    public String urlInfo;

    /**
     * The menu's row of buttons, at the top left of the plot area.
     */
    private LinearLayout menuLayout;

    /**
     * ARGB colours with the same partial alpha. The "on" colour marks the show-values button while
     * values are shown.
     */
    private static final int BUTTON_COLOR = 0xCC303030;
    private static final int BUTTON_ON_COLOR = 0xCC1F6FB2;

    public RMMultiDrawView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be called before any layer is added, since each layer receives these values when it is
     * created.
     */
    public void RMMultiDrawViewInit(int width, int height, boolean portrait) {
        this.drawFrameWidth = width;
        this.drawFrameHeight = height;
        this.portrait = portrait;
    }

    /**
     * Once arrayGraphs is empty, the next addDrawView again makes a graph with its own image view.
     */
    public void multiDrawViewDeInit() {
        arrayGraphs.clear();
        footerLayer = null;
        infoLayer = null;
        initDone = false;
    }

    /**
     * Only a layer with nothing to draw onto gets its image view added as a child; one drawn onto
     * another adds no view.
     */
    private RMRemoteDrawView addLayer(RMRemoteDrawView drawOnto, double xLeft, double xRight, double yBottom, double yTop) {
        RMRemoteDrawView layer = new RMRemoteDrawView(context, drawOnto, drawFrameWidth, drawFrameHeight, xLeft, xRight, yBottom, yTop);
        if (drawOnto == null) addView(layer.imageView);
        return layer;
    }

    /**
     * Adds a graph layer drawn in drawColor.
     */
    public boolean addDrawView(double xLeft, double xRight, double yBottom, double yTop, int drawColor, String layerName) {
        // The first graph gets null and so owns the image; every later one draws onto graph 0.
        RMRemoteDrawView layer = addLayer(arrayGraphs.isEmpty() ? null : arrayGraphs.get(0), xLeft, xRight, yBottom, yTop);

        // Channels go from 0 to 255 down to 0 to 1: 255 becomes 1.0 and 128 about 0.502.
        layer.baseColor.r = Color.red(drawColor) / 255.0f;
        layer.baseColor.g = Color.green(drawColor) / 255.0f;
        layer.baseColor.b = Color.blue(drawColor) / 255.0f;
        layer.baseColor.a = Color.alpha(drawColor) / 255.0f;
        // Both fields get the same ColorRecord object, so changing a channel on one changes
        // baseColor, lineColor and dotColor alike.
        layer.lineColor = layer.baseColor;
        layer.dotColor = layer.baseColor;

        arrayGraphs.add(layer);
        return true;
    }

    public boolean addFooterLayer(double xLeft, double xRight, double yBottom, double yTop) {
        footerLayer = addLayer(null, xLeft, xRight, yBottom, yTop);
        return true;
    }

    public boolean addInfoLayer(double xLeft, double xRight, double yBottom, double yTop) {
        infoLayer = addLayer(null, xLeft, xRight, yBottom, yTop);
        return true;
    }

    /**
     * The menu button, and the buttons it shows and hides: time scale, average, show values,
     * snapshot and info. The info page (url formatted with language, theme and time as the info tab
     * does) covers the chart with its close button while shown.
     */
    public void addMenu(float menuWidth, String url) {
        buttonMenuLayout = button(R.string.GRAPH_01, null);
        labelAverage = new TextView(context);
        // The label is passed in and kept in labelAverage so its text can be set later; the text
        // id 0 is then unused.
        buttonAverageLayout = button(0, labelAverage);
        buttonShowValuesLayout = button(R.string.GRAPH_04, null);
        buttonSnapshotLayout = button(R.string.GRAPH_05, null);
        buttonInfoLayout = button(R.string.Tab_Info, null);
        buttonCloseLayout = button(R.string.GRAPH_06, null);

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        SegmentedRadioGroup segment = new SegmentedRadioGroup(context);
        segment.setOrientation(LinearLayout.HORIZONTAL);
        // Assigned before the segment buttons are made, because segmentButton adds each button to
        // segmentTimeScale.
        segmentTimeScale = segment;
        segmentButton1 = segmentButton(R.string.RAIN_HISTORY_03);
        segmentButton2 = segmentButton(R.string.GRAPH_02);
        segmentButton3 = segmentButton(R.string.GRAPH_03);
        segment.setBackgroundColor(BUTTON_COLOR);
        segment.tintColor = Color.WHITE;
        segment.useInvertedColor = true;
        segment.changeButtonsImages(true);
        // Replaces the fixed colours that changeButtonsImages set through updateTextColors: the
        // checked button turns black and the others white whenever the checked state changes.
        ColorStateList textColors = new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}}, new int[] {Color.BLACK, Color.WHITE});
        for (RadioButton b : new RadioButton[] {segmentButton1, segmentButton2, segmentButton3}) b.setTextColor(textColors);

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The close button is left out of the row; onLayout places it alone at the top right.
        for (View v : new View[] {buttonMenuLayout, segmentTimeScale, buttonAverageLayout, buttonShowValuesLayout, buttonSnapshotLayout, buttonInfoLayout}) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, dp(4), 0);
            menuLayout.addView(v, lp);
        }
        addView(menuLayout);

        webViewInfo = new WebView(context);
        // Hidden at first. Added after the menu, the page and close button are drawn over it when
        // shown.
        webViewInfo.setVisibility(View.GONE);
        buttonCloseLayout.setVisibility(View.GONE);
        addView(webViewInfo);
        addView(buttonCloseLayout);
        urlInfo = url;
        // Needs buttonShowValuesLayout to exist; it colours the button for the current showValues,
        // true by default.
        changeScroll(showValues);

        String lang = Locale.getDefault().getLanguage();
        if (!lang.equals("de") && !lang.equals("fr")) lang = "en";
        // The template's placeholders must take, in this order, the language, the theme number and
        // the time in seconds.
        webViewInfo.loadUrl(String.format(Locale.ENGLISH, url, lang, globalData.globalTheme.themeNr, System.currentTimeMillis() / 1000));
    }

    private LinearLayout button(int textId, TextView label) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(BUTTON_COLOR);
        layout.setPadding(dp(8), dp(4), dp(8), dp(4));
        if (label == null) {
            label = new TextView(context);
            label.setText(textId);
        }
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        layout.addView(label);
        return layout;
    }

    /**
     * A generated id lets the RadioGroup track which button is checked; a null button drawable
     * removes the radio circle, leaving only the text.
     */
    private RadioButton segmentButton(int textId) {
        RadioButton b = new RadioButton(context);
        b.setId(View.generateViewId());
        b.setButtonDrawable(null);
        b.setText(textId);
        b.setTextSize(12);
        b.setPadding(dp(8), dp(4), dp(8), dp(4));
        segmentTimeScale.addView(b);
        return b;
    }

    /**
     * Truncates toward zero: 4 dp at density 2.75 gives 11 pixels.
     */
    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the buttons besides the menu button.
     */
    public void fadeMenu() {
        menuHidden = !menuHidden;
        int visibility = menuHidden ? View.GONE : View.VISIBLE;
        segmentTimeScale.setVisibility(visibility);
        buttonAverageLayout.setVisibility(visibility);
        buttonShowValuesLayout.setVisibility(visibility);
        buttonSnapshotLayout.setVisibility(visibility);
        buttonInfoLayout.setVisibility(visibility);
    }

    /**
     * Hides the whole menu, for a snapshot of the chart.
     */
    public void hideMenu(boolean hide) {
        // INVISIBLE keeps the menu's space, so the layout does not shift for the snapshot.
        menuLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The show-values button is highlighted while values are shown (a touch shows the values under
     * it); otherwise a drag scrolls.
     */
    public void changeScroll(boolean showValues) {
        this.showValues = showValues;
        buttonShowValuesLayout.setBackgroundColor(showValues ? BUTTON_ON_COLOR : BUTTON_COLOR);
    }

    /**
     * Draws the measurements as points joined by lines, on graph index, in its line colour; scale
     * is the line width. Missing and error values leave a gap.
     */
    public void drawMeasurements(int index, ArrayList<MeasurementDrawRecord> measurements, boolean update, float scale) {
        drawSeries(arrayGraphs.get(index), measurements, update, scale, true);
    }

    /**
     * As drawMeasurements, with lines only.
     */
    public void drawMeasurementsLine(int index, ArrayList<MeasurementDrawRecord> measurements, boolean update, float scale) {
        drawSeries(arrayGraphs.get(index), measurements, update, scale, false);
    }

    private void drawSeries(RMRemoteDrawView graph, ArrayList<MeasurementDrawRecord> measurements, boolean update, float scale, boolean points) {
        graph.processedParameterArray.add(graph.lineColor);
        // Reset to null after a skipped value, so no line is drawn across the gap.
        Point last = null;
        for (MeasurementDrawRecord m : measurements) {
            if (m.y == 0xAA0A || m.y == 0xFF0F || m.y == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                last = null;
                continue;
            }
            Point p = graph.convertValueToPixel(m.x, m.y);
            if (last != null) {
                // Locale.ENGLISH keeps a dot as the decimal mark: scale 1.5 from (10,20) to
                // (30,40) gives "l;10;20;30;40;1.5".
                graph.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;%.1f", last.x, last.y, p.x, p.y, scale));
            }
            if (points) {
                // The point's size argument is twice scale, so scale 1.5 writes "3.0".
                graph.insertElementByString(String.format(Locale.ENGLISH, "a;%d;%d;%.1f;0.0;6.3;0;1", p.x, p.y, 2 * scale));
            }
            last = p;
        }
        // "u;" is queued only when update is true, so a caller can queue several series and append
        // it once.
        if (update) graph.insertElementByString("u;");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size it is given, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The menu and close button are measured to their content, capped at the view's size.
            // Layers and the info page are forced to the exact full size.
            if (child == menuLayout || child == buttonCloseLayout) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Maps frame coordinates to real pixels: a 1000-pixel frame laid out 500 pixels wide gives
        // 0.5, so a 60-pixel margin puts the menu at x = 30. A zero frame width falls back to 1
        // instead of dividing by zero.
        float scale = drawFrameWidth > 0 ? (r - l) / drawFrameWidth : 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == menuLayout) {
                int x = (int) (draw_frame_left_right * scale);
                int y = (int) (draw_frame_top * scale);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            } else if (child == buttonCloseLayout) {
                // Right-aligned at the top, using the close button's measured width and height.
                child.layout(r - l - child.getMeasuredWidth(), 0, r - l, child.getMeasuredHeight());
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }
}
