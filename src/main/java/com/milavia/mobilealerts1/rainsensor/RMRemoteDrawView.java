package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One layer of RMMultiDrawView. It collects the drawing-command strings given to
 * insertElementByString, shows its bitmap in imageView, and maps values to pixels: x from xLeft
 * to xRight runs over the width, y from yBottom to yTop runs up from the bottom edge.
 */
public class RMRemoteDrawView {

    public double xLeft;
    public double xRight;
    public double yBottom;
    public double yTop;

    /**
     * Size of the layer in pixels.
     */
    public float width;
    public float height;
    public int bitmapWidth;

    public int clearBitmapAlways = 1;
    public int drawDircectly = 1;

    public ImageView imageView;

    public ColorRecord baseColor = new ColorRecord();
    public ColorRecord lineColor = new ColorRecord();
    public ColorRecord dotColor = new ColorRecord();

    /**
     * Colours handed to the commands, in the order they are added.
     */
    public ArrayList<ColorRecord> processedParameterArray = new ArrayList<ColorRecord>();

    /**
     * Command strings in the order they are inserted.
     */
    public ArrayList<String> arrayElements = new ArrayList<String>();

    private double scaleX;
    private double scaleY;

    public RMRemoteDrawView(Context context, float width, float height, double xLeft, double xRight, double yBottom, double yTop) {
        this.imageView = new ImageView(context);
        this.width = width;
        this.height = height;
        this.bitmapWidth = (int) width;
        this.xLeft = xLeft;
        this.xRight = xRight;
        this.yBottom = yBottom;
        this.yTop = yTop;
        updateScaleXY();
    }

    /**
     * Must be called after the bounds change.
     */
    public void updateScaleXY() {
        scaleX = width / (xRight - xLeft);
        scaleY = height / (yTop - yBottom);
    }

    public Point convertValueToPixel(double x, double y) {
        return new Point((int) ((x - xLeft) * scaleX), (int) (height - (y - yBottom) * scaleY));
    }

    public double convertXPixelToValue(float xPixel) {
        return xLeft + xPixel / scaleX;
    }

    public void insertElementByString(String element) {
        arrayElements.add(element);
    }
}
