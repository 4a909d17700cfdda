package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * As the Application subclass, one instance per process holds the lists, theme and screen settings
 * shared by all activities.
 */
public class RMGlobalData extends Application
{
	/**
	 * Sample entries are inserted here together with arrayScannedSensorIDs.
	 */
	public ArrayList <RMSensorDeviceRecord> arrayDashBoard;
	public ArrayList <RMScannedSensorRecord> arrayScannedSensorIDs;
	public RMTheme globalTheme;
	public boolean setting_scaleBackroundBlack;
	/**
	 * 0, 1 or 2; see setMagicScreenScaler.
	 */
	public int setting_screenMode;
	public RMTabhostViewControllerFrag tabhostControllerFrag;
	/**
	 * Set by the multi-frame and dashboard scalers, read by setMagicScreenScaler in mode 2.
	 */
	public float masterOffsetY;
	/**
	 * Width limit in dp for modes 1 and 2.
	 */
	public int screenSizeLinitDP;
	
	/**
	 * Comparison is exact and case-sensitive, and set_deviceID must not be null.
	 */
	public boolean isSampleSensorID(String set_deviceID)
	{
        if (set_deviceID.equals("0301548CBC4A")) {
            return true;
		}
        if (set_deviceID.equals("08004EA0B619")) {
            return true;
        }
		
        if (set_deviceID.equals("090005AC99E2")) {
            return true;
		}
		
        if (set_deviceID.equals("0B002FA7C3D3")) {
            return true;
		}
        if (set_deviceID.equals("107EEEB46F02")) {
            return true;
		}
        if (set_deviceID.equals("1200099803A1")) {
            return true;
		}
        if (set_deviceID.equals("FF0000000001")) {
            return true;
		}
		return false;
	}
	
	/**
	 * An unknown ID gives an empty name. This list has to match isSampleSensorID.
	 */
	public String getSampleSensorNameString(String set_deviceID)
	{
		String deviceName = "";
        if (set_deviceID.equals("0301548CBC4A")) {
            deviceName = "Sample Sensor Berlin";
		}
        if (set_deviceID.equals("08004EA0B619")) {
            deviceName = "Sample Rain Sensor";
		}
		
        if (set_deviceID.equals("090005AC99E2")) {
            deviceName = "Sample Sensor Hannover";
		}
		
        if (set_deviceID.equals("0B002FA7C3D3")) {
            deviceName = "Sample Wind Sensor";
		}
        if (set_deviceID.equals("107EEEB46F02")) {
            deviceName = "Sample Contact Sensor";
		}
        if (set_deviceID.equals("1200099803A1")) {
            deviceName = "Sample Sensor Humidity Guard";
		}
        if (set_deviceID.equals("FF0000000001")) {
            deviceName = "Sample Weather Station";
		}
		
		return deviceName;
	}
	
	/**
	 * Adds the sample only if it is absent and the user has not deleted it. Both lists insert at
	 * index 0, so the sample added last appears first.
	 */
	void addSampleSensor(String set_deviceID, String set_defaultName)
	{
		final String deviceID = set_deviceID;
		final String defaultName = set_defaultName;
		boolean sample1IsDeleted = isSampleSensorDeleted(deviceID);
		
		if (!isSensorIDsInList(deviceID) && !sample1IsDeleted)
		{
			RMScannedSensorRecord i0 = new RMScannedSensorRecord();
			i0.sensorID = deviceID;
			i0.sensorDateStr = "31.08.2015";
			i0.sensorMore = "Demo sender for test";
            // The humidity guard sample refers to the Berlin sample by ID.
            if (deviceID.equals("1200099803A1")) {
                i0.sensorMore = "0301548CBC4A;";
			}
            if (deviceID.equals("FF0000000001")) {
                // Uses the format read by isMemberOfVirtualDeviceAndHidden: three member IDs, then
                // "0" so the members are not hidden.
                i0.sensorMore = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0";
			}
			i0.sensorUserDescription = defaultName;
			arrayScannedSensorIDs.add(0,i0);
			
			RMSensorDeviceRecord DB0 = new RMSensorDeviceRecord();
			DB0.deviceid = i0.sensorID;
			DB0.name = i0.sensorUserDescription;
			DB0.scannedAndUserData = i0;
			arrayDashBoard.add(0,DB0);
		}
	}
	
	public boolean isSampleSensorDeleted(String deviceID)
	{
		String sample_setting_defaults_key;
		String sample_setting_defaults_str;

		// One preference key per ID, e.g. setting_deleted_sample_id_FF0000000001.
		sample_setting_defaults_key = String.format("setting_deleted_sample_id_%s", deviceID);

		sample_setting_defaults_str = defaultsRead(sample_setting_defaults_key);
		// Only the stored value "1" counts as deleted; an empty or other value means not deleted.
		// defaultsRead must return a non-null string.
		if (sample_setting_defaults_str.length() > 0)
		{
			if (sample_setting_defaults_str.equals("1")) {
                return true;
			}
		}
		return false;
	}

	public void storeSampleSensorAsDeleted(String deviceID)
	{
		String sample_setting_defaults_str;
		String sample_setting_defaults_key;

		sample_setting_defaults_str = "1";
		sample_setting_defaults_key = String.format("setting_deleted_sample_id_%s", deviceID);

		// defaultsWrite takes the value first and the key second.
		defaultsWrite(sample_setting_defaults_str, sample_setting_defaults_key);
	}
	
	public float getGlobalFontScale()
	{
		return this.getResources().getConfiguration().fontScale;
	}
	
	/**
	 * Forces font scale 1.0, overriding the system font size, and sets scaledDensity equal to
	 * density so sp sizes match dp. The shared Configuration object is changed in place.
	 */
	public void setGlobalFontScale(Activity activity) 
	{
		Configuration configuration = getResources().getConfiguration();
		configuration.fontScale = 1.0f;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);
		metrics.scaledDensity = configuration.fontScale * metrics.density;

		getBaseContext().getResources().updateConfiguration(configuration, metrics);
	}
	
	/**
	 * True once real (non-sample) sensors of all three kinds exist: temperature/humidity (03 or
	 * 0E), rain (08) and wind (0B).
	 */
	public boolean isVirtualDeviceAvailable()
	{
		boolean haveWeatherStation = false;
		
		// reset
		boolean minThT = false;
		boolean minRain = false;
		boolean minWind = false;
		
		//
		for (RMScannedSensorRecord i0 : arrayScannedSensorIDs)
		{
			String sensorID = i0.sensorID;
			
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
			{
				if (!isSampleSensorID(sensorID))
				{
					minThT = true;
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (!isSampleSensorID(sensorID))
				{
					minRain = true;
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (!isSampleSensorID(sensorID))
				{
					minWind = true;
				}
			}
			
		}
		haveWeatherStation = minThT & minRain & minWind;
		
		return haveWeatherStation;
	}
	
	/**
	 * Like isVirtualDeviceAvailable, but ignores sensors already listed in a virtual device. It is
	 * true only if each kind has a sensor not yet in one.
	 */
	public boolean isNewVirtualDeviceAvailable()
	{
		boolean haveWeatherStation = false;
		
		// reset
		boolean minThT = false;
		boolean minRain = false;
		boolean minWind = false;
		
		//
		for (RMScannedSensorRecord i0 : arrayScannedSensorIDs)
		{
			String sensorID = i0.sensorID;
			
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minThT = true;
					}
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minRain = true;
					}
				}
			}
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (!isSampleSensorID(sensorID))
				{
					if (!isPartOfExistingWeatherStation(sensorID))
					{
						minWind = true;
					}
				}
			}
		}
		haveWeatherStation = minThT & minRain & minWind;
		
		return haveWeatherStation;
	}	
	
	public boolean isPartOfExistingWeatherStation(String sensorID)
	{
		boolean foundExistentEntry = false;
		
		//
		for (RMScannedSensorRecord i0 : arrayScannedSensorIDs)
		{
			ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(i0.sensorID);
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE)
			{
				// Substring match on the whole sensorMore string, not a per-field comparison.
				if (i0.sensorMore.contains(sensorID))
				{
					foundExistentEntry = true;
					break;
				}
			}
		}
		
		return foundExistentEntry;
	}
	
	/**
	 * Returns 0.0f (fully transparent) when the entry at indexEntry is a member of a virtual
	 * device whose hidden flag is "1", else defaultAlpha. indexEntry must be a valid index into
	 * arrayScannedSensorIDs. A virtual device itself is never hidden.
	 */
	public float isMemberOfVirtualDeviceAndHidden(
			ENUM_SENSOR_TYPE sensorType, 
			int  indexEntry,
			float  defaultAlpha)
	{
		float  hideMemberOfVirtualDeviceAndHidden = defaultAlpha;
		
		// THT also part of weather station
		if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE)
		{
			String deviceID = arrayScannedSensorIDs.get(indexEntry).sensorID;
			
			for (RMScannedSensorRecord i0 : arrayScannedSensorIDs)
			{
				// Only records whose sensorMore splits on ";" into at least four fields count
				// here: three member IDs, then a hidden flag.
				// "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0" gives four fields with flag "0", so
				// its members stay visible. Plain text like "Demo sender for test" gives one field
				// and is skipped.
				String[] virtualDeviceParts = i0.sensorMore.split(";");
				if (virtualDeviceParts.length > 3)
				{
					if (virtualDeviceParts[3].equals("1"))
					{
						if (virtualDeviceParts[0].equals(deviceID) || 
							virtualDeviceParts[1].equals(deviceID) || 
							virtualDeviceParts[2].equals(deviceID))
						{
							hideMemberOfVirtualDeviceAndHidden = 0.0f;
							break;
						}
					}
				}
			}
			
		}
		return hideMemberOfVirtualDeviceAndHidden;
	}
	
	public boolean isGraphicAvailableForSensor(String sensorID)
	{
		ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorID);
		if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) ||
			(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H))
		{
			// Type 03 sensors in a weather station get no graph of their own; 0E sensors are not
			// excluded.
			if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) &&
				isPartOfExistingWeatherStation(sensorID))
			{
				return false;
			}
			return true;
		}
		return false;
	}	
	
	/**
	 * Fits baseLayoutView to the screen-limit setting and returns the scale used. This is 1.0f
	 * unless mode 2 is on and the screen is wider than the limit. Full-screen landscape always
	 * fills the parent.
	 */
	public float setMagicScreenScaler(
		Activity activity,
		LinearLayout baseLayoutView,
		boolean	fullScreenOrientationMode,
		boolean	withActionBar)
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();

		FrameLayout.LayoutParams 	layoutParams;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		int 	margin_bottom = 0;
		float 	baseFrameScale = 1.0f;
		float 	offsetY = 0.0f;
		int 	statusHeight = getStatusBarHeight();
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar;
		
		float fMagicScreenScaler = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		// The tab bar height counts only when requested and visible; a tab bar not yet laid out
		// reports 0.
		if ((tabhostControllerFrag != null) && withActionBar && 
			(tabhostControllerFrag.tab_layout.getVisibility() == View.VISIBLE)) {
			heightNeededActionBar = tabhostControllerFrag.tab_layout.getHeight();
		} else {
			heightNeededActionBar = 0;
		}
		
		// global screen setting
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		// Screen modes: 0 means no limit. 1 centres the content at the width limit with side
		// margins. 2 does the same and also scales up to fill the width. Any other value behaves
		// like 0.
		if (setting_screenMode != 0)
		{
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
			
		}
		
		// Width limit in pixels, e.g. 400 dp at density 2.0 gives 800 px.
		int dashWidthDensity = (int)(screenSizeLinitDP  * fMagicScreenScaler);

		int swidth = 0, sheight = 0;
		
		if (setting_enable_screen_limits) 
		{
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			} 
			else 
			{
				if (dashWidth > dashWidthDensity) 
				{
					// Centres the limited area: a 1200 px screen with an 800 px limit gets 200 px
					// on each side.
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				int base_dash_height = dashHeight - (heightNeededActionBar + actionHeight);
				if (setting_limit_screen_to_maxSize) 
				{
					if (dashWidth > dashWidthDensity) 
					{
						// Scale so the limited width fills the screen again; the height is divided
						// by the same factor so the scaled frame still fits. Example: 1200 / 800 =
						// 1.5, a base height of 1800 becomes 1200, and with dashHeight 2000
						// margin_top is 800.
						baseFrameScale = (float)dashWidth / (float) dashWidthDensity;
						int unscaled_dash_height = (int)((float)base_dash_height / baseFrameScale);
						margin_top = dashHeight - unscaled_dash_height;
						base_dash_height = unscaled_dash_height;
						offsetY = masterOffsetY;
					}
				}
				layoutParams = new FrameLayout.LayoutParams(swidth, base_dash_height);
			}
		} 
		else 
		{
			swidth = dashWidth;
			sheight = dashHeight - (heightNeededActionBar + actionHeight);
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				// From API 35, full-screen landscape reserves twice the status bar height at the
				// bottom.
				if (android.os.Build.VERSION.SDK_INT >= 35) {
					margin_bottom = statusHeight * 2;
				}
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			}
			else
			{
				layoutParams = new FrameLayout.LayoutParams(
						swidth,
						sheight);
			}
		}
		layoutParams.setMargins(margin_left, 0, margin_right, margin_bottom);
		// From API 35, where apps draw edge to edge, the view moves down by half of margin_top
		// when scaled, else by the action bar height.
		if (android.os.Build.VERSION.SDK_INT >= 35) 
		{
			if (margin_top != 0) {offsetY = margin_top / 2;}
			else {offsetY = actionHeight;}
		}
		
		// Below API 35, offsetY is nonzero only in mode 2 with a screen wider than the limit and a
		// nonzero masterOffsetY. In every other case scale, position and layout params are not
		// applied to baseLayoutView.
		if (offsetY != 0.0f) {
			baseLayoutView.setScaleX(baseFrameScale);
			baseLayoutView.setScaleY(baseFrameScale);
			baseLayoutView.setY(offsetY);
			baseLayoutView.setLayoutParams(layoutParams);
		}
		
		View view0 = activity.getWindow().findViewById(android.R.id.content);
		
		if (setting_scaleBackroundBlack) {	
			view0.setBackgroundColor(0xFF000000);
		} else {
			view0.setBackgroundColor(0xFFFFFF00);
		}
		
		return baseFrameScale;
	}

	/**
	 * Same sizing as setMagicScreenScaler, with three differences: LinearLayout params, the tab
	 * bar height is subtracted whenever the controller exists, and scale, Y and params are always
	 * applied.
	 */
	public float setMagicScreenScalerDashboard(
			Activity activity,
			LinearLayout baseLayoutView,
			boolean	fullScreenOrientationMode,
			boolean	withActionBar)
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();

		LinearLayout.LayoutParams 	layoutParams;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		float 	baseFrameScale = 1.0f;
		float 	offsetY = 0.0f;
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar;
		
		float fMagicScreenScaler = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		if (tabhostControllerFrag != null) {
			heightNeededActionBar = tabhostControllerFrag.tab_layout.getHeight();
		} else {
			heightNeededActionBar = 0;
		}
		
		// global screen setting
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		if (setting_screenMode != 0)
		{
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
		}
		
		int dashWidthDensity = (int)(screenSizeLinitDP  * fMagicScreenScaler);

		int swidth = 0, sheight = 0;
		
		if (setting_enable_screen_limits) 
		{
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			} 
			else 
			{
				if (dashWidth > dashWidthDensity) 
				{
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				int base_dash_height = dashHeight - (heightNeededActionBar + actionHeight);
				if (setting_limit_screen_to_maxSize) 
				{
					if (dashWidth > dashWidthDensity) 
					{
						baseFrameScale = (float)dashWidth/(float) dashWidthDensity;
						int unscaled_dash_height = (int)((float)base_dash_height / baseFrameScale);
						margin_top = dashHeight - unscaled_dash_height;
						base_dash_height = unscaled_dash_height;
					}
				}
				layoutParams = new LinearLayout.LayoutParams(swidth, base_dash_height);
			}
		} 
		else 
		{
			swidth = dashWidth;
			sheight = dashHeight - (heightNeededActionBar + actionHeight);
			// 2 = landscape
			if (ScreenOrientation == 2 &&
					fullScreenOrientationMode) 
			{
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				layoutParams = new LinearLayout.LayoutParams(swidth, sheight);
				// Clears the shared offset so a later setMagicScreenScaler in mode 2 does not
				// shift the view.
				masterOffsetY = 0.0f;
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= 35) 
		{
			if (margin_top != 0) {offsetY = margin_top / 2;}
			else {offsetY = actionHeight;}
		}
		layoutParams.setMargins(margin_left, 0, margin_right, 0); 
		
		baseLayoutView.setScaleX(baseFrameScale);
		baseLayoutView.setScaleY(baseFrameScale);
		baseLayoutView.setY(offsetY);
		baseLayoutView.setLayoutParams(layoutParams);
		
		View view0 = activity.getWindow().findViewById(android.R.id.content);
		
		LinearLayout layout_frag_dashboard = (LinearLayout) activity.findViewById(R.id.RMDashboard_Main_LayoutZoom);

		if (setting_scaleBackroundBlack)
		{
			// Only theme 0 gets a black content view; other themes make it fully transparent. The
			// dashboard layout stays black either way.
			if (globalTheme.themeNr == 0) {
				view0.setBackgroundColor(0xFF000000);
				if (layout_frag_dashboard != null) {
					layout_frag_dashboard.setBackgroundColor(0xFF000000);
				}
			} else {
				view0.setBackgroundColor(0x00000000);
				if (layout_frag_dashboard != null) {
					layout_frag_dashboard.setBackgroundColor(0xFF000000);
				}
			}
		} 
		else 
		{
			view0.setBackgroundColor(0xFFFFFF00);
			if (layout_frag_dashboard != null) {
				layout_frag_dashboard.setBackgroundColor(0xFFFF00FF);
			}
		}

		return baseFrameScale;
	}

	public float setMagicScreenScaler2(
		Activity activity,
		LinearLayout baseLayoutView,
		boolean	fullScreenOrientationMode,
		boolean	withActionBar) 
	{
		// Gives the same result as setMagicScreenScalerDashboard with the same arguments.
		return setMagicScreenScalerDashboard(activity,baseLayoutView,fullScreenOrientationMode,withActionBar);
	}
	
	/**
	 * The status bar height takes the place of the tab bar height. Spare height is split evenly
	 * above and below, and the view is always placed at Y 0.
	 */
	public float setMagicMultiFrameScaler(Activity activity, LinearLayout baseLayoutView, boolean fullScreenOrientationMode) 
	{
		int 	ScreenOrientation = getScreenOrientation(activity);
		RMTableBackgroundBuilder 	tableBuilderObj = new RMTableBackgroundBuilder();
		LinearLayout.LayoutParams 	layoutParams;
		float 	scaleFactor = 1.0f;
		int 	margin_top = 0;
		int 	margin_left = 0;
		int 	margin_right = 0;
		int 	margin_bottom = 0;
		float 	baseFrameScale = 1.0f;
		int 	statusHeight = getStatusBarHeight();
		int 	actionHeight = getActionBarHeight();
		int 	heightNeededActionBar = statusHeight;
		boolean setting_enable_screen_limits = false;
		boolean setting_limit_screen_to_maxSize = false;
		
		float fMagicScreenScaler = getDensityViewScale();
		
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		int dashHeight = tableBuilderObj.getMetricsHeight();
		
		int dashWidthDensity = (int) (screenSizeLinitDP * fMagicScreenScaler);
		
		// global screen setting
		if (setting_screenMode != 0) {
			setting_enable_screen_limits = true;
			if (setting_screenMode == 1) {
				setting_limit_screen_to_maxSize = false;
			} else if (setting_screenMode == 2) {
				setting_limit_screen_to_maxSize = true;
			} else {
				setting_enable_screen_limits = false;
			}
		}

		int swidth = 0, sheight = dashHeight - (heightNeededActionBar + actionHeight);
		
		if (setting_enable_screen_limits) {
			// 2 = landscape
			if (ScreenOrientation == 2 && fullScreenOrientationMode) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				if (dashWidth > dashWidthDensity) {
					margin_left = (dashWidth - dashWidthDensity) / 2;
					margin_right = margin_left;
				}
				swidth = dashWidth - (margin_left + margin_right);
				
				layoutParams = new LinearLayout.LayoutParams(swidth, sheight);
				if (setting_limit_screen_to_maxSize) {
					if (dashWidth > dashWidthDensity) {
						baseFrameScale = (float) dashWidth / (float) dashWidthDensity;
						// Example: sheight 1800 at scale 1.5 gives 1200, leaving 300 above and 300
						// below.
						int unscaled_dash_height = (int) ((float) sheight / baseFrameScale);
						margin_top = (sheight - unscaled_dash_height) / 2;
						margin_bottom = margin_top;
						layoutParams = new LinearLayout.LayoutParams(swidth, unscaled_dash_height);
					}
				}
			}
		} else {
			swidth = dashWidth;
			layoutParams = new LinearLayout.LayoutParams(swidth, LinearLayout.LayoutParams.MATCH_PARENT);
			// 2 = landscape
			if (ScreenOrientation == 2 && fullScreenOrientationMode) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				// masterOffsetY is shared state. setMagicScreenScaler copies it into offsetY in
				// mode 2, and the dashboard scaler clears it, so the last of these calls decides
				// the offset.
				masterOffsetY = statusHeight;
			}
		}
		
		layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom); 
		baseLayoutView.setScaleX(baseFrameScale);
		baseLayoutView.setScaleY(baseFrameScale);
		baseLayoutView.setY(0.0f);
		baseLayoutView.setLayoutParams(layoutParams);
		scaleFactor = baseFrameScale;
		RMDbgLog.i("RMINFO",
				"setMagicMultiFrameScaler: z: "+scaleFactor+" m:"+margin_top+","+margin_bottom+","+margin_left+","+margin_right+" l:"+setting_enable_screen_limits+" o:"+0.0f);
		return scaleFactor;
	}
	
	/**
	 * Returns 1 for portrait, 2 for landscape, 3 for square, the same numbers as
	 * Configuration.ORIENTATION_*. Callers compare against 2.
	 */
	public int getScreenOrientation(Activity activity) {
		Display getOrient = activity.getWindowManager().getDefaultDisplay();
		// 3 = square, 1 = portrait, 2 = landscape
		int orientation = 3;
		if (getOrient.getWidth() == getOrient.getHeight()) {
			orientation = 3;
		} else {
			if (getOrient.getWidth() < getOrient.getHeight()) {
				orientation = 1;
			} else {
				orientation = 2;
			}
		}
		return orientation;
	}

	/**
	 * Display density, e.g. 2.0 where 1 dp is 2 px.
	 */
	float getDensityViewScale()
	{
		DisplayMetrics		metrics_Density = this.getResources().getDisplayMetrics();
		return metrics_Density.density;
	}

	/**
	 * Returns 0 when the platform has no status_bar_height dimension.
	 */
	public int getStatusBarHeight() 
	{ 
	  int result = 0;
	  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	  if (resourceId > 0) {
		  result = getResources().getDimensionPixelSize(resourceId);
	  } 
	  return result;
	}	

	public int getActionBarHeightXXX() 
	{ 
	    int actionBarHeight = 0;
	    TypedValue tv = new TypedValue();
	    if (getTheme().resolveAttribute (android.R.attr.actionBarSize, tv, true)) {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize (
	        		tv.data,
	                getResources().getDisplayMetrics());
	    }
	    
	    return actionBarHeight;
	}	
	/**
	 * Returns 0 when the theme does not define actionBarSize.
	 */
	public int getActionBarHeight() 
	{ 
	    int actionBarHeight = 0;
	    TypedValue tv = new TypedValue();
	    if (getTheme().resolveAttribute (android.R.attr.actionBarSize, tv, true)) {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize (
	        		tv.data,
	                getResources().getDisplayMetrics());
	    }
	    
	    return actionBarHeight;
	}	
	
	/**
	 * Gives the same ratio as baseFrameScale in the scalers. It is above 1.0f only in mode 2 with
	 * the screen wider than the limit, e.g. 1200 px over 800 px gives 1.5.
	 */
	public float getMagicZoomScale(Activity activity) 
	{
		RMTableBackgroundBuilder tableBuilderObj = new RMTableBackgroundBuilder();
		tableBuilderObj.activity = activity;
		int dashWidth  = tableBuilderObj.getMetricsWidth();
		float fMagicScreenScaler = getDensityViewScale();
		int dashWidthDensity = (int)(screenSizeLinitDP  * fMagicScreenScaler);
		
		// global screen setting
		float magicZoomScaler = 1.0f;
		
		if (setting_screenMode > 0)
		{
			int z_setting_screenMode = 0;
			boolean z_setting_enable_screen_limits_maxSize = false;
			if (setting_screenMode == 1) {
				z_setting_enable_screen_limits_maxSize = false;
			} else if (setting_screenMode == 2) {
				z_setting_enable_screen_limits_maxSize = true;
			}
			boolean z_setting_limit_screen_to_maxSize = z_setting_enable_screen_limits_maxSize;
			
			z_setting_screenMode = setting_screenMode;
			if (z_setting_screenMode == 2) { // limit scaled 
				if (z_setting_limit_screen_to_maxSize)
				{
					if (dashWidth > dashWidthDensity) 
					{
						magicZoomScaler = (float)dashWidth/(float)dashWidthDensity;
					}
				}
			}
		}
		return magicZoomScaler;
	}

	public float getMagicDrawScale(Activity activity) 
	{
		float f_scaledDensity = getDensityViewScale();
		
		float fMagicZoomScaler = getMagicZoomScale(activity);
		// Zoom is capped at 2. Density 3.0 with zoom 2.5 gives 3.0 * 2.0 = 6.0.
		if (fMagicZoomScaler > 2.0f) {
			fMagicZoomScaler = 2.0f;
		}
		
		float currentDrawScale = f_scaledDensity * fMagicZoomScaler;
		return currentDrawScale;
	}
	
	/**
	 * Each record is written as int ts, two floats, twelve booleans, then four floats: 40 bytes of
	 * primitive data. There is no count or separator, so the reader must use the same order and
	 * know how many records follow.
	 */
	public void archiveDataType_03_0E(ObjectOutputStream oos, ArrayList <RMMeasurementRecord> data_in_MeasurementList)
	{
		try {
			for (RMMeasurementRecord observation : data_in_MeasurementList) {
				oos.writeInt(observation.ts);
				oos.writeFloat(observation.t1);
				oos.writeFloat(observation.h);
				
				// extras
				oos.writeBoolean(observation.t1hi);
				oos.writeBoolean(observation.t1hise);
				oos.writeBoolean(observation.t1hiee);
				oos.writeBoolean(observation.t1lo);
				oos.writeBoolean(observation.t1lose);
				oos.writeBoolean(observation.t1loee);
				
				oos.writeBoolean(observation.hhi);
				oos.writeBoolean(observation.hhise);
				oos.writeBoolean(observation.hhiee);
				oos.writeBoolean(observation.hlo);
				oos.writeBoolean(observation.hlose);
				oos.writeBoolean(observation.hloee);

				oos.writeFloat(observation.t1his);
				oos.writeFloat(observation.t1los);
				oos.writeFloat(observation.hhis);
				oos.writeFloat(observation.hlos);
			}
		} catch (Exception ee) {
		}
		
	}
}
