package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The chart: graph layers, a footer layer and an info layer over each other, plus the menu.
 * Each layer's image fills the whole view.
 */
public class RMMultiDrawView extends ViewGroup {

    Context context;

    public boolean initDone = false;
    public boolean menuHidden = false;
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
    public float draw_frame_left_right;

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

    public RMMultiDrawView(Context context) {
        super(context);
        this.context = context;
    }

    public void RMMultiDrawViewInit(int width, int height, boolean portrait) {
        this.drawFrameWidth = width;
        this.drawFrameHeight = height;
        this.portrait = portrait;
    }

    public void multiDrawViewDeInit() {
        arrayGraphs.clear();
        footerLayer = null;
        infoLayer = null;
        initDone = false;
    }

    private RMRemoteDrawView addLayer(double xLeft, double xRight, double yBottom, double yTop) {
        RMRemoteDrawView layer = new RMRemoteDrawView(context, drawFrameWidth, drawFrameHeight, xLeft, xRight, yBottom, yTop);
        addView(layer.imageView);
        return layer;
    }

    /**
     * Adds a graph layer drawn in drawColor.
     */
    public boolean addDrawView(double xLeft, double xRight, double yBottom, double yTop, int drawColor, String layerName) {
        RMRemoteDrawView layer = addLayer(xLeft, xRight, yBottom, yTop);

        layer.baseColor.r = Color.red(drawColor) / 255.0f;
        layer.baseColor.g = Color.green(drawColor) / 255.0f;
        layer.baseColor.b = Color.blue(drawColor) / 255.0f;
        layer.baseColor.a = Color.alpha(drawColor) / 255.0f;
        layer.lineColor = layer.baseColor;
        layer.dotColor = layer.baseColor;

        arrayGraphs.add(layer);
        return true;
    }

    public boolean addFooterLayer(double xLeft, double xRight, double yBottom, double yTop) {
        footerLayer = addLayer(xLeft, xRight, yBottom, yTop);
        return true;
    }

    public boolean addInfoLayer(double xLeft, double xRight, double yBottom, double yTop) {
        infoLayer = addLayer(xLeft, xRight, yBottom, yTop);
        return true;
    }

    public void addMenu(float menuWidth, String url) {
        buttonMenuLayout = new LinearLayout(context);
        buttonSnapshotLayout = new LinearLayout(context);
        buttonShowValuesLayout = new LinearLayout(context);
        buttonAverageLayout = new LinearLayout(context);
        buttonInfoLayout = new LinearLayout(context);
        buttonCloseLayout = new LinearLayout(context);
        labelAverage = new TextView(context);

        segmentTimeScale = new RadioGroup(context);
        segmentButton1 = new RadioButton(context);
        segmentButton2 = new RadioButton(context);
        segmentButton3 = new RadioButton(context);
        segmentButton1.setId(View.generateViewId());
        segmentButton2.setId(View.generateViewId());
        segmentButton3.setId(View.generateViewId());
        segmentTimeScale.addView(segmentButton1);
        segmentTimeScale.addView(segmentButton2);
        segmentTimeScale.addView(segmentButton3);

        webViewInfo = new WebView(context);
        webViewInfo.setVisibility(View.GONE);
        buttonCloseLayout.setVisibility(View.GONE);
        urlInfo = url;
    }

    public void fadeMenu() {
        menuHidden = !menuHidden;
    }

    public void hideMenu(boolean hide) {
    }

    public void changeScroll(boolean showValues) {
        this.showValues = showValues;
    }

    public void drawMeasurements(int index, ArrayList<MeasurementDrawRecord> measurements, boolean update, float scale) {
    }

    public void drawMeasurementsLine(int index, ArrayList<MeasurementDrawRecord> measurements, boolean update, float scale) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
