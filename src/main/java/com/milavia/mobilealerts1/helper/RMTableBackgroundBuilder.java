/*
 * Builds a screen-sized, faded, centred background drawable from a drawable resource picked by
 * comparing the app name held in the application object. buildDefaultTableBackground chooses the
 * resource and alpha. For the first app name it returns the decoded bitmap unscaled; otherwise it
 * hands it to createDrawable. createDrawable stores the activity, which getMetricsWidth and
 * getMetricsHeight need, then scales and caches the result in a static field shared by every
 * instance. If scaling throws, drawErrorImage renders a red bitmap showing the error text instead.
 */
package com.milavia.mobilealerts1.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.RMGlobalData;

public class RMTableBackgroundBuilder 
{
	/**
	 * Static, so the first scaled drawable is reused by every instance for the life of the
	 * process; once it is set, createDrawable returns it without looking at img or alpha.
	 */
	static BitmapDrawable globalBitmapDrawable = null;
	public Activity activity;
	/**
	 * Divisor of the scale factor: 2.0 halves the drawable and 0.5 doubles it.
	 */
	public float masterScale = 1.00f;
			
	public BitmapDrawable buildDefaultTableBackground(Activity a)
	{
		Bitmap img;
		int resID;
		// An alpha of 50 out of 255 leaves the icon faint behind the table. The first branch sets
		// 255, but its bitmap is returned directly, so only createDrawable ever applies the alpha.
		int alphaBackground = 50;
		RMGlobalData GlobalData = (RMGlobalData) a.getApplicationContext();		
		
		if (GlobalData.stringAppName.equals("Mobile Alerts") == true)
		{
			resID = a.getResources().getIdentifier("ma_appstart_640x1136_alpha", "drawable", a.getPackageName());
			alphaBackground = 255;
		}		
		else if (GlobalData.stringAppName.equals("ELV Alerts") == true)
		{			
			resID = a.getResources().getIdentifier("elv_icon_1024", "drawable", a.getPackageName());
		}
		else if (GlobalData.stringAppName.equals("Thermo Connect") == true)
		{			
			resID = a.getResources().getIdentifier("thermoconnect_icon_1024", "drawable", a.getPackageName());
		}
		else if (GlobalData.stringAppName.equals("WeatherHub") == true)
		{			
			resID = a.getResources().getIdentifier("tfa_icon_1024", "drawable", a.getPackageName());
		}
		else 
		{
			resID = a.getResources().getIdentifier("", "drawable", a.getPackageName());
		}
		img = BitmapFactory.decodeResource(a.getResources(), resID);		
		
		if (GlobalData.stringAppName.equals("Mobile Alerts") == true)
		{
			// Returned at natural size with no gravity or alpha, and never stored in the static
			// cache.
			return new BitmapDrawable( img );
		}
		else
		{
			return createDrawable(a, img, alphaBackground);
		}
	}
	
	public BitmapDrawable createDrawable(Activity a, Bitmap img, int alpha)
	{
		// Must be set before the metrics calls below, which read the activity's window manager.
		activity = a;
		int testWidth = 0;
		int testHeight = 0;
		int originalWidth = img.getWidth();
		int originalHeight = img.getHeight();
		
		int metricsWidth = getMetricsWidth();
		int metricsHeight = getMetricsHeight();

		// Uses the shorter screen side so portrait and landscape yield the same size; for example
		// 1080x1920 gives 1080.
		int iWidth = metricsWidth > metricsHeight ? metricsHeight : metricsWidth;
		float widthRatio = ((float)iWidth / (float)originalWidth);
		// For a 1024-wide image and a 1080 px side with masterScale 1, the scale is about 1.0547,
		// giving 1080x1080 for a square image.
		float scale = widthRatio / masterScale;

		testWidth = (int)(originalWidth * scale);
		testHeight = (int)(originalHeight * scale);
		
		// Treats the pixel result as dp and multiplies by screen density, so at density 3 the
		// 1080x1080 becomes 3240x3240.
		testWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, testWidth, a.getResources().getDisplayMetrics());
		testHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, testHeight, a.getResources().getDisplayMetrics());
		
		// Estimates 4 bytes per pixel. At 3240x3240 this is 41,990,400, under the 50,000,000
		// limit. At density 3.5 it would be 3780x3780, or 57,153,600 bytes, which halves both
		// sides to 1890.
		int heapSize = testWidth * testHeight * 4;
		if (heapSize > 50 * 1000 * 1000)
		{			
			FirebaseCrashlytics.getInstance().log("RMTableBackgroundBuilder createDrawable() w = " + testWidth + ", h = " + testHeight);
			testWidth = testWidth / 2;
			testHeight = testHeight / 2;
		}
		
		// only a successfully scaled drawable is cached; error images are returned but not kept
		BitmapDrawable drawable = globalBitmapDrawable;
		if (drawable == null)
		{		
			try
			{
				// The final bitmap is 80% of the computed size, so 3240 becomes 2592.
				Bitmap imgMax = Bitmap.createScaledBitmap(img, testWidth * 8 / 10, testHeight * 8 / 10, true);
				drawable = new BitmapDrawable(imgMax);
				drawable.setGravity(Gravity.CENTER);
				drawable.setAlpha(alpha);
				globalBitmapDrawable = drawable;
			}
			catch (java.lang.OutOfMemoryError e)
			{
				Bitmap imgMax = null;
				RMDbgLog.e("RMINFO", "createDrawable error: " + e.toString());
				
				String errStr = e.toString();
				// Uses the source bitmap's dimensions only for the aspect ratio; the error image
				// is never cached, so the next call retries the scaling.
				imgMax = drawErrorImage(originalWidth, originalHeight, errStr);
				drawable = new BitmapDrawable(imgMax);
			}
			catch (Exception e)
			{
				Bitmap imgMax = null;
				RMDbgLog.e("RMINFO", "createDrawable exception: " + e.toString());
				
				String errStr = e.toString();
				imgMax = drawErrorImage(originalWidth, originalHeight, errStr);
				drawable = new BitmapDrawable(imgMax);
			}
			
		}
		
		return drawable;			
	}
	
	Bitmap drawErrorImage(float origWidth, float origHeight, String errMsg)
	{
		int iHeight = 300;
		// Fixes the height at 300 and keeps the source aspect ratio, so a 1024x2048 source gives
		// 150x300.
		int iWidth = (int) ((origWidth / origHeight) * iHeight);        	 
		Bitmap bmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
    	
        Canvas canvas = new Canvas( bmp );
        Paint paint = new Paint();
        
        canvas.drawColor(Color.RED);
        paint.setColor(Color.BLACK);
        String text = "Graphic Error:\n" + errMsg;
        int iValueLength = 60;
        
        // Splits the text into 60-character slices, drawn 20 px apart starting at the vertical
        // middle (y=150). At most 10 slices are drawn, so text past 600 characters is dropped. The
        // slice that would reach or pass the end draws the remainder and stops the loop.
        for (int iX = 0; iX < 10; iX++)
        {
            if ((iX * iValueLength + iValueLength) > text.length())
            {
            	String cutString = text.substring(iX * iValueLength, text.length());
            	canvas.drawText(cutString, 20, 150 + iX * 20, paint);
                break;
            }
            String cutString = text.substring(iX * iValueLength, (iX * iValueLength + iValueLength));
        	canvas.drawText(cutString, 20, 150 + iX * 20, paint);
        }    
        System.gc();
        return bmp;        
	}	
	
	public int getMetricsWidth() {
		// Starts from the window metrics, then overrides them with each reflective call that
		// succeeds; the later getRealSize wins when both exist. A missing method is silently
		// skipped.
		Display d = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// includes window decorations (statusbar bar/menu bar)
		try {
			widthPixels = (Integer) Display.class.getMethod("getRawWidth")
					.invoke(d);
		} catch (Exception ignored) {

		}
		// includes window decorations (statusbar bar/menu bar)
		try {
			Point realSize = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(d,
					realSize);
			widthPixels = realSize.x;
		} catch (Exception ignored) {

		}
		return widthPixels;
	}

	public int getMetricsHeight() {
		// Same fallback order as getMetricsWidth, taking the height component instead.
		Display d = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		// includes window decorations (statusbar bar/menu bar)
		try {
			heightPixels = (Integer) Display.class.getMethod(
					"getRawHeight").invoke(d);
		} catch (Exception ignored) {

		}
		// includes window decorations (statusbar bar/menu bar)
		try {
			Point realSize = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(d,
					realSize);
			heightPixels = realSize.y;
		} catch (Exception ignored) {

		}
		return heightPixels;
	}
}
