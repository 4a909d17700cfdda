package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.milavia.mobilealerts1.RMGlobalData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One layer of RMMultiDrawView. It executes the drawing-command strings given to
 * insertElementByString on its bitmap, shows the bitmap in imageView, and maps values to pixels: x
 * from xLeft to xRight runs over the width, y from yBottom to yTop runs up from the bottom edge.
 * <p>
 * Commands, fields separated by ';', coordinates in pixels from the top left:
 * d (clear the bitmap when clearBitmapAlways is 1), n (new path: nothing is pending, every command
 * draws at once), B (the theme's background image), u (show the bitmap), c;r;g;b;a (colour, 0..1),
 * r;x;y;w;h;fill and e;x;y;w;h;fill (rectangle, ellipse), l;x1;y1;x2;y2[;width] (line),
 * a;x;y;radius;start;end;counterclockwise;fill (arc, angles in radians), t;x;y;size;l|c|r;text
 * (text, y its top, aligned at x).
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

    /**
     * 1: d clears the bitmap. 0: d keeps what the layers sharing the bitmap drew before.
     */
    public int clearBitmapAlways = 1;
    /**
     * 1: each command draws when it is inserted. 0: commands wait in arrayElements until u.
     */
    public int drawDirectly = 1;

    public ImageView imageView;

    public ColorRecord baseColor = new ColorRecord();
    public ColorRecord lineColor = new ColorRecord();
    public ColorRecord dotColor = new ColorRecord();

    /**
     * Colours handed to the commands: the newest one added becomes the drawing colour of the next
     * inserted command; the list is then emptied.
     */
    public ArrayList<ColorRecord> processedParameterArray = new ArrayList<ColorRecord>();

    /**
     * Commands waiting for u when drawDirectly is 0.
     */
    public ArrayList<String> arrayElements = new ArrayList<String>();

    private double scaleX;
    private double scaleY;

    private final Context context;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private Bitmap themeBackground;

    /**
     * drawOnto: a layer whose bitmap and image view this one draws on too, or null for its own.
     */
    public RMRemoteDrawView(Context context, RMRemoteDrawView drawOnto, float width, float height, double xLeft, double xRight, double yBottom, double yTop) {
        this.context = context;
        if (drawOnto == null) {
            this.bitmap = Bitmap.createBitmap(Math.max((int) width, 1), Math.max((int) height, 1), Bitmap.Config.ARGB_8888);
            this.imageView = new ImageView(context);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imageView.setImageBitmap(bitmap);
        } else {
            this.bitmap = drawOnto.bitmap;
            this.imageView = drawOnto.imageView;
        }
        this.canvas = new Canvas(bitmap);
        this.width = width;
        this.height = height;
        this.bitmapWidth = bitmap.getWidth();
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
        if (!processedParameterArray.isEmpty()) {
            ColorRecord c = processedParameterArray.get(processedParameterArray.size() - 1);
            processedParameterArray.clear();
            insert(String.format(Locale.ENGLISH, "c;%f;%f;%f;%f", c.r, c.g, c.b, c.a));
        }
        insert(element);
    }

    private void insert(String element) {
        if (drawDirectly == 1) {
            execute(element);
            return;
        }
        arrayElements.add(element);
        if (element.startsWith("u")) {
            for (String command : arrayElements) execute(command);
            arrayElements.clear();
        }
    }

    private void execute(String command) {
        String[] p = command.split(";", command.startsWith("t") ? 6 : -1);
        try {
            switch (p[0]) {
                case "d":
                    if (clearBitmapAlways == 1) bitmap.eraseColor(Color.TRANSPARENT);
                    break;
                case "u":
                    imageView.invalidate();
                    break;
                case "B":
                    drawThemeBackground();
                    break;
                case "c":
                    paint.setColor(Color.argb(channel(p[4]), channel(p[1]), channel(p[2]), channel(p[3])));
                    break;
                case "r":
                case "e": {
                    RectF rect = new RectF(f(p[1]), f(p[2]), f(p[1]) + f(p[3]), f(p[2]) + f(p[4]));
                    paint.setStyle(p.length > 5 && p[5].equals("1") ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    paint.setAntiAlias(p[0].equals("e"));
                    if (p[0].equals("r")) canvas.drawRect(rect, paint);
                    else canvas.drawOval(rect, paint);
                    break;
                }
                case "l":
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(p.length > 5 && p[5].length() > 0 ? f(p[5]) : 1);
                    paint.setAntiAlias(false);
                    canvas.drawLine(f(p[1]), f(p[2]), f(p[3]), f(p[4]), paint);
                    break;
                case "a": {
                    float r = f(p[3]);
                    double start = Math.toDegrees(f(p[4]));
                    double sweep = Math.toDegrees(f(p[5]) - f(p[4]));
                    if (p[6].equals("1")) sweep = -sweep;
                    paint.setStyle(p[7].equals("1") ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    paint.setAntiAlias(true);
                    canvas.drawArc(new RectF(f(p[1]) - r, f(p[2]) - r, f(p[1]) + r, f(p[2]) + r), (float) start, (float) sweep, false, paint);
                    break;
                }
                case "t": {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setTextSize(f(p[3]));
                    paint.setTextAlign(p[4].equals("c") ? Paint.Align.CENTER : p[4].equals("r") ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(p[5], f(p[1]), f(p[2]) - paint.ascent(), paint);
                    break;
                }
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // a command with missing or unreadable fields draws nothing
        }
    }

    /**
     * The theme's background image (as the screens' backgrounds) over the whole bitmap.
     */
    private void drawThemeBackground() {
        if (themeBackground == null) {
            RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
            String name = globalData.globalTheme.arrayBackgroundImagesNames.get(globalData.globalTheme.themeNr - 1);
            themeBackground = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(name, "raw", context.getPackageName()));
        }
        canvas.drawBitmap(themeBackground, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
    }

    private static float f(String s) {
        return Float.parseFloat(s.trim());
    }

    private static int channel(String s) {
        return Math.max(0, Math.min(255, Math.round(f(s) * 255)));
    }
}
