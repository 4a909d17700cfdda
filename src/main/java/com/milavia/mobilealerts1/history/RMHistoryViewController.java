/*
 * Shows one sensor's stored measurements, either as a list for a picked day or, in landscape or
 * when opened for the last 24 hours, as a scrollable graph with one layer per measurement. A day
 * is requested through GlobalData.loadHistory, whose answer arrives as a message on
 * receiveHandler. A "done" answer replaces the list's records or, while the graph is up, merges
 * them into it; the list adapter is then rebuilt. The graph is an RMMultiDrawView with measurement
 * layers plus a footer layer and an info layer, each fed text drawing commands built by
 * initMultiDraw, updateMultidrawLayer and updateMeasurementInfo. A 250 ms timer, started in
 * onResume and cancelled in onPause, drives menu fading, week-wide reloading and edge scrolling,
 * while the current sensor, its records and its unit and format tables sit in static fields handed
 * out by the static getters.
 */
package com.milavia.mobilealerts1.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorSummaryViewController;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The window, scale mode and per-layer graph state are instance fields, while the sensor, its
 * records and the format tables are static and are reassigned by each instance's onCreate and
 * initViewController.
 */
public class RMHistoryViewController extends Activity {
	
	ListView tableMeasurementValues;
	RMStatusBar statusBar;
	LinearLayout linearLayoutMain;
	RMGlobalData GlobalData;
	Context ownContext;

	/**
	 * Visible graph widths in seconds for the day, hour and week scale modes; a day is 86400 s.
	 */
	private static int SCREEN_WIDTH_DAY = 24*60*60;
	private static int SCREEN_WIDTH_HOUR = 60*60;
	private static int SCREEN_WIDTH_WEEK = 7*24*60*60;
	
	/**
	 * Counted in ticks of cyclicUpdateTimer, which runs every 250 ms, so 16 ticks make the four
	 * seconds.
	 */
	private static int FADEOUT_TIME = 16; // 4 Seconds...
	
	/**
	 * Gates building the graph in onStart; initViewControllerMultidraw and every orientation
	 * change set it true.
	 */
	private boolean enableMultidraw;
	
	public int sensorDashboardIndex=0;
	/**
	 * Right margin for list cells, computed once the list has been laid out by the one-shot
	 * listener in initViewController.
	 */
	public static int measurementMarginsRightHistory;
	
	/**
	 * Static copies taken from the intent and the dashboard list in onCreate, so the static
	 * getters can reach the current sensor.
	 */
	public static RMScannedSensorRecord sensorRec;
	public static RMSensorDeviceRecord sensorDeviceRec;
	
	public Handler receiveHandler;
	
	/**
	 * Records of the shown sensor, re-sorted after each load; the element class depends on
	 * sensorType, which is why the typed getters cast.
	 */
	public static ArrayList<?> arrayMeasurements;
	public static ArrayList<String> arrayValueDescriptions; 
	public static ArrayList<UNIT_ENUM_TYPE> arrayUnits;
	
	public static ArrayList<String> arrayFormatScrollStr;
	public static ArrayList<String> arrayFormatStr;
	
	public static ArrayList<String> arrayImagesStr;
	public static ArrayList<String> arrayUnitsStr;
	
	public static ArrayList<String> arraySegmentDescriptionsStr;
	
	public static ENUM_SENSOR_TYPE sensorType;
	
	public SegmentedRadioGroup segmentChannel;
	public static int selectedSegmentIndex;
	
 	RadioButton  segmentButton1;
	RadioButton  segmentButton2;
	RadioButton  segmentButton3;
	RadioButton  segmentButton4;
	
	public LinearLayout labelSegmentBackground;
	
	public LinearLayout labelTopBackground;
	public TextView labelDescription;
	public TextView labelMoreInfo;
	public TextView labelLeft;
	public TextView labelChooseDate;
	
	public TextView infoTxt;
    public String strInfo;

    private Date datePickerHistory;
	
	/**
	 * Row index set by ClickShow; -1 means no row has been tapped.
	 */
	static int selectedRowHistory=-1; 
	public RMHistoryCell eventAdapter = null;
	
	public ProgressBar animatorLoadingData;
		
	/**
	 * Created in onResume and cancelled in onPause; a cancelled Timer cannot be scheduled again,
	 * so each resume makes a new one.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	
    private RMMultiDrawView multiDraw = null;
    
    /**
     * Factor applied to touch coordinates in tapHandler and panHandler; initMultiDraw resets it to
     * 1.
     */
    private float scalePanHandler = 1.0f;
    /**
     * Per-layer vertical shift in value units, changed by vertical drags in updateScrolling and
     * subtracted from the layer's scale ends in initMultiDraw.
     */
    private float arrayYOffsets[] = new float[10];
    /**
     * Per-layer display mode: 2 draws the curve, 1 draws it with min and max lines, 0 hides it; a
     * tap in the graph header steps 2, 1, 0 and back to 2.
     */
    private int arrayShowMeasurements[] = new int[10];
    /**
     * Moving-average half-width from 0 to 8; the averaged window holds 2·nFilter+1 points, shown
     * as the N label.
     */
    private int nFilter;
    
    /**
     * True while the graph covers the list; receiveHandler, the timer, the back key and
     * orientation changes all branch on it.
     */
    private boolean multiDrawVisible = false;
    /**
     * True for the duration of initMultiDraw, so the timer does not edge-scroll in the middle of a
     * redraw.
     */
    private boolean multiDrawUpdate = false;
    
    /**
     * Last touch position and accumulated drag per axis for scroll mode; the IsScrolling flags
     * start a fresh accumulation on the first move after a click clears them.
     */
    private float yLastValue;
    private float yDeltaScroll;
    private boolean yIsScrolling;
    
    private float xLastValue;
    private float xDeltaScroll;
    private boolean xIsScrolling;
    
    /**
     * Last layer's value range before scaling, set in initMultiDraw; yScaleFactor multiplies the
     * scale ends and is the step added to an offset per vertical drag.
     */
    private float minLastValue;
    private float maxLastValue;
    private float yScaleFactor;
    
  
    /**
     * -1 when idle; a positive value counts timer ticks down to clearing the value cursor from the
     * info layer.
     */
    private int fadeoutCounter;
    /**
     * True: touches on the graph move the value cursor and edge-scroll; false: drags pan the
     * window and shift layers.
     */
    private boolean showValues;
    private int screenWidthInSeconds;
    /**
     * Last touch point read by scrollLeftRight on every tick; an x of 0 or less stops edge
     * scrolling.
     */
    private float drawScrollX;
    private float drawScrollY;
    
    /**
     * In week mode, the time whose day the timer loads next; it steps back one day per load until
     * it is no longer after utcSeconds.
     */
    private long utcWeekReloadSeconds;
    
    /**
     * 0 week, 1 day, 2 hour, matching the child index of the graph's time-scale segment.
     */
    private int scaleMode;
	
    /**
     * The visible window in UTC seconds runs from utcSeconds up to utcSecondsStop.
     */
    private long utcSecondsStop;
    private long utcSeconds;
    
    private long  nrFilteredData;
    
    /**
     * Row view highlighted by ClickShow and reset to white when another row is tapped.
     */
    private View currentSelectedView; 
    
    public boolean dataReloadedDevice;
    public int markerCatalogLoadedDevice;
    public boolean alertVisible;
    public boolean loadXMLFromMemoryDevice;
    public GregorianCalendar xmlDataUpdateTimeDevice;
    public int markerCatalogLoadedSettings;
    
    public float masterZoomScale = 1.0f;

	/**
	 * Width in pixels of one background stripe, set by updateMultidrawLayer; a horizontal drag of
	 * this many pixels scrolls one step.
	 */
	private float widthBackgroundStripes;
	
	/**
	 * From the intent: when true the screen shows the device's current records as a graph instead
	 * of opening the date picker.
	 */
	private boolean showDataLast24Hours;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application object is the shared RMGlobalData, which holds settings, theme, the
		// dashboard list and the last loaded history.
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_history_viewcontroller);
		
		GlobalData.setKeepScreenOn(this);
		
		this.linearLayoutMain =  (LinearLayout) this.findViewById(R.id.RMHistory_Main_Layout);
		this.masterZoomScale = this.GlobalData.setMagicScreenScaler(this, this.linearLayoutMain, false, false); 
		
		View myView = this.findViewById(R.id.RMHistory_Main_Layout2);
		this.statusBar = new RMStatusBar( this, myView , 1);
		this.statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		this.statusBar.leftButton.setOnClickListener(BackListener);
		this.statusBar.layoutBack.setOnClickListener(BackListener);
		
		this.animatorLoadingData = (ProgressBar)findViewById(R.id.RMHistory_ProgressBar);
		// The progress bar stays hidden until loadHistory reports that a load has started.
		this.stopAnimator();
		
		
		this.findViewById(R.id.RMHistory_Main_Layout).setBackgroundColor(this.GlobalData.globalFrameColor);
		
		this.labelSegmentBackground = (LinearLayout) findViewById(R.id.RMHistory_Layout_Segment);

		this.segmentChannel = (SegmentedRadioGroup) findViewById(R.id.RMHistory_Segment);
		
		this.segmentButton1 = (RadioButton) findViewById(R.id.RMHistory_Button_01);
		this.segmentButton2 = (RadioButton) findViewById(R.id.RMHistory_Button_02);
		this.segmentButton3 = (RadioButton) findViewById(R.id.RMHistory_Button_03);
		this.segmentButton4 = (RadioButton) findViewById(R.id.RMHistory_Button_04);
		
	    // Initial text colours follow the channel listener's theme 0 scheme, where the checked
	    // button is black and the others white.
	    this.segmentButton1.setTextColor(0xffffffff);
	    this.segmentButton2.setTextColor(0xffffffff);
	    this.segmentButton3.setTextColor(0xff000000);
	    this.segmentButton4.setTextColor(0xffffffff);

		this.labelChooseDate = (TextView) findViewById(R.id.RMHistory_Label_ChooseDate);
		
		this.tableMeasurementValues = (ListView) findViewById(R.id.RMHistory_ListView);
		this.GlobalData.FAVerifyTheme( this.getClass().toString() );
		// The views returned by the theme calls replace the fields, so later code works on what
		// the theme hands back.
		this.tableMeasurementValues = this.GlobalData.globalTheme.getTableBackgroundImage(this.tableMeasurementValues, this);	
		this.linearLayoutMain = this.GlobalData.globalTheme.setViewControllerBackgroundImage(this.linearLayoutMain, this);
		
		this.tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ClickShow(view, position);
				}
				
			});
		
	    this.infoTxt = (TextView) this.findViewById(R.id.RMHistory_TextInfo);
	    this.infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
	    this.infoTxt.setText("Start ...");
	    if(this.GlobalData.setting_GUI_show_header==false)
	    	this.infoTxt.setVisibility(View.GONE);
	    
		this.labelTopBackground = (LinearLayout) this.findViewById(R.id.RMHistory_Main_LayoutEdit);
		this.labelDescription = (TextView) this.findViewById(R.id.RMHistory_label_Description);
		this.labelMoreInfo 	= (TextView) this.findViewById(R.id.RMHistory_label_MoreInfo);
		
		this.labelLeft = (TextView) this.findViewById(R.id.RMHistory_Label_Left);
		
		this.multiDraw = null;
	    
		Intent intent;
		intent = getIntent();
		// The intent must carry the sensorDashboardIndex, sensorRec and showDataLast24Hours
		// extras.
		this.sensorDashboardIndex = intent.getExtras()
				.getInt("sensorDashboardIndex");
		this.sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable(
				"sensorRec");
		
		this.showDataLast24Hours = intent.getExtras().getBoolean("showDataLast24Hours");
		
		this.sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		
		// sensorType decides the record class, layer count, colours, scale labels and which loaded
		// list is read.
		this.sensorType = GlobalData.deviceGetTypeByIDString(this.sensorRec.sensorID);

		// Until a load for this screen finishes, the records are whatever list the last
		// loadHistory left in GlobalData.
		this.arrayMeasurements = loadedMeasurements();


		
		// Let's start ...
		
		this.receiveHandler = new Handler() {

			// Runs on the UI thread that created the handler; the progress bar is hidden for every
			// reply, success or error.
			@Override
			public void handleMessage(Message msg) {
				
				stopAnimator();
				
				// "done" means loadHistory has filled its lists; any other text is shown as an
				// error with code 0301, and a missing message with code 0302.
				String myMessage = msg.getData().getString("message");
				if (myMessage != null) {// Reload data
					if (myMessage.equals("done")) {
						
						// In list mode the new day replaces the records. With the graph up, the
						// day is appended to the records already held and everything re-sorted, so
						// scrolling across day borders and week mode build up a longer span; the
						// graph is then rescaled to it.
						if(multiDrawVisible==false)
							handleLoadedData(loadedMeasurements());
						else{
							ArrayList<RMMeasurementRecord> newMesRec = new ArrayList<RMMeasurementRecord>();
							for(int cntr=0;cntr<arrayMeasurements.size();cntr++)
								newMesRec.add((RMMeasurementRecord) arrayMeasurements.get(cntr));
							for (RMMeasurementRecord mesRec : (ArrayList<RMMeasurementRecord>) GlobalData.arrayMeasurements) 
								newMesRec.add(mesRec);
							Collections.sort(newMesRec);
							arrayMeasurements = newMesRec;
							if((multiDraw!=null)&&(multiDrawVisible))
								initMultiDraw(false, "handleLoadedData");
						}
						
						buildDynamicGUIElements();
						
						// 2 marks success and 3 failure; the timer and scrollLeftRight ask for
						// further days only while this marker is not 1.
						GlobalData.markerUpdateHistory = 2;
						
						updateLabelMoreInfo();
					}else{
						// On error the list is rebound to the adapter it already had, so the
						// previous rows stay visible.
						updateListView();
						GlobalData.markerUpdateHistory = 3;
						GlobalData.showErrorPage(false, "<BR>" + myMessage + " (0301)", ownContext);
					}
				}else{
					GlobalData.markerUpdateHistory = 3;
					GlobalData.showErrorPage(false, "<BR>" + myMessage + " (0302)", ownContext);
				}
			}

		};
		
		this.initViewController();
	}

	/**
	 * The history that loadHistory loaded last: a rain sensor's arrives in its own list.
	 */
	ArrayList<?> loadedMeasurements() {
		return sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN ? GlobalData.arrayRainSensorMeasurements : GlobalData.arrayMeasurements;
	}

	/**
	 * Copies the loaded list into a list of the record class for sensorType, sorts it and makes it
	 * the shown records. An empty list leaves the shown records as they were, which also keeps the
	 * rain branch's get(0) from failing.
	 */
	void handleLoadedData(ArrayList<?> loaded){
		
		if( loaded.size()>0){
			switch ( sensorType ) {
				case SENSOR_ID_11_TYPE_TH_TH_TH_TH:{
					ArrayList<RM3Plus1MeasurementRecord> newMeasurements = new ArrayList<RM3Plus1MeasurementRecord>();
					for (RM3Plus1MeasurementRecord mesRecKnownFormat : (ArrayList<RM3Plus1MeasurementRecord>) loaded) 
						newMeasurements.add(mesRecKnownFormat);
					Collections.sort(newMeasurements);
					arrayMeasurements = newMeasurements;
					} 
					break;
				case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:{
					ArrayList<RMHumidityMonitorMeasurementRecord> newMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
					for (RMHumidityMonitorMeasurementRecord mesRecKnownFormat : (ArrayList<RMHumidityMonitorMeasurementRecord>) loaded) 
						newMeasurements.add(mesRecKnownFormat);
					Collections.sort(newMeasurements);
					arrayMeasurements = newMeasurements;
					} 
					break;
				case SENSOR_ID_08_TYPE_RAIN:{
					// Sorting the copy leaves GlobalData's own rain list in its original order.
					ArrayList<RMRainSensorMeasurementRecord> newMeasurements = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>) loaded);
					// Rain records are ordered with the RISING comparator rather than their
					// natural ordering.
					Collections.sort(newMeasurements, RMRainSensorMeasurementRecord.Comparators.RISING);
					arrayMeasurements = newMeasurements;
					// A row's rain is the rise since the record before it in the rain screen's
					// history, which the day's newer records extend.
					RMRainSensorSummaryViewController.arrayMeasurementRecords = newMeasurements.get(0).handleLoadedDataMeasurements(newMeasurements, RMRainSensorSummaryViewController.arrayMeasurementRecords);
					} 
					break;
				default:{
					ArrayList<RMMeasurementRecord> newMeasurements = new ArrayList<RMMeasurementRecord>();
						for (RMMeasurementRecord mesRecKnownFormat : (ArrayList<RMMeasurementRecord>) loaded) 
							newMeasurements.add(mesRecKnownFormat);
						Collections.sort(newMeasurements);
						arrayMeasurements = newMeasurements;
					}
				}
			}
	}

	
	/**
	 * Sets up the fixed screen parts: top colours, the channel segment, list styling, the
	 * history-day count and date label, the picker date, the per-type format tables and the list
	 * margin, then resets graph defaults. It runs from onCreate after sensorRec, sensorDeviceRec
	 * and sensorType are known.
	 */
	public void initViewController() {
		this.labelLeft.setVisibility(View.GONE);
		this.labelLeft.setText("");
		
		int fontColor = Color.WHITE;
		if(RMGlobalData.DASHBOARD_FULL_BG_COLOR){
			int globalColor = GlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(GlobalData.globalBlueColor);
			this.labelTopBackground.setBackgroundColor(globalColor);
			this.labelDescription.setBackgroundColor(0x00000000);
			fontColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		}else{
			this.labelTopBackground.setBackgroundColor(this.GlobalData.globalLightgreyColor);
		}
	
		this.labelSegmentBackground.setVisibility(View.GONE);
				
		// Only the 3+1 sensor needs a channel segment in the history
		if (this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH){
			this.labelSegmentBackground.setVisibility(View.VISIBLE);
			
			this.labelSegmentBackground.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(this.GlobalData.globalDarkgreyColor));
			
			this.arraySegmentDescriptionsStr = new ArrayList<String>();
			
			this.arraySegmentDescriptionsStr.add( this.NSLocalizedString(R.string.STATION_02) );
			this.arraySegmentDescriptionsStr.add( this.NSLocalizedString(R.string.STATION_03) );
			this.arraySegmentDescriptionsStr.add( this.NSLocalizedString(R.string.STATION_04) );
			this.arraySegmentDescriptionsStr.add( this.NSLocalizedString(R.string.STATION_05) );

		    this.segmentButton1.setText(this.arraySegmentDescriptionsStr.get(0));
		    this.segmentButton2.setText(this.arraySegmentDescriptionsStr.get(1));
		    this.segmentButton3.setText(this.arraySegmentDescriptionsStr.get(2));
		    this.segmentButton4.setText(this.arraySegmentDescriptionsStr.get(3));
		    
		    // The segment's tint follows the header font colour chosen above.
		    this.segmentChannel.tintColor = fontColor;
	    	this.segmentChannel.forceClassicMode = false;
	    	this.segmentChannel.useInvertedColor = true;
	    	this.segmentChannel.changeButtonsImages(true);
	    	
		    // On theme 0 every button is recoloured white and the checked one black; the checked
		    // button's child index goes to actionChannelChanged, and other themes let the segment
		    // recolour itself.
		    this.segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	                for(int i = 0; i < group.getChildCount(); i++) {
	                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
	                    if( GlobalData.globalTheme.themeNr == 0 ){
	                       	radioButton.setTextColor( 0xffffffff );
	                    }
	                    if(group.getChildAt(i).getId() == checkedId){
                   			if( GlobalData.globalTheme.themeNr == 0 ){
	                   			radioButton.setTextColor( 0xff000000 );
                   			}
	                    	RMDbgLog.i("RMINFO","Radio check index " + i + " checkedId: " + checkedId); 
	                	    actionChannelChanged(i);
	                    }
	                }
	                
	                if( GlobalData.globalTheme.themeNr != 0 ){
	                	segmentChannel.updateTextColors();
	                }
	            }
	        });
	    
		}
		this.linearLayoutMain = this.GlobalData.globalTheme.setTextColorForSubviews( this.linearLayoutMain, fontColor);
			
		if(RMGlobalData.DASHBOARD_FULL_BG_COLOR){
			this.labelDescription.setBackgroundColor(0x00000000);
		}
	    
		this.tableMeasurementValues.setDivider(null);
		this.tableMeasurementValues.setDividerHeight(0);
		this.tableMeasurementValues.setScrollingCacheEnabled(false);
		this.tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
		this.tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
		this.tableMeasurementValues.setClickable(false);
		this.tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
		this.tableMeasurementValues.setFastScrollEnabled(true);
			
		long history_time = System.currentTimeMillis() / 1000;
		
		// Days between the device's oldest record and now, rounded up: a span of 200000 s is 2
		// whole days with 27200 s left over, so 3.
		this.nrOfHistoryDays = (int) (history_time - this.sensorDeviceRec.oldestmeasurementt) / ( 24*60*60 ); // one day!
		if ((history_time - this.sensorDeviceRec.oldestmeasurementt) % (24*60*60)> 0)
			nrOfHistoryDays++;
		
		// The listed types keep their full history, except that a type 03 sensor that is not part
		// of a weather station is held to 90 days like every other type.
		if( this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
			this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || 
			this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H || 
			this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
			this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
				if(this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ) {
					if(this.GlobalData.isPartOfExistingWeatherStation(this.sensorRec.sensorID) == false) {
						if (nrOfHistoryDays > 90) {
							nrOfHistoryDays = 90;
						}	
					}
				}
		}else
			if (nrOfHistoryDays > 90) {
				nrOfHistoryDays = 90;
			}
			
		// A zero span, with the oldest record stamped now, still offers one day.
		if (this.nrOfHistoryDays==0) {
			this.nrOfHistoryDays=1;
		}
		
	    String strFormat = String.format( Locale.ENGLISH, this.NSLocalizedString(R.string.HISTORY_10), this.nrOfHistoryDays );
	    this.labelChooseDate.setText( strFormat );
		
	    labelChooseDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	createDatePickerDialog();
			}
		});
		
		// The picker starts at the date last loaded, which GlobalData keeps across screens, or at
		// today.
		if (this.GlobalData.historyDate == null) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			this.datePickerHistory = c.getTime();
		} else {
			mYear = this.GlobalData.historyDate.get(Calendar.YEAR);
			mMonth = this.GlobalData.historyDate.get(Calendar.MONTH);
			mDay = this.GlobalData.historyDate.get(Calendar.DAY_OF_MONTH);
			this.datePickerHistory = this.GlobalData.historyDate.getTime();
		}


		// Tables indexed by data position for this sensor type: value names, unit enums, list and
		// cursor formats, images and unit strings.
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray( this.sensorType );
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray( this.sensorType );
		arrayFormatStr = GlobalData.deviceGetFormatStringArray( this.sensorType );
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray( this.sensorType );
		arrayImagesStr = GlobalData.deviceGetImageArray( this.sensorType );
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray( this.sensorType ); 
		
		this.dataReloadedDevice = false;
		this.alertVisible = false;
		this.loadXMLFromMemoryDevice = false;
		
		this.updateLabelMoreInfo();
		
		// Responsible for setting the measurementsize
		ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
		// The list width is known only after layout, so the margin is computed in a listener that
		// removes itself after one call. With more than 150 px per value, an eighth of the spare
		// width is used: width 1080 and 3 values give (1080−450)/8 = 78; otherwise the margin is
		// 5.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = tableMeasurementValues.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				measurementMarginsRightHistory = tableMeasurementValues.getWidth();
				if ((measurementMarginsRightHistory > ((arrayValueDescriptions.size()) * 150))) {
					measurementMarginsRightHistory = measurementMarginsRightHistory- (150 * (arrayValueDescriptions.size()));
					measurementMarginsRightHistory = measurementMarginsRightHistory / 8;
				} else {
					measurementMarginsRightHistory = 5;
				}
				
				// Visible cells are redrawn with the new margin unless the graph covers the list.
				if(eventAdapter!=null)
					if(multiDrawVisible==false){
						eventAdapter.notifyDataSetChanged();
					}
			}
		});
		
		this.initViewControllerMultidraw();

		this.linearLayoutMain = this.GlobalData.globalTheme.setSubviewFonts(this.linearLayoutMain);
	}
	
	/**
	 * Locks portrait when no graphic exists for the sensor or system auto-rotate is off, then
	 * resets the graph state: no filter, no fade-out, day width, no pending week reload, value
	 * display on, day scale. It runs from initViewController and again before a graph is built on
	 * turning to landscape.
	 */
	public void initViewControllerMultidraw(){

		// rotation is only used for sensors with a graphic and when it is active for the device
		if(GlobalData.isGraphicAvailableForSensor( sensorRec.sensorID ) == false ||
			Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1){
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if(GlobalData.stringAppName.equals("WeatherHub")){
			if( getSensorType() == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH ){
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
			
		this.enableMultidraw = true;
		this.nFilter = 0;
		this.fadeoutCounter = -1;
		this.screenWidthInSeconds = SCREEN_WIDTH_DAY;
		this.utcWeekReloadSeconds = 0;
		
		// show values as default
		this.showValues = true;
		this.scaleMode = 1;
		
		this.yScaleFactor = 1.0f;
	}
	
	/* ================================================================
	 * 
	 * 	Date picker dialog stuff
	 * 
	 * ================================================================ */
	
	int nrOfHistoryDays;
	static final int DATE_DIALOG_ID = 0;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			loadMeasurementsforDate(year, monthOfYear, dayOfMonth, false);
		}
	};
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Opens the picker on the current date fields, with the light theme under full-colour
	 * dashboards; choosing a date loads it through mDateSetListener without a forced reload.
	 */
	void createDatePickerDialog() {
		
		DatePickerDialog datePickerDialog;
		if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			datePickerDialog = new DatePickerDialog( this, AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear, mMonth, mDay);
		else
			datePickerDialog = new DatePickerDialog( this, mDateSetListener, mYear, mMonth, mDay);
		
		DatePicker datePicker = datePickerDialog.getDatePicker();
		long timeNow;
		timeNow = System.currentTimeMillis()/1000;
		 
		// Only dates from nrOfHistoryDays back up to now are selectable, both limits in
		// milliseconds; 90 days puts the lower limit 7,776,000 s before now.
		datePicker.setMinDate((timeNow -  this.nrOfHistoryDays*24*60*60)*1000);
		datePicker.setMaxDate((timeNow)*1000);
		
		datePickerDialog.show();
		// The button styling is applied after show, to the dialog already on screen.
		RMDatePickerBuilder dp = new RMDatePickerBuilder();
		dp.setRMDatePickerButtonGUI(RMHistoryViewController.this, datePickerDialog);
	}
	
	View.OnClickListener BackListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Reload asks for the current date again with a forced reload.
	 */
	View.OnClickListener ReloadListener = new View.OnClickListener() {
		public void onClick(View v) {
    		loadMeasurementsforDate( mYear, mMonth, mDay, true);
		}
	};
	
	/**
	 * Stores the chosen date, works out the UTC span of that day and asks GlobalData.loadHistory
	 * for it; the answer arrives later on receiveHandler.
	 */
	void loadMeasurementsforDate(int year, int monthOfYear, int dayOfMonth, boolean forceReload) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		final Calendar c = Calendar.getInstance();
		int yearNow = c.get(Calendar.YEAR);
		int monthNow = c.get(Calendar.MONTH);
		int dayNow = c.get(Calendar.DAY_OF_MONTH);

		/*
		 * we generate the utc time
		 */
		Calendar calendarForUTC = Calendar.getInstance();
		// Transformation of the Date to utc
		calendarForUTC.set(Calendar.YEAR, mYear);
		calendarForUTC.set(Calendar.MONTH, mMonth);
		calendarForUTC.set(Calendar.DAY_OF_MONTH, mDay);
		calendarForUTC.set(Calendar.HOUR_OF_DAY, 0);
		calendarForUTC.set(Calendar.MINUTE, 0);
		calendarForUTC.set(Calendar.SECOND, 0);
	
		/*
		 * we set the UTC time as reference
		 */
		calendarForUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
	    // Switching to GMT with zero offsets makes the midnight fields set above count as midnight
	    // UTC.
	    calendarForUTC.set(Calendar.DST_OFFSET, 0);
	    calendarForUTC.set(Calendar.ZONE_OFFSET, 0);
	    
	    
		/*
		 * assess the getTimeInMillis in seconds
		 */
		
	    if ( this.GlobalData.setting_GUI_use_local_time == true ){
			 // With local time shown, the day starts earlier or later by the zone offset, which
			 // these values give in minutes; an offset of +60 moves the start 3600 s before UTC
			 // midnight.
			 long utc = calendarForUTC.getTimeInMillis()/1000;
			 
		     if ( this.GlobalData.setting_GUI_automatic_timezone == true) {
		    	utc = (utc-(this.GlobalData.getDefaultGMTOffsetTimeWithDst(utc)*60));
		     }else {
		     	utc = (utc-(this.GlobalData.setting_GUI_timezone*60));
		     }
		     calendarForUTC.setTimeInMillis(utc*1000);
	    }
		
		// Kept in GlobalData so the next history screen's picker starts on this date.
		this.GlobalData.historyDate = calendarForUTC; 
		this.datePickerHistory = this.GlobalData.historyDate.getTime();
		
	    long utcSeconds   = calendarForUTC.getTimeInMillis()/1000;
	    // One 24-hour span is requested, starting at the computed day start.
	    long utcSecondsStop   = utcSeconds+24*60*60;
	    
		// Cache file name per sensor and date; mMonth is Calendar's zero-based month and goes into
		// the name as is.
		String jsonFilename = String.format(Locale.ENGLISH,"RMHistory_%s_%02d_%02d_%02d.json", sensorRec.sensorID, 
			mYear, mMonth, mDay);
	    
		RMDbgLog.i("RMINFO", "Load file : " + jsonFilename);
	    
	    // For today the first argument is always true, so today is requested again whatever
	    // forceReload says; other days pass forceReload and true as the second argument. A true
	    // return shows the progress bar until the handler hides it.
	    if ((year == yearNow)&&(monthOfYear == monthNow)&&(dayOfMonth == dayNow)){
	    	if( GlobalData.loadHistory( true, false, this.infoTxt, this.receiveHandler, this.sensorRec.sensorID, utcSeconds, utcSecondsStop, jsonFilename, this.ownContext) == true)
	    		this.startAnimator();
	    }else{
	    	if( GlobalData.loadHistory( forceReload, true, this.infoTxt, this.receiveHandler, this.sensorRec.sensorID, utcSeconds, utcSecondsStop, jsonFilename, this.ownContext) == true)
	    		this.startAnimator();
	    }
	}
	
	/**
	 * Splits a Date into its local year, month and day and loads that day without forcing; the
	 * timer's week reload and edge scrolling use it.
	 */
	void loadMeasurementsforDate(Date date) {
		long time = date.getTime();
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		loadMeasurementsforDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);
	}
	
	/**
	 * Header text: the sensor's name, or its sample name for sample IDs, then SENSOR_02 filled
	 * with the last-seen text and sensor ID, plus a graphic hint on a third line where a graphic
	 * exists.
	 */
	void updateLabelMoreInfo(){
		if(GlobalData.isSampleSensorID(this.sensorRec.sensorID))
			this.labelDescription.setText(GlobalData.getSampleSensorNameString(this.sensorRec.sensorID));
		else
			this.labelDescription.setText(this.sensorDeviceRec.getNameString());
			
		String strFormat = this.sensorDeviceRec.getLastSeenString();
		
		String strMoreInfo = String.format(NSLocalizedString(R.string.SENSOR_02), strFormat, this.sensorDeviceRec.scannedAndUserData.sensorID);
		
		if(GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)){
			strMoreInfo = strMoreInfo + NSLocalizedString(R.string.SENSOR_35);
			this.labelMoreInfo.setLines(3);
		}
		
		this.labelMoreInfo.setText(strMoreInfo);
	}
	/**
	 * Without the 24-hour flag every start reopens the date picker, so the list is filled only
	 * after a date is chosen. With it, the device record's current measurements are sorted and
	 * shown as a one-day graph, built after the next layout pass.
	 */
	@Override
	public void onStart() {
		super.onStart();
		this.statusBar.title.setText(this.NSLocalizedString(R.string.HISTORY_01));
		if(this.showDataLast24Hours == false){
			createDatePickerDialog();
		}else{
			
			this.masterZoomScale = this.GlobalData.setMagicScreenScaler(this, this.linearLayoutMain, true, false);

			// All four layers start in full display mode.
			arrayShowMeasurements[0] = 2;
			arrayShowMeasurements[1] = 2;
			arrayShowMeasurements[2] = 2;
			arrayShowMeasurements[3] = 2;
			
			// The sorted copy replaces the device's own list as the shown records.
			arrayMeasurements = sensorDeviceRec.measurements;
			
			ArrayList<RMMeasurementRecord> newMesRec = new ArrayList<RMMeasurementRecord>();
			for(int cntr=0;cntr<arrayMeasurements.size();cntr++)
				newMesRec.add((RMMeasurementRecord) arrayMeasurements.get(cntr));
			Collections.sort(newMesRec);
			arrayMeasurements = new ArrayList<RMMeasurementRecord>(newMesRec);
			
			if(arrayMeasurements.size()>0){
				RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(arrayMeasurements.size()-1);
				Date lastDateTime = new Date((long)mesRec.ts*1000);
				RMDbgLog.i("RMINFO", "Newest mesRec  " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRec.ts) );
				// The window ends where RMsetDate places the newest record's time and starts one
				// day earlier.
				Date dateStart = GlobalData.RMsetDate(lastDateTime, -1, 60, 0);
				utcSecondsStop = (dateStart.getTime()/1000);
				RMDbgLog.i("RMINFO", "utcSecondsStop " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcSecondsStop) );
				screenWidthInSeconds = SCREEN_WIDTH_DAY;
				utcSeconds = utcSecondsStop - screenWidthInSeconds;
			}
			
			if(enableMultidraw){
				// The graph is sized from the laid-out main layout, so building waits for a layout
				// callback that removes itself after one call.
				ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
				if(vto.isAlive()){
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							ViewTreeObserver obs = linearLayoutMain.getViewTreeObserver();
							obs.removeGlobalOnLayoutListener(this);
							RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());
							initMultiDraw( true, "onStart" );
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final String FScrName = String.format("%s %s", "History ", sensorRec.sensorID );
		GlobalData.FALogScreenName(this, FScrName); // Log the screen name for this view controller
		
		// Marks this screen as active; cyclicUpdateTimer checks for push messages only while it
		// is.
		GlobalData.activeViewController = this;
		
		// Restores the channel picked last time for 3+1 sensors; checking a button fires the
		// segment listener and so actionChannelChanged. Values outside 0 to 3 fall back to the
		// first channel.
		if ( this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH ) {
			int selectedButtonId;
			switch ( GlobalData.typ11SelectedChannel ){
				case 0: selectedButtonId = this.segmentButton1.getId(); break;
				case 1: selectedButtonId = this.segmentButton2.getId(); break;
				case 2: selectedButtonId = this.segmentButton3.getId(); break;
				case 3: selectedButtonId = this.segmentButton4.getId(); break;
				default: selectedButtonId = this.segmentButton1.getId(); break;
			}
			this.segmentChannel.check(selectedButtonId);
		}
		
		final Handler handler = new Handler();
		
		// A TimerTask runs on the timer's own thread, so each tick posts cyclicUpdateTimer to this
		// UI-thread handler; the first tick is immediate, then every 250 ms.
		timer = new Timer( false /* non-daemon */);
		
		timerTask = new TimerTask() {
		     public void run() {            
		         handler.post(new Runnable() {
		                 public void run() {
		                    	cyclicUpdateTimer();
		                 }
		         });
		     }
		 };
		 timer.schedule(timerTask, 0, 250);
		 
		this.labelDescription.setText( this.sensorRec.sensorUserDescription );
		this.updateLabelMoreInfo();
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray( this.sensorType ); 
		// Rebuilds the list adapter from the current records.
		this.buildDynamicGUIElements();
		
		// After the app was in the background, the screen closes when settings ask to always start
		// on the dashboard; otherwise the flag is cleared.
		if(GlobalData.applicationWasInBackground){
			if( GlobalData.setting_always_start_with_dashboard ==true )
				finish();
			else
				GlobalData.applicationWasInBackground = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (timer != null)
			timer.cancel();
		super.onPause();
	}

	/**
	 * Highlights a tapped row yellow and resets the previously tapped row to white; the index is
	 * kept for getSelectedRow and all visible rows are redrawn.
	 */
	void ClickShow(View view, int index) {
		RMDbgLog.i("onItemClick", "selected: " + index);
		if (currentSelectedView != null)
	    	if ( currentSelectedView != view)
				currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
		
		currentSelectedView = view;
		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
		this.selectedRowHistory = index;
		this.tableMeasurementValues.invalidateViews();
	}
	
	/**
	 * Rebinding the adapter resets the list to the adapter's current rows.
	 */
	void updateListView(){
		RMDbgLog.i("tableMeasurementValues", "updateListView ...");
		this.tableMeasurementValues.setAdapter(eventAdapter);
	}
	
	/**
	 * The adapter is rebuilt first so the list binds one sized to the current records.
	 */
	void buildDynamicGUIElements(){
		RMDbgLog.i("tableMeasurementValues", "buildDynamicGUIElements");
		this.buildItemAdapter();
		this.updateListView();
	}
	private String NSLocalizedString(int id){
		return this.getResources().getString(id);
	}
	/* ================================================================
	 * 
	 * 			GETTER 
	 * 
	 * ================================================================ */	
	public static int getSelectedRow() {
		return selectedRowHistory;
	}
	
	public static ENUM_SENSOR_TYPE getSensorType(){
		return sensorType;
	}
	public static RMSensorDeviceRecord getSensorDeviceRec(){
		return sensorDeviceRec;
	}
	
	public static ArrayList<UNIT_ENUM_TYPE> getArrayUnits(){
		return arrayUnits;
	}

	public static ArrayList<String> getArrayUnitsStr(){
		return arrayUnitsStr;
	}
	
	public static ArrayList<String> getArrayFormatScrollStr(){
		return arrayFormatScrollStr;
	}
	
	public static ArrayList<String> getArrayImagesStr(){
		return arrayImagesStr;
	}
	
	/**
	 * The typed getters cast the record at a list position; calling one for records of another
	 * class throws ClassCastException.
	 */
	public static RMMeasurementRecord getByID(int myId) {
		return (RMMeasurementRecord) arrayMeasurements.get(myId);
	}

	public static RMWindowSensorMeasurementRecord getWindowSensorByID(int myId) {
		return (RMWindowSensorMeasurementRecord) arrayMeasurements.get(myId);
	}
	public static RM3Plus1MeasurementRecord get3Plus1ByID(int myId) {
		return (RM3Plus1MeasurementRecord) arrayMeasurements.get(myId);
	}
	public static RMHumidityMonitorMeasurementRecord getHumidityMonitorByID(int myId) {
		return (RMHumidityMonitorMeasurementRecord) arrayMeasurements.get(myId);
	}
	public static RMRainSensorMeasurementRecord getRainSensorByID(int myId) {
		return (RMRainSensorMeasurementRecord) arrayMeasurements.get(myId);
	}

	/* ================================================================
	 * 
	 * 			GUI SPECIAL
	 * 
	 * ================================================================ */	
	
	void startAnimator() {
		// Fades the progress bar in over 400 ms and raises it above the list.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(400);
		this.animatorLoadingData.startAnimation(anim);
		this.animatorLoadingData.bringToFront();
		this.animatorLoadingData.setVisibility(View.VISIBLE);
	}

	void stopAnimator() {
		if(this.animatorLoadingData!=null){
			this.animatorLoadingData.clearAnimation();
			this.animatorLoadingData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on the UI thread every 250 ms: checks push messages, advances the fade-out, loads one
	 * more day per tick while a week is being filled, and otherwise edge-scrolls the graph.
	 */
	void cyclicUpdateTimer(){
		
		if(GlobalData.activeViewController == this){
			GlobalData.verifyPushMessages(this);
		}
		
		if(this.fadeoutCounter>0){
			this.fadeoutCounter--;
			// Two ticks after a fade-out starts at FADEOUT_TIME, the snapshot and show-values
			// buttons reappear.
			if( this.fadeoutCounter == (FADEOUT_TIME-2) ){
				if(this.multiDraw!=null){
					this.multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
					this.multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
				}
			}
			// At zero the info layer is cleared and closed, which removes the value cursor, and
			// the counter goes idle.
			if( this.fadeoutCounter == 0 ){
				if(this.multiDraw!=null){
					this.multiDraw.infoLayer.insertElementByString("d;");
					this.multiDraw.infoLayer.insertElementByString("u;");
				}
				this.fadeoutCounter = -1;
			}
		}
		
		if(this.multiDrawVisible==false)
			return;

		// Week mode fills backwards from the window stop, one day per tick while the marker is not
		// 1: for a 7-day window the reload point goes S, S−1 day, … S−6 days, so 7 loads before it
		// reaches utcSeconds.
		if( GlobalData.markerUpdateHistory != 1 ){
			if( this.scaleMode==0 ){
				if( this.utcSeconds < this.utcWeekReloadSeconds ){
					Date mDate = new Date( this.utcWeekReloadSeconds*1000 );
					Date weekBack = GlobalData.RMsetDate(mDate, 0, 0, 0);
					this.loadMeasurementsforDate(weekBack);
					this.utcWeekReloadSeconds -= 24*60*60;
					return;
				}
			}
		}
		
		// Edge scrolling runs only in value mode and not during a redraw.
		if( this.showValues == true && this.multiDrawUpdate == false){
			this.scrollLeftRight();
		}


	}
	
	/**
	 * Compares the default display's width and height; equal sides count as square.
	 */
	public int getScreenOrientation(){
		Display display = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if(display.getWidth()==display.getHeight()){
		    orientation = Configuration.ORIENTATION_SQUARE; 
		} else{ 
		    if(display.getWidth() < display.getHeight()){
		        orientation = Configuration.ORIENTATION_PORTRAIT;
		    }else { 
		         orientation = Configuration.ORIENTATION_LANDSCAPE;
		    }
		}
		return orientation;
	}

	@Override
	public void onBackPressed() 
	{
		// Back does nothing while the graph is shown; turning to portrait leaves the graph.
		if(this.multiDrawVisible==false){
			finish();
		}
	 
	}
	
	/* ================================================================
	 * 
	 * 			RELOAD HISTORY RECORDS AS SIMPLE LIST
	 * 
	 * ================================================================ */
	
	public void buildItemAdapter() {
		// One numbered string per record, "1" to "n", so the adapter's row count matches
		// arrayMeasurements; no records give an empty adapter.
		int itemCount = this.arrayMeasurements.size();
		String[] myArray = new String[itemCount];

		for (int i = 0; i < itemCount; i++) {
			myArray[i] = Integer.toString(i + 1);
		}

		eventAdapter = new RMHistoryCell(this,
				R.layout.rm_history_cell, myArray);
	}
	
	/* ================================================================
	 * 
	 * 			MULTIDRAW ... GRAPHIC PACKAGE
	 * 
	 * ================================================================ */

    View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
		public void onClick(View v) {
			multiDraw.fadeMenu();
		}
	};

	/**
	 * Each tap advances the averaging filter and redraws.
	 */
	View.OnClickListener actionChangeAverage = new View.OnClickListener() {
		public void onClick(View v) {
			incrementFilter();
		}
	};
	
	View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
		public void onClick(View v) {
			hideMenuTakeScreenshot();
		}
	};
	
	View.OnClickListener actionChangeScroll = new View.OnClickListener() {
		public void onClick(View v) {
			actionChangeScroll();
		}
	};
	
	/**
	 * The info web view and its close button are toggled together; the close button uses this same
	 * listener.
	 */
	View.OnClickListener actionShowHideInfo = new View.OnClickListener() {
		public void onClick(View v) {
			if(multiDraw.webViewInfo.getVisibility() == View.VISIBLE){
				multiDraw.webViewInfo.setVisibility(View.GONE);
				multiDraw.buttonCloseLayout.setVisibility(View.GONE);
			}else{
				multiDraw.webViewInfo.setVisibility(View.VISIBLE);
				multiDraw.buttonCloseLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Switches scale keeping the window's centre. For a day window from S to S+86400 the centre is
	 * S+43200, so the hour scale gives S+41400 to S+45000. Week mode empties the records and sets
	 * the reload point to the new stop so the timer refills the week day by day; fadeoutCounter 1
	 * clears the cursor on the next tick.
	 */
	void actionScaleMultidraw(int newScaleMode){
		this.scaleMode = newScaleMode;
		this.fadeoutCounter = 1;
		
		long centerX = this.utcSecondsStop - (this.utcSecondsStop-this.utcSeconds)/2;
		
		switch (newScaleMode) {
		case 0: 
			this.screenWidthInSeconds = SCREEN_WIDTH_WEEK;
			this.utcSecondsStop = centerX+(this.screenWidthInSeconds/2);
			this.utcSeconds = this.utcSecondsStop - this.screenWidthInSeconds;
			this.utcWeekReloadSeconds = this.utcSecondsStop;
			this.arrayMeasurements.clear();
			break;
		case 1: 
			this.screenWidthInSeconds = SCREEN_WIDTH_DAY;
			this.utcSecondsStop = centerX+(this.screenWidthInSeconds/2);
			this.utcSeconds = this.utcSecondsStop - this.screenWidthInSeconds;
			break;
		case 2: 
			this.screenWidthInSeconds = SCREEN_WIDTH_HOUR;
			this.utcSecondsStop = centerX+(this.screenWidthInSeconds/2);
			this.utcSeconds = this.utcSecondsStop - this.screenWidthInSeconds;
			break;
		}
		
		this.initMultiDraw( false, "actionScaleMultidraw" );
	}

	/**
	 * Builds the graph when initLayout is true and none is shown, creating the view, layers, touch
	 * handling and menu; any other call only updates existing layers' bounds, so it needs a graph
	 * built earlier. Both paths then recompute each layer's axes for the current window and redraw
	 * every layer.
	 */
	void initMultiDraw(boolean initLayout, String myName){
		
		// Set for the whole call so the timer does not scroll while layers are rebuilt.
		this.multiDrawUpdate = true;
		long startMeasureTime = System.currentTimeMillis();
		RMDbgLog.i("RMINFO", "History: init multidraw start " + initLayout + " " + myName);
		
		if( this.multiDraw != null)
			this.multiDraw.setVisibility(View.VISIBLE);
		
		int nrOfSubGraphics = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
		
		// Without premium only the first graphic is shown
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				
			}else
				nrOfSubGraphics = 1;
		}

		float density = GlobalData.getMagicDrawScale(this);

		if(initLayout == true && this.multiDrawVisible==false){
			
			this.multiDraw = new RMMultiDrawView(this );

			RelativeLayout mainRelLayout = (RelativeLayout) findViewById(R.id.RMHistory_Main_Relative_Layout);
			LinearLayout drawContainer = new LinearLayout(this);
			
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
	 		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

			drawContainer.setLayoutParams(containerParams);
			drawContainer.setOrientation(LinearLayout.VERTICAL);
			drawContainer.addView(this.multiDraw);

			mainRelLayout.addView(drawContainer);
			
			RMTableBackgroundBuilder bg = new RMTableBackgroundBuilder();
			bg.activity =  this;
			
			// Frame size is the screen metrics less the action bar height in width and the status
			// bar height in height.
			int mainFrameWidth = bg.getMetricsWidth();
			int mainFrameHeight = bg.getMetricsHeight();
			
			
			int statusBarHeight = GlobalData.getStatusBarHeight(); 
			
			mainFrameWidth = mainFrameWidth - GlobalData.getActionBarHeight();
			mainFrameHeight = mainFrameHeight - statusBarHeight;
			
			this.scalePanHandler = 1.0f;
			
			this.scaleMode = 1;
			for(int cntr=0;cntr<nrOfSubGraphics;cntr++){
				this.arrayYOffsets[cntr] = 0.0f; 
			}
			
			// For a picked date the window runs from that local day's midnight for 24 hours; the
			// 24-hour mode keeps the window set in onStart.
			if(this.showDataLast24Hours == false){
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, this.mYear);
				c.set(Calendar.MONTH, this.mMonth);
				c.set(Calendar.DAY_OF_MONTH, this.mDay);
				c.set(Calendar.HOUR, 0); 
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				Date dateStart = c.getTime();
				utcSeconds = dateStart.getTime()/1000;
				utcSecondsStop = utcSeconds + 24*60*60;
			}
			
			this.multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));
			this.multiDraw.RMMultiDrawViewInit( mainFrameWidth, mainFrameHeight, false );
			this.multiDraw.initDone = true;
		}

		RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds) );
		
		float filterTimeScale = (float)(this.utcSecondsStop-this.utcSeconds);
		
		float frameMargin = 30*density;
		
		float graphicWidth = this.multiDraw.drawFrameWidth - 60*density;
		
		// Converts the 30·density pixel margin on each side into seconds at the current scale. For
		// example, a one-day window (86400 s) with density 2 and drawFrameWidth 1920 gives
		// frameMargin 60 and graphicWidth 1800, so 86400·60/1800 = 2880 s is added before the start
		// and after the stop.
		long addedSecondsPanLeftRight = (int)(filterTimeScale*(frameMargin/graphicWidth));

		
		ArrayList<UNIT_ENUM_TYPE> arrayUnits = GlobalData.deviceGetMeasurementUnitArray(this.sensorType);

		float lastMinValue=0.0f;
		float lastMaxValue=1.0f;
		int minMaxInit = 1;
		
		// Each layer's vertical range covers the in-window values of this layer, if shown, and of
		// every other shown layer with the same unit, so layers sharing a unit share a scale.
		// Values equal to 0xAA0A, 0xFF0F or MISSING_FLOAT_VALUE are left out. When no value
		// qualifies, the previous layer's final scale ends carry over, and 0 to 1 for the first
		// layer.
		for(int index=0;index<nrOfSubGraphics;index++){
						
			int dataIndex = this.swapPositionForType(index);
			
			UNIT_ENUM_TYPE unitOfMe  = arrayUnits.get(dataIndex);
			int cntrMeasurementsInRange = 0;
			
			if( this.arrayShowMeasurements[index]>0){
				
				// find the local min and the local max for this measurements
				for (int cntrM = 0; cntrM < arrayMeasurements.size(); cntrM++) {
					RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(cntrM);

					float yValue = mesRec.getValueForPosition(dataIndex, this.sensorType);
					
					if( mesRec.ts <= this.utcSecondsStop && 
						mesRec.ts >= this.utcSeconds ){
						if(	yValue != 0xAA0A && 
							yValue != 0xFF0F && 
							yValue != RMMeasurementRecord.MISSING_FLOAT_VALUE){
							if(cntrMeasurementsInRange==0){
								lastMinValue = yValue;
								lastMaxValue = yValue;
								cntrMeasurementsInRange = 1;
							}else{
								if(yValue<lastMinValue)
									lastMinValue = yValue;
								if(yValue>lastMaxValue)
									lastMaxValue = yValue;
							}
						}
					}
					
					// Records are sorted by time, so the scan stops at the first one past the
					// window.
					if( mesRec.ts > this.utcSecondsStop )
						break;
				}
			}

			
			// find the local min and the local max for all the other measurements with the same unit
			for(int cntr1=0;cntr1<nrOfSubGraphics;cntr1++){
				
				int dataIndex1 = this.swapPositionForType(cntr1);
				
				UNIT_ENUM_TYPE unitOfMe1  = arrayUnits.get(dataIndex1);
				
				if( dataIndex1 != dataIndex && unitOfMe1 == unitOfMe && this.arrayShowMeasurements[cntr1]>0 ) {
					
					for (int cntrM = 0; cntrM < arrayMeasurements.size(); cntrM++) {
						RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(cntrM);
		
						if( mesRec.ts <= this.utcSecondsStop && 
							mesRec.ts >= this.utcSeconds ){
							float yValue = mesRec.getValueForPosition(dataIndex1, this.sensorType);
							if(	yValue != 0xAA0A && 
								yValue != 0xFF0F && 
								yValue != RMMeasurementRecord.MISSING_FLOAT_VALUE){
								if(cntrMeasurementsInRange==0){
									lastMinValue = yValue;
									lastMaxValue = yValue;
									cntrMeasurementsInRange = 1;
								}else{							
									if(yValue<lastMinValue)
										lastMinValue = yValue;
									if(yValue>lastMaxValue)
										lastMaxValue = yValue;
								}
							}
						
							if( mesRec.ts > this.utcSecondsStop )
								break;
						}
					}
				}
			}
			
			// A flat curve gets a range of 1 so the scale does not collapse.
			if(lastMinValue==lastMaxValue){
				lastMaxValue += 1.0f;
			}
			
			this.minLastValue = lastMinValue;
			this.maxLastValue = lastMaxValue;
			
			float yScale = this.yScaleFactor;
			float yOffset = this.arrayYOffsets[index];
			
			// Scale ends become whole numbers with margin, shifted by the layer's offset: values
			// 5.4 to 8.7 with scale 1 and offset 0 give 4 to 10, and offset 1 gives 3 to 9, which
			// lifts the curve.
			lastMinValue = (int)(lastMinValue*yScale)-1-yOffset; 
			lastMaxValue = (int)(lastMaxValue*yScale)+2-yOffset;
			
			// define the color of the line
			int drawColor = Color.WHITE;
		
			// Type 07's four layers are blue, orange, yellow and green; other types use blue,
			// yellow, orange and cyan.
			if(this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H){
				if(index==0) drawColor = GlobalData.globalBlueColor;
				if(index==1) drawColor = GlobalData.globalOrangeColor;
				if(index==2) drawColor = Color.YELLOW;
				if(index==3) drawColor = Color.GREEN;
			}else{
				if(index==0) drawColor = GlobalData.globalBlueColor;
				if(index==1) drawColor = Color.YELLOW;
				if(index==2) drawColor = GlobalData.globalOrangeColor;
				if(index==3) drawColor = Color.CYAN;
			}
			
			float footerHeight = 50.0f*density;
			
			// Headroom above the data sized to frameMargin pixels and padding below sized to footerHeight
			// pixels, both in value units. For example, a range of 8 with frameMargin 60, footerHeight 100
			// and a frame height of 1000 gives 8·60/840 ≈ 0.57 on top and 8·100/840 ≈ 0.95 at the
			// bottom.
			float graphicScaleFactor =  (lastMaxValue-lastMinValue)*frameMargin/(this.multiDraw.drawFrameHeight-(frameMargin+footerHeight));
			float graphicPaddingSpace =  (lastMaxValue-lastMinValue)*footerHeight/(this.multiDraw.drawFrameHeight-(frameMargin+footerHeight));
			
			if(initLayout == true && this.multiDrawVisible==false ){

				String layerName = "Layer " + index;

				// The x range is widened by the margin seconds on both sides and the y range by
				// the footer padding below and the header headroom above.
				boolean result = this.multiDraw.addDrawView(	utcSeconds-addedSecondsPanLeftRight, utcSecondsStop+addedSecondsPanLeftRight, 
																(lastMinValue-graphicPaddingSpace), (lastMaxValue+graphicScaleFactor), drawColor, layerName);
				if(index!=0){
					this.multiDraw.arrayGraphs.get(index).clearBitmapAlways = 0; 
				}
				if (result == false) {
					minMaxInit = 0;
				}
			}else{
				// Later calls keep the layer and only change its bounds.
				RMRemoteDrawView rmDraw = this.multiDraw.arrayGraphs.get(index);
				rmDraw.xLeft = utcSeconds-addedSecondsPanLeftRight;
				rmDraw.xRight = utcSecondsStop+addedSecondsPanLeftRight;
				rmDraw.yBottom = (lastMinValue-graphicPaddingSpace);
				rmDraw.yTop = (lastMaxValue+graphicScaleFactor);
				rmDraw.updateScaleXY();
			}
		}
		
		// Footer and info layers share the layers' x range; their y range is the last layer's
		// scale ends widened by 10 %.
		if(initLayout == true && this.multiDrawVisible==false ){
			boolean result = this.multiDraw.addFooterLayer(	utcSeconds-addedSecondsPanLeftRight, utcSecondsStop+addedSecondsPanLeftRight, 
					lastMinValue*0.9f, lastMaxValue*1.1f);
			this.multiDraw.footerLayer.drawDirectly = 0;
			
			if (result == false) {
				minMaxInit = 0;
			}
			
			result = this.multiDraw.addInfoLayer(	utcSeconds-addedSecondsPanLeftRight, utcSecondsStop+addedSecondsPanLeftRight, 
													lastMinValue*0.9f, lastMaxValue*1.1f);
			this.multiDraw.draw_frame_top = frameMargin;
			this.multiDraw.draw_frame_left_right = frameMargin;
			if (result == false) {
				minMaxInit = 0;
			}

			if(minMaxInit==1){
				// Touch x is converted from view pixels to the info layer's bitmap pixels: a 960
				// px view over a 1920 px bitmap turns x 100 into 200. Down, move and up events go
				// to panHandler, down also to tapHandler, and other events clear the cursor;
				// returning false lets the click listener still fire.
				this.multiDraw.infoLayer.imageView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent m)
		            {
						int actionCode = m.getAction();
						if(	m.getAction() == MotionEvent.ACTION_DOWN || 
							m.getAction() == MotionEvent.ACTION_UP || 
							m.getAction() == MotionEvent.ACTION_MOVE ){
							float xPoint = m.getX();
							float yPoint = m.getY();
							float xScaled = (xPoint/((float)multiDraw.infoLayer.imageView.getWidth()/multiDraw.infoLayer.bitmapWidth));

							panHandler( xScaled, yPoint );
							if(m.getAction() == MotionEvent.ACTION_DOWN){
								tapHandler( xPoint, yPoint );
							}
						}else{
							RMDbgLog.i("RMINFO", "onTouch Motion event " + actionCode);
							multiDraw.infoLayer.insertElementByString("d;");
							multiDraw.infoLayer.insertElementByString("u;");
						}
						
						return false;
		            }
		        });
				
				// A click restarts the fade-out and ends any drag accumulation; drawScrollX −1
				// stops edge scrolling.
				this.multiDraw.infoLayer.imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RMDbgLog.i("RMINFO", "onClick  Event");
						fadeoutCounter = FADEOUT_TIME;
						xIsScrolling =false;
						yIsScrolling = false;
						drawScrollX = -1; 
					}
				});
			}
		}else{
			this.multiDraw.infoLayer.xLeft = utcSeconds-addedSecondsPanLeftRight;
			this.multiDraw.infoLayer.xRight = utcSecondsStop+addedSecondsPanLeftRight;
			this.multiDraw.infoLayer.yBottom = lastMinValue*0.9f ;
			this.multiDraw.infoLayer.yTop = lastMaxValue*1.1f;
			this.multiDraw.infoLayer.updateScaleXY();
		}
		
		if(initLayout == true && this.multiDrawVisible==false  && minMaxInit==1 ){

			this.multiDraw.addMenu(this.multiDraw.drawFrameWidth, GlobalData.URL_INFO_GRAPHIC);
			
			this.multiDraw.buttonMenuLayout.setOnClickListener(this.actionShowHideMenu);
			this.multiDraw.buttonSnapshotLayout.setOnClickListener(this.actionCaptureMultidraw);
			this.multiDraw.buttonShowValuesLayout.setOnClickListener(this.actionChangeScroll);
			this.multiDraw.buttonAverageLayout.setOnClickListener(this.actionChangeAverage);
			this.multiDraw.buttonInfoLayout.setOnClickListener(this.actionShowHideInfo);

			// The day button is checked before the listener is attached, so the initial check does
			// not rescale; later checks pass the child index as the scale mode.
			int selectedButtonNr = this.multiDraw.segmentButton2.getId();
		    this.multiDraw.segmentTimeScale.check( selectedButtonNr );
		    this.multiDraw.segmentTimeScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		            for(int i = 0; i < group.getChildCount(); i++) {
		                if(group.getChildAt(i).getId() == checkedId){
		                	RMDbgLog.i("RMINFO","Radio check index " + i + " checkedId: " + checkedId); 
		                	actionScaleMultidraw( i ); 
		                	break;
		                }
		            }
		            
	                if( GlobalData.globalTheme.themeNr != 0 ){
                		((SegmentedRadioGroup) group).updateTextColors();
		            }
		        }
		    });
			
			this.multiDraw.buttonCloseLayout.setOnClickListener(this.actionShowHideInfo);
			this.multiDraw.menuHidden = false;
			
			this.multiDraw.fadeMenu();
			
			// From −1, incrementFilter lands on 0, sets the label to N=1 and redraws through a
			// nested initMultiDraw(false) while multiDrawVisible is still false.
			this.nFilter = -1;
			this.incrementFilter();

		}
		
		long updateMeasurementsTime = System.currentTimeMillis();
		
		// Each layer's commands are rebuilt; the footer commands contributed by all layers are
		// closed once afterwards with "u;".
		for(int index=0;index<nrOfSubGraphics;index++){
			this.updateMultidrawLayer(index);
		}

		if(initLayout==true)
			this.multiDrawVisible = true;
		
		// The list part of the screen is hidden while the graph is up.
		findViewById(R.id.RMHistory_Main_Layout2).setVisibility(View.GONE);
		
		this.multiDraw.footerLayer.insertElementByString("u;");
		
		long loopTime = System.currentTimeMillis();

		RMDbgLog.i("RMINFO", "History: time for redraw layers:" + (loopTime - startMeasureTime) + " ms");
		RMDbgLog.i("RMINFO", "History: init multidraw time 2:" + (loopTime - updateMeasurementsTime) + " ms");
		
			
		this.multiDraw.invalidate();
		this.multiDrawUpdate = false;
	}
	
	/**
	 * Maps a layer index to a data position; type 09 swaps 1 and 2, so its layer 1 draws position
	 * 2 and layer 2 position 1, and the mapping is its own inverse.
	 */
	int swapPositionForType(int index){
		int dataIndex = index;  
		if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
			if (index == 1)
				dataIndex = 2;
			else if (index == 2)
				dataIndex = 1;
		}
		return dataIndex;
	}
	
	/**
	 * Cycles the half-width from 0 to 8 and back; the label shows 2·nFilter+1, so nFilter 3 reads
	 * N=7.
	 */
	void incrementFilter(){
		this.nFilter++;
		if(this.nFilter>8)
			this.nFilter = 0;
		
		String strInfo = String.format(Locale.ENGLISH,"N=%d", this.nFilter*2+1);
		this.multiDraw.labelAverage.setText(strInfo);
		
		this.initMultiDraw( false, "incrementFilter footer" );
	}
	
	/**
	 * Taps in the header pick a layer by splitting the layer width into equal columns: width 1800
	 * with 3 layers gives 600 px columns, so x 700 selects layer 1. Its display mode steps down,
	 * wrapping from 0 to 2, and the graph is redrawn; taps lower down only store the position.
	 */
	void tapHandler(float pointX, float pointY){
		
		pointY = pointY*this.scalePanHandler;
		pointX = pointX*this.scalePanHandler;
		this.drawScrollX = pointX;
		this.drawScrollY = pointY;
		
		float graphWidth = this.multiDraw.infoLayer.width;
		
		// a tap into the header toggles the display mode of the measurement below it
		if(pointY<this.multiDraw.draw_frame_top){
			int nrOfSubGraphics = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
			
			if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
				if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
					
				}else
					nrOfSubGraphics = 1;
			}
		
			if(nrOfSubGraphics>0){
				float layerWidth = (graphWidth/nrOfSubGraphics);
				
				int index = (int) (pointX/layerWidth);
				
				if(index<this.multiDraw.arrayGraphs.size()){
					
					this.arrayShowMeasurements[index]--;
					if(this.arrayShowMeasurements[index]<0)
						this.arrayShowMeasurements[index]=2;
					
					this.initMultiDraw( false, "tapHandler header" );
				}
			}
			return;
		}
	}
	
	/**
	 * In value mode the touch moves the cursor, and leaving the layer's width hides it and starts
	 * the fade-out; in scroll mode it goes to updateScrolling. x arrives already in bitmap pixels,
	 * so only y is scaled here.
	 */
	void panHandler(float pointX, float pointY){
		
		pointY = pointY*this.scalePanHandler;
		
		if(multiDraw==null)
			return;

		if(this.showValues){
			this.drawScrollX = pointX;
			this.drawScrollY = pointY;
		
			if( pointX < 0 || pointX >= this.multiDraw.infoLayer.width ) {
				this.drawScrollX = -1; 
				this.fadeoutCounter = FADEOUT_TIME;
				return;
			}
	    
			RMDbgLog.i("RMINFO", String.format("X %.1f",pointX));
	    
			this.updateMeasurementInfo( pointX, pointY );
	    
		}else{
			this.updateScrolling( pointX, pointY );
		}
	}
	
	/**
	 * Rewrites the info layer: a red cursor line at the touch and the time under it, then, for the
	 * first record at or after that time, a green line, a box with the record's time and each
	 * shown value, and a guide line and dot on each shown curve. With no record at or after that
	 * time only the cursor and time are drawn.
	 */
	void updateMeasurementInfo( float pointX, float pointY ){
		
		float densityScale = GlobalData.getMagicDrawScale(this);
		// The first commands clear the layer and start a new path.
		this.multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
		this.multiDraw.infoLayer.insertElementByString("d");
		this.multiDraw.infoLayer.insertElementByString("n"); // Force new line
		this.multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");
		this.multiDraw.infoLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
				pointX, 0.0f, pointX, this.multiDraw.infoLayer.height));
		
		float fontSize = 14f*densityScale;
		
		// keep the info box inside the graphic
		float infoX = 30.0f;
		// The box anchor stays 30 px inside either edge of the layer.
		if( !(pointX < 30.0f) ){
			if( pointX > this.multiDraw.infoLayer.width-30.0f )
				infoX = this.multiDraw.infoLayer.width-30.0f;
			else
				infoX = pointX;
		}
		
		long timeDisplay = (long) this.multiDraw.infoLayer.convertXPixelToValue(infoX);
		
		int numberOfValuesToShow = GlobalData.deviceGetNrOfMeasurements(this.sensorType); 
		
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				
			}else
				numberOfValuesToShow = 1;
		}
		
		float frameInfoWidth = 80f*densityScale;
		float frameInfoHeight= (numberOfValuesToShow+1)*fontSize;

		float frameInfoCenterY = pointY - this.multiDraw.drawFrameHeight/4;
		// The box follows the cursor at 0.8 of its speed, so infoX 1000 places it at 810; its
		// centre sits a quarter of the frame height above the touch.
		float rightHorizontal = 0.8f*infoX + 10.0f;
		String strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(timeDisplay);
		String strTimeDate;
		
		// Left of centre the time text is left-aligned right of the box; right of centre it is
		// right-aligned to the left.
		if(infoX<this.multiDraw.infoLayer.width/2.0f)
			strTimeDate = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", rightHorizontal+90*densityScale, frameInfoCenterY + frameInfoHeight/2 - fontSize/2, fontSize, strDate);
		else
			strTimeDate = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", rightHorizontal-10*densityScale, frameInfoCenterY + frameInfoHeight/2 - fontSize/2, fontSize, strDate);
			
		this.multiDraw.infoLayer.insertElementByString(strTimeDate);
		for(int cntrMes=0;cntrMes<this.arrayMeasurements.size();cntrMes++){
			RMMeasurementRecord mesRec = (RMMeasurementRecord) this.arrayMeasurements.get(cntrMes);
			
			// Records are sorted, so the first one reached is the nearest at or after the cursor
			// time.
			if(mesRec.ts>=timeDisplay){

				RMRemoteDrawView graph = this.multiDraw.arrayGraphs.get(0);
				float yValue = mesRec.getValueForPosition( 0, this.sensorType );
				Point p = graph.convertValueToPixel(mesRec.ts, yValue);
				
		        this.multiDraw.infoLayer.insertElementByString("c;0;1;0;1");
				
				this.multiDraw.infoLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
						(float)p.x, 0.0f, (float)p.x, this.multiDraw.infoLayer.height));
				
				this.multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
				this.multiDraw.infoLayer.insertElementByString(String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1",
						rightHorizontal, frameInfoCenterY, frameInfoWidth, frameInfoHeight));
			
				this.multiDraw.infoLayer.insertElementByString("c;0;0.8;0;1");
			
				strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				if(infoX<this.multiDraw.infoLayer.width/2.0f)
					strTimeDate = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", rightHorizontal+90*densityScale, frameInfoCenterY + frameInfoHeight/2 + fontSize/2, fontSize, strDate);
				else
					strTimeDate = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s",    rightHorizontal-10*densityScale, frameInfoCenterY + frameInfoHeight/2 + fontSize/2, fontSize, strDate);

				this.multiDraw.infoLayer.insertElementByString(strTimeDate);
				
				for(int me=0;me<numberOfValuesToShow;me++){
					
					int swapPos = swapPositionForType(me);
					if( this.arrayShowMeasurements[me]>0){
						
						int dataIndex = swapPositionForType(me);
						
						graph = this.multiDraw.arrayGraphs.get(me);
					
						// The layer colour is queued at alpha 0.4 for the horizontal guide and at
						// 1.0 for the dot.
						ColorRecord newColor = new ColorRecord();
						newColor.r = graph.baseColor.r;
						newColor.g = graph.baseColor.g;
						newColor.b = graph.baseColor.b;
						newColor.a = 0.4f;
						
						this.multiDraw.infoLayer.processedParameterArray.add(newColor);
					
						yValue = mesRec.getValueForPosition( dataIndex, this.sensorType );
					
						p = graph.convertValueToPixel(mesRec.ts, yValue);
						String strLine = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, (float)p.y, this.multiDraw.infoLayer.width, (float)p.y );
						this.multiDraw.infoLayer.insertElementByString( strLine );
					
						newColor = new ColorRecord();
						newColor.r = graph.baseColor.r;
						newColor.g = graph.baseColor.g;
						newColor.b = graph.baseColor.b;
						newColor.a = 1.0f;
						
						this.multiDraw.infoLayer.processedParameterArray.add(newColor);
					
						// An arc from 0 to 6.3 radians, just over a full turn, gives a circle of
						// radius 5·density at the value.
						String myCommand =	String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.0f;0.0;6.3;0;0", (float)p.x, (float)p.y, 5 * densityScale);
						this.multiDraw.infoLayer.insertElementByString( myCommand );
					
						yValue = mesRec.getValueForPosition( dataIndex, this.sensorType );

						String myFormat;
						
						String grid_string;
						// For type 04, data position 2 shows one of two localized texts depending
						// on whether it is zero; all other values use the cursor format and unit
						// string.
						if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && swapPos==2){
							if(yValue==0)											
								myFormat = this.NSLocalizedString(R.string.SENSOR_08);
							else
								myFormat = this.NSLocalizedString(R.string.SENSOR_09);
							
							grid_string = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", rightHorizontal+40*densityScale, frameInfoCenterY + ((float)me + 0.5)*fontSize, fontSize, myFormat);
						}else{
							myFormat = GlobalData.getFormattedValueString( swapPos , this.arrayFormatScrollStr, yValue);
							myFormat = myFormat + this.arrayUnitsStr.get( swapPos );
							grid_string = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", rightHorizontal+40*densityScale, frameInfoCenterY + ((float)me + 0.5)*fontSize, fontSize, myFormat);
						}
						
						this.multiDraw.infoLayer.insertElementByString(grid_string);
					}
				}
				
				break;
			}
		}

		// "u" closes the info layer's commands.
		this.multiDraw.infoLayer.insertElementByString("u");
	}
	
	/**
	 * Scrolls the window while the last touch rests in the left or right edge band, 30·density px
	 * wide, below y 50. Speed grows with depth into the band: density 2 and x 4 give (60−4)/7 = 8
	 * units, 8 hours in day mode. Crossing the loaded data loads that day instead of redrawing.
	 */
	void scrollLeftRight(){
		float densityScale = GlobalData.getMagicDrawScale(this);
		int frameInfoWidth = (int) (densityScale*1.0f*30f);   
		int timeScale = 0;
		
		// One scroll unit is 6 hours in week mode, 1 hour in day mode and 3 minutes in hour mode.
		switch (this.scaleMode) {
		case 0: timeScale = 6*60*60; break; // week
		case 1: timeScale = 60*60; break; // day
		case 2: timeScale = 3*60; break; // hour
		}
		
		float xPoint = this.drawScrollX;
		float yPoint = this.drawScrollY;
		
		if( xPoint <= 0 ) return;
		if( yPoint <= 50 ) return;
		
		if( xPoint >= frameInfoWidth && xPoint < this.multiDraw.infoLayer.width-frameInfoWidth)
			return;
		
		long myStartDate, myEndDate;
		
		// Search the current interval from the available data
		
		myStartDate = utcSeconds;
		
		// The loaded span runs from the first to the last record; with no records it is the window
		// itself.
		if (this.arrayMeasurements.size()>0)
			myStartDate = ((RMMeasurementRecord) this.arrayMeasurements.get(0)).ts;
		
		myEndDate = utcSecondsStop;
		if (this.arrayMeasurements.size()>0) {
			myEndDate   = ((RMMeasurementRecord) this.arrayMeasurements.get(this.arrayMeasurements.size()-1)).ts;
		}
		
		Date nowReally = new Date();
		long utcSecondsNow = nowReally.getTime() / 1000;
				
		if( xPoint < frameInfoWidth){
			
			int scrollAmount = (int) (frameInfoWidth-xPoint);
			scrollAmount = scrollAmount/7;
			
			if( GlobalData.markerUpdateHistory != 1 ){
			
				Date dateOfDisplayed;
				
				// The lower limit lies nrOfHistoryDays before now; a left step is taken only while
				// the start is no more than one step before it.
				long historyStart = (utcSecondsNow - this.nrOfHistoryDays*24*60*60);
					
				// if the scroll date is smaller then the lower limit, continue to scroll
				if (this.utcSeconds >= historyStart-(timeScale*scrollAmount)) {

					RMDbgLog.i("RMINFO", "History: Scroll left");
			
					this.utcSeconds -= timeScale*scrollAmount;
					this.utcSecondsStop -= timeScale*scrollAmount;
			
					// Check for data outside the available data
					if (this.utcSeconds < myStartDate){
							
						// The day holding the new start is loaded, and the handler merges it into
						// the graph.
						dateOfDisplayed = new Date(this.utcSeconds*1000);
						datePickerHistory = GlobalData.RMsetDate(dateOfDisplayed, 0, 0, 0);
						this.loadMeasurementsforDate(this.datePickerHistory);
					}else{
						this.initMultiDraw( false, "scroll left" );
						if(this.showValues)
							this.updateMeasurementInfo( this.drawScrollX, this.drawScrollY );
					}
				}
			
				// datePickerHistory follows the shown start day after every left scroll attempt.
				dateOfDisplayed = new Date(this.utcSeconds*1000);
				this.datePickerHistory  = GlobalData.RMsetDate(dateOfDisplayed, 0, 0, 0);
				
			}
		}else{ 
			
			if( GlobalData.markerUpdateHistory != 1 ){
				int scrollAmount = (int) ((xPoint-(this.multiDraw.infoLayer.width-frameInfoWidth))/7.0f);
				// The right step shrinks one unit at a time until the moved stop stays before now;
				// if no amount fits, nothing scrolls.
				while(scrollAmount>0){	
					if ((this.utcSecondsStop) < utcSecondsNow-(timeScale*scrollAmount)) {
						
						Date dateOfDisplayed;
						RMDbgLog.i("RMINFO", "History: Scroll right");
						
						this.utcSeconds += (timeScale*scrollAmount);
						this.utcSecondsStop += (timeScale*scrollAmount);
						
						dateOfDisplayed = new Date(this.utcSecondsStop*1000);
						
						// Check for data outside the available data
						if (this.utcSecondsStop > myEndDate) {
							
							Date nowReally2 = new Date();
							long utcSecondsNow2 = nowReally2.getTime() / 1000;

							// Past the loaded end, the next day is loaded only when the tracked
							// day plus one day is not in the future.
							long utcDateOfUsedDate = (this.datePickerHistory.getTime() / 1000)+24*60*60;
							
							if( utcDateOfUsedDate <= utcSecondsNow2 ){

								this.datePickerHistory = GlobalData.RMsetDate(dateOfDisplayed, 0, 0, 0);
								this.loadMeasurementsforDate(this.datePickerHistory);
							}

						}else {
							this.initMultiDraw( false, "scroll right" );
							if(this.showValues)
								this.updateMeasurementInfo( this.drawScrollX, this.drawScrollY );
						}
						this.datePickerHistory = GlobalData.RMsetDate(dateOfDisplayed, 0, 0, 0);
						scrollAmount = 0; 
					}else{
						scrollAmount--;
					}
				}
			}
		}
	}

	/**
	 * Scroll mode: vertical drags shift layer offsets and horizontal drags scroll the window, each
	 * once enough movement has accumulated.
	 */
	void updateScrolling(float pointX, float pointY) {
		
		// Check if Y AXE Scrolling has to be done	
		if(this.yIsScrolling){
			// Upward finger movement gives a positive delta.
			this.yDeltaScroll += (this.yLastValue-pointY);
		}else{
			this.yDeltaScroll = 0.0f;
			this.yIsScrolling = true;
		}
		
		this.yLastValue = pointY;
		
		
		// Check if X AXE Scrolling has to be done
		
		if(this.xIsScrolling){
			this.xDeltaScroll += (this.xLastValue-pointX);
		}else{
			this.xDeltaScroll = 0.0f;
			this.xIsScrolling = true;
		}
		this.xLastValue = pointX;
		
		int nrOfSubGraphics = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
		
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				
			}else
				nrOfSubGraphics = 1;
		}
		
		boolean result = false;
		
		for( int cntr=0;cntr<nrOfSubGraphics;cntr++){
			
			if(this.isInScrollYRange(cntr, pointX, pointY)==true){				
						
				// More than 10 px accumulated in a layer's scroll area shifts its offset by one
				// scale step; the delta restarts once any layer moved.
				if( this.yDeltaScroll > 10 ){
					this.arrayYOffsets[cntr] += this.yScaleFactor;
					this.initMultiDraw( false, "panHandler" );
					result = true; 
				}else  if( this.yDeltaScroll < -10 ){
					this.arrayYOffsets[cntr] -= this.yScaleFactor;
					this.initMultiDraw( false, "panHandler" );
					result = true; 
				}
			}
		}
		if(result==true)
			this.yDeltaScroll = 0.0f;
		
		if(this.isInScrollXRange(pointX, pointY)){
			// A leftward drag of one stripe width scrolls one step later in time and a rightward
			// one earlier. drawScrollX is put 10 px into the matching edge band so scrollLeftRight
			// takes a single unit (10/7 = 1), then 10 px outside it so the timer does not keep
			// scrolling; drawScrollY 100 passes its y check.
			if( this.xDeltaScroll > this.widthBackgroundStripes ){
				this.xDeltaScroll = this.xDeltaScroll-this.widthBackgroundStripes;
				this.drawScrollY = 100;
				this.drawScrollX = this.multiDraw.infoLayer.width-this.multiDraw.draw_frame_left_right+10;
				this.scrollLeftRight();
				
				this.drawScrollX = this.multiDraw.infoLayer.width-this.multiDraw.draw_frame_left_right-10;
			}else if( this.xDeltaScroll < -this.widthBackgroundStripes ){
				this.xDeltaScroll = this.xDeltaScroll+this.widthBackgroundStripes;
				this.drawScrollY = 100;
				this.drawScrollX = this.multiDraw.draw_frame_left_right-10;
				this.scrollLeftRight();
				
				this.drawScrollX = this.multiDraw.draw_frame_left_right+10;
			}
		}
	}
	
	/**
	 * With a graphic, the left and right 30·density bands belong to fixed layers per type, for
	 * example type 07 moves layers 0 and 2 on the left and 1 and 3 on the right; other types and
	 * the middle move nothing. Without a graphic every layer moves.
	 */
	boolean isInScrollYRange( int index, float pointX, float pointY){
		boolean result = false;
		float xRightEndPoint = this.multiDraw.infoLayer.width;
		float offsetInPixel = this.multiDraw.draw_frame_left_right;
		
		if(GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)){
			
			if( pointX >= xRightEndPoint-offsetInPixel && pointX < xRightEndPoint ){
				switch (this.sensorType) {
					
				case SENSOR_ID_18_TYPE_P_T_H:
					if( index == 1 || index == 2 )
						result = true;
					break;
				case SENSOR_ID_01_TYPE_T_TP:
				case SENSOR_ID_03_TYPE_T_H:
				case SENSOR_ID_0E_TYPE_T_H:
					if( index == 1 )
						result = true;
					break;
				case SENSOR_ID_07_TYPE_T_H_T_H:
					if( index==1 || index==3 )
						result = true;
					break;
				case SENSOR_ID_09_TYPE_T_TP_H:
					if( index==2 )
						result = true;
					break;
				default:
					break;
				}
			}
			
			if( pointX >= 0 && pointX < offsetInPixel ){
				switch (this.sensorType) {
				case SENSOR_ID_18_TYPE_P_T_H:
					if( index == 0 )
						result = true;
					break;
				case SENSOR_ID_01_TYPE_T_TP:
				case SENSOR_ID_03_TYPE_T_H:
				case SENSOR_ID_0E_TYPE_T_H:
					if( index == 0 )
						result = true;
					break;
				case SENSOR_ID_07_TYPE_T_H_T_H:
					if( index==0 || index==2 )
						result = true;
					break;
				case SENSOR_ID_09_TYPE_T_TP_H:
					if( index==0 || index==1 )
						result = true;
					break;
				default:
					break;
				}
			}
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Horizontal drags are accepted anywhere on the graph.
	 */
	boolean isInScrollXRange( float pointX, float pointY){
		boolean result = true;
		
		return result;
	}

    /**
     * Display density from the resources' metrics.
     */
    float getDensityScale(){
    	float result = 1.0f;
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	result = metrics.density;
    	return result;
    }
    
	/* ================================================================
	 * 
	 * 			SEGMENTED BUTTON   :historybutton
	 * 
	 * ================================================================ */ 

	void actionChannelChanged( int selectedIndex ) {
		// The channel is kept in GlobalData, where onResume reads it back; list rows are redrawn
		// if the list is shown.
		GlobalData.typ11SelectedChannel = selectedIndex;
		if(eventAdapter!=null)
			if(multiDrawVisible==false){
				eventAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Toggles value mode and restarts drag accumulation from the last touch. Leaving value mode
	 * clears the cursor on the next tick; entering it draws the cursor at the centre, 50 px below
	 * the middle, and starts the fade-out.
	 */
	void actionChangeScroll() {
		this.showValues = !this.showValues;
		
		this.multiDraw.changeScroll( this.showValues );
		
		this.yDeltaScroll = 0f;
		this.xDeltaScroll = 0f;
		this.yLastValue = this.drawScrollY;
		this.xLastValue = this.drawScrollX;
		
		if(this.showValues == false){
			this.fadeoutCounter = 1;
		}else{
			this.fadeoutCounter = FADEOUT_TIME;
			this.updateMeasurementInfo(this.multiDraw.infoLayer.width/2f, this.multiDraw.infoLayer.height/2.0f+50f);
		}
	}
	
	/**
	 * The menu is hidden while the capture is drawn and shown again afterwards.
	 */
	void hideMenuTakeScreenshot() {
		this.multiDraw.hideMenu( true );
		this.multiDraw.invalidate();
		shootSound();
		takeScreenShootAndStore(this.multiDraw);
		this.multiDraw.hideMenu( false );
	}
	
	/**
	 * Plays the system camera click only when notification volume is above zero; the player
	 * releases itself when playback completes.
	 */
	public void shootSound()
	{
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    int volume = audioManager.getStreamVolume( AudioManager.STREAM_NOTIFICATION);
	    if (volume != 0)
	    {
	        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
	        if (mediaPlayer != null) {
	            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
	            mediaPlayer.start();
	        }
	    }
	}

	
	/**
	 * Measures and lays the view out at exactly the screen's pixel size, then draws it into a new
	 * ARGB_8888 bitmap of that size.
	 */
	public static Bitmap loadBitmapFromView(Context context, View v) {
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	    Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(returnedBitmap);
	    v.draw(c);
	    return returnedBitmap;
	}
	
	/**
	 * Saves the view as a JPEG at quality 90 in the public Downloads directory, named after the
	 * current time in milliseconds, and shows the user the path; write errors go to the error
	 * page.
	 */
	public void takeScreenShootAndStore( View view ){
		
		
		Bitmap bitmap = loadBitmapFromView(this, view);
		
		File myFile =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String mPath = myFile.getPath() + File.separator + "screen_" + System.currentTimeMillis() +".jpeg";
		File imageFile = new File(mPath);  

		    FileOutputStream fos;
				try {
					fos = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
					fos.flush();
					fos.close();
					String text = this.NSLocalizedString(R.string.EXPORT_42);
					text += mPath;
					GlobalData.dialogErrorOK(text, ownContext);
					
					// "sync" runs and is awaited after the file has been closed.
					String cmd = "sync";
					RunCmd( cmd, true );
				} catch (FileNotFoundException e) {
					RMDbgLog.e("RMINFO", "FileNotFoundException " + e);
					GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);
				} catch (IOException e) {
					RMDbgLog.e("RMINFO", "IOException " + e);
					GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
				}
	}	
	
	/**
	 * Runs a command through Runtime.exec; with waitFor the calling thread blocks until the
	 * process ends, and exceptions are only logged.
	 */
	public int RunCmd( String command, boolean waitFor ){
		Process process;
		int exitVal = -1; // stays -1 if the command failed or was not awaited
		try {
			if(waitFor == true){
				process = Runtime.getRuntime().exec(command);
				exitVal = process.waitFor();
			}else{
				Runtime.getRuntime().exec(command);
			}
			RMDbgLog.i("RMINFO", "cmd: " + command + " exitVal = " + exitVal);
		} catch (IOException e) {
			RMDbgLog.e("RMINFO", e.getLocalizedMessage() );
		} catch (InterruptedException e) {
			RMDbgLog.e("RMINFO", e.getLocalizedMessage() );
		}
		return exitVal;
	}

	/**
	 * Rebuilds one layer's commands: background, and for layer 0 the footer, side bars, time
	 * stripes and labels; then the value-axis labels, the footer legend and min/max, and the
	 * curve, raw or averaged. Every call opens the layer with "d;" and "n;" and closes it with
	 * "u;", while initMultiDraw closes the footer after all layers.
	 */
	void updateMultidrawLayer (int index){

		float densityScale = GlobalData.getMagicDrawScale(this);
		
		float fontSize = 12*densityScale;
		
		RMRemoteDrawView graph = this.multiDraw.arrayGraphs.get(index);
		
		RMRemoteDrawView footerLayer = this.multiDraw.footerLayer;   
			
		// Now insert the progam cycle
		graph.insertElementByString("d;");		// clip path
		graph.insertElementByString("n;");		// new path
		
		
		// Under themes other than 0 layer 0 draws "B;" instead of a dark rectangle; other layers
		// paint a near-transparent rectangle so lower layers show through. The rectangle starts
		// 30·density down and is 80·density shorter than the layer.
		if(index == 0 && GlobalData.globalTheme.themeNr != 0 ){
			graph.insertElementByString("B;");
		}else{
			// clear the background for each layer
			if(index == 0) 
				graph.insertElementByString("c;0.3;0.3;0.3;1");
			else
				graph.insertElementByString("c;0.8;0.8;0.8;0.01");
			
			graph.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
				0,(int)(densityScale*30),
				(int)graph.width, (int)(graph.height-densityScale*80))
			);
		}
		
		// COMPLETE FOOTER LAYER
		if(index == 0){
			
			// Clear footer
			footerLayer.insertElementByString("d;");
			// The footer is cleared once per redraw with layer 0, then the header band (top
			// 30·density) and footer band (bottom 50·density) are painted.
			footerLayer.insertElementByString("n;");
			if(GlobalData.globalTheme.themeNr==0){
				footerLayer.insertElementByString("c;0.1;0.1;0.1;1");
			}else{
				footerLayer.insertElementByString("c;0.1;0.1;0.1;0.01");
			}
			footerLayer.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
					0, 0,
					(int)graph.width, (int)(densityScale*30)
					)
				);
			footerLayer.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
					0, (int)(graph.height-densityScale*50),
					(int)graph.width, (int)(densityScale*50)
					)
				);
		
			// The title shows the sensor's description and ID centred near the bottom.
			footerLayer.insertElementByString( this.GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6") );						
			footerLayer.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s : %s", 
						(int)(graph.width/2),
						(int)(graph.height)-(int)(fontSize*2.0f),
						fontSize*1.5f,
						sensorRec.sensorUserDescription,
						sensorRec.sensorID
					)
				);
						
	 		String dateStringLeft = GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcSeconds);
	 	 		
	 		footerLayer.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", 
						0,
						(int)(graph.height)-(int)(fontSize*2.5f),
						fontSize,
						dateStringLeft
					)
				);
	 		
	 		// The right label uses stop−1 so it shows the last second inside the window rather
	 		// than the next day's start.
	 		dateStringLeft = GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcSecondsStop-1);
	 		
	 		footerLayer.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s", 
						(int)(graph.width),
						(int)(graph.height)-(int)(fontSize*2.5f),
						fontSize,
						dateStringLeft
					)
				);
	 		
	 		if(GlobalData.globalTheme.themeNr==0){
	 			graph.insertElementByString("c;0.1;0.1;0.1;1");
	 		}else{
	 			graph.insertElementByString("c;0;0;0;0.1");
	 		}
	 		
	 		// Side bars and stripes fill the height between the header and footer bands.
	 		int stripeHeight = (int)(graph.height)-(int)(densityScale*30)-(int)(densityScale*50);
	 		
			graph.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
				0,(int)(densityScale*30),
				(int)(densityScale*30),
				stripeHeight)
			);
			graph.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
				(int)((graph.width)-(densityScale*30)),(int)(densityScale*30),
				(int)(densityScale*30),
				stripeHeight)
			);
			
			graph.insertElementByString("c;0.2;0.2;0.2;0.5");
			// Draw time line elements
			int nrOfZones = 1;
			int nrOfLabels = 1; 
			// Zones and labels per scale: day has 24 zones with labels every 3600 s on a 24-hour
			// clock or every 7200 s on a 12-hour clock; week has 28 zones and label steps of 43200
			// s; hour has 64 zones and label steps of 225 s.
			switch (this.scaleMode) {
			case 0: nrOfZones = 28; nrOfLabels = 14; break; // week
			case 1: // day
				nrOfZones = 24;
				if( this.GlobalData.setting_GUI_use_24hour == true )
					nrOfLabels = 24;
				else
					nrOfLabels = 12;
				break;
			case 2: nrOfZones = 64; nrOfLabels = 16; break; // hour
			}
			float xSpacing = (graph.width-densityScale*60)/nrOfZones;
			float xLabelSpacing = (graph.width-densityScale*60)/nrOfLabels;
			
			this.widthBackgroundStripes = xSpacing;
			
			// Only every second zone is painted, so stripes alternate.
			for(int my_index=0;my_index<nrOfZones;my_index+=2){
				graph.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 
					(int)(densityScale*30+my_index*xSpacing),
					(int)(densityScale*30),
					(int)(xSpacing), stripeHeight) 
				);
			}
			
	 		footerLayer.insertElementByString( this.GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1") );						
			
			long utcTimeStep = this.utcSeconds;
	 		
			float textYPos = (int)(graph.height)-(int)(densityScale*50)+6;
	 		// Labels sit at every second step including the end: day mode with 24 label steps
	 		// gives 13 labels two hours apart, each with a tick.
	 		for(int my_index=0;my_index<nrOfLabels+1;my_index+=2){
				
				// Integer division first: 86400/24 = 3600 s per step, times the step index, from
				// the window start.
				long utcTimeStepCurrent = this.screenWidthInSeconds/nrOfLabels*my_index+utcTimeStep;
				
				String timeStringForLabel = GlobalData.RMgetTimeStringFromGlobalSettings(utcTimeStepCurrent);
				
	 			footerLayer.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s", 
	 					(int)(densityScale*30+my_index*xLabelSpacing),
	 					(int)(textYPos),
						fontSize,
						timeStringForLabel) 
					);
	 			
	 			footerLayer.insertElementByString( String.format(Locale.ENGLISH, "l;%d;%d;%d;%d", 
	 					(int)(densityScale*30+my_index*xLabelSpacing),
	 					(int)(textYPos-6),
	 					(int)(densityScale*30+my_index*xLabelSpacing),
	 					(int)(textYPos+3.0f)
	 					)
	 				);
	 		}
		}
		
		boolean showScaleHelpers = false;
		
		// A hidden layer still gets scale labels when it carries a shared scale: type 09 layer 1
		// when layers 0 and 1 are both shown, type 07 layer 0 when layer 0 or 2 is shown and layer
		// 3 when layer 1 or 3 is.
		if(
			( this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H ) && 
			( index == 1 && this.arrayShowMeasurements[0]>=1 && this.arrayShowMeasurements[1]>=1 )
			)
				showScaleHelpers = true;
		
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H){
			if( index == 0 && (this.arrayShowMeasurements[0]>=1 || this.arrayShowMeasurements[2]>=1 ) )
				showScaleHelpers = true;
			if( index == 3 && (this.arrayShowMeasurements[1]>=1 || this.arrayShowMeasurements[3]>=1 ) )
				showScaleHelpers = true;
		}
		
		if(this.arrayShowMeasurements[index]>=1 || showScaleHelpers==true ){	
	
			// Type 07, and type 09's first two layers, write labels in white; other layers queue
			// their line colour.
			switch (this.sensorType) {
	
			case SENSOR_ID_07_TYPE_T_H_T_H:
				graph.insertElementByString("c;1;1;1;1"); // Line color
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if(index<2){
					graph.insertElementByString("c;1;1;1;1"); // Line color
					break;
				}
				graph.processedParameterArray.add(graph.lineColor);
				break;
			default:
				graph.processedParameterArray.add(graph.lineColor);
				break;
			}
			
			float minValue = (float) graph.yBottom; 
			float maxValue = (float) graph.yTop;
			
			// Labels start at the axis bottom truncated to a whole number.
			float scaleValue = (int)minValue;
			
			float valueRange = maxValue-minValue;
			
			int nrOfReadRanges = (int) valueRange; // For example 5°C - 8°C --> 3
			if( nrOfReadRanges>9 ) nrOfReadRanges=9;
			
			// The step is the range over at most 9 parts, truncated: a range of 7.2 gives 7 parts
			// and step 1, a range of 25 gives 9 parts and step 2.
			float step = (int) (valueRange/nrOfReadRanges);
			
			// Up to n+10 candidates are tried; only those landing between 36·density from the top
			// and 50·density+6 above the bottom are written.
			for(int labelCounter=0;labelCounter<nrOfReadRanges+10;labelCounter++){
				Point p = graph.convertValueToPixel(0, scaleValue);
				if( p.y <= (int)(graph.height)-densityScale*50-6 && p.y >= (densityScale*36) ){
					String scaleString = String.format(Locale.ENGLISH,"%.1f", scaleValue);
					String scaleFormat;
					
					// Each type places labels in its own columns; an empty position string skips
					// the label.
					switch ( this.sensorType ) {
					case SENSOR_ID_18_TYPE_P_T_H:
						
						scaleFormat = this.getFormatScaleStringID18( index, p.y-6 , fontSize);
						scaleString = String.format(Locale.ENGLISH,"%.0f", scaleValue);
						
						break;
						
					case SENSOR_ID_09_TYPE_T_TP_H:
						if( index==1 && showScaleHelpers==false ){
							scaleFormat = "";
						}else
							scaleFormat = this.getFormatScaleString( index , p.y-6 , fontSize);
						break;
					case SENSOR_ID_07_TYPE_T_H_T_H:
						if( (index==1 || index==2) && showScaleHelpers==false ){
							scaleFormat = "";
						}else
							scaleFormat = this.getFormatScaleString( index , p.y-6 , fontSize);
						break;
					case SENSOR_ID_01_TYPE_T_TP:
					case SENSOR_ID_03_TYPE_T_H:
					case SENSOR_ID_0E_TYPE_T_H:
						scaleFormat = this.getFormatInfoString( index , p.y-densityScale*6 , fontSize );
						break;
					default:
						scaleFormat = "";
						break;
					}
					
					String fullFormat = "";
					
					if(scaleFormat.length()>0){
						fullFormat = String.format(Locale.ENGLISH,"%s%s", scaleFormat, scaleString);
					
						graph.insertElementByString( fullFormat );
					}
				}
				scaleValue += step;
			}
		}
		
		int dataIndex = this.swapPositionForType(index);
		
		// The footer legend uses the line colour when the layer is shown and the dot colour when
		// hidden.
		if(this.arrayShowMeasurements[index]>0){
			graph.processedParameterArray.add(graph.lineColor);
			footerLayer.processedParameterArray.add(graph.lineColor);
		}else{
			graph.processedParameterArray.add(graph.dotColor);
			footerLayer.processedParameterArray.add(graph.dotColor);
		}

		// Legend text is the value name and unit at the layer's column in the header band.
		footerLayer.insertElementByString(	String.format( "%s%s (%s)", 
				this.getFormatInfoString(index, 0, fontSize), 
				GlobalData.deviceGetValueDescriptionArray(this.sensorType).get(dataIndex), 
				this.arrayUnitsStr.get(dataIndex) ) );
		
		ArrayList<MeasurementDrawRecord> measurementsForLayer = new ArrayList<MeasurementDrawRecord>();
	
		RMMeasurementRecord minMesRec = null;
		RMMeasurementRecord maxMesRec = null;
		
		float minValue2 = 1.0f;
		float maxValue2 = 0.0f;
		int minMaxInit = 0;
		
		// Every record in the window becomes a draw point, including values equal to 0xAA0A or
		// 0xFF0F, which are only left out of min and max.
		for(int cntr=0;cntr<this.arrayMeasurements.size();cntr++){
			
			RMMeasurementRecord mesRec = (RMMeasurementRecord) this.arrayMeasurements.get(cntr);
			
			if(mesRec.ts<this.utcSeconds){
				continue;
			}
		
			if( mesRec.ts > this.utcSecondsStop)
				break;
			
			MeasurementDrawRecord mesDraw = new MeasurementDrawRecord();
			
			mesDraw.x = mesRec.ts;
			
			mesDraw.y = mesRec.getValueForPosition( dataIndex, this.sensorType );
			
			measurementsForLayer.add( mesDraw );
	
			if( mesDraw.y != 0xAA0A && 
				mesDraw.y != 0xFF0F){
				
				if( minMaxInit==0 ){
					minMesRec = mesRec;
					maxMesRec = mesRec;
					minValue2 = mesDraw.y;
					maxValue2 = mesDraw.y;
					minMaxInit = 1;
				}else{
					if (mesDraw.y < minValue2){
						minValue2 = mesDraw.y;
						minMesRec = mesRec;
					}
					if (mesDraw.y > maxValue2){
						maxValue2 = mesDraw.y;
						maxMesRec = mesRec;
					}
				}
			}
		}
		
		if( minMesRec != null && maxMesRec != null ){
			float minValue = minMesRec.getValueForPosition( dataIndex, this.sensorType );
			float maxValue = maxMesRec.getValueForPosition( dataIndex, this.sensorType );
					
			graph.processedParameterArray.add(graph.lineColor);
			
			String captionFormat = this.getFormatInfoString(index, fontSize, fontSize);
			
			String minString = GlobalData.getFormattedValueString( dataIndex, this.arrayFormatScrollStr, minValue);
			String maxString = GlobalData.getFormattedValueString( dataIndex, this.arrayFormatScrollStr, maxValue);
			
			String line;
			int nrOfValuesToPresent = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
			// Check for graphic PREMIUM 
			if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
				if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
					nrOfValuesToPresent = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
				}else
					nrOfValuesToPresent = 1;
			}
			// With four values the MIN/MAX text drops its spaces to fit the narrower columns.
			if( nrOfValuesToPresent==4 )
				line = String.format("%sMIN:%s|MAX:%s", captionFormat, minString ,maxString) ;
			else
				line = String.format("%sMIN: %s | MAX: %s", captionFormat, minString ,maxString) ;
			footerLayer.insertElementByString( line );
			// Display mode 1 adds horizontal lines at the min and max across the plot area.
			if(this.arrayShowMeasurements[index]==1){
				Point p = graph.convertValueToPixel(0, minValue);
				String minMaxLine = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int)(densityScale*30),p.y, (int)(graph.width-(densityScale*30)),p.y);
				graph.insertElementByString( minMaxLine );
			
				p = graph.convertValueToPixel(0, maxValue);
				minMaxLine = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int)(densityScale*30),p.y, (int)(graph.width-(densityScale*30)),p.y);
				graph.insertElementByString( minMaxLine );
			}
		}
	
		
		// Without a filter, shown layers draw the raw points; the hour scale uses
		// drawMeasurements, day and week drawMeasurementsLine.
		if( this.nFilter == 0 && this.arrayShowMeasurements[index]>0 ){
			if(this.screenWidthInSeconds<SCREEN_WIDTH_DAY)
				this.multiDraw.drawMeasurements( index, measurementsForLayer, true , densityScale);
			else
				this.multiDraw.drawMeasurementsLine( index, measurementsForLayer, true, densityScale);
			this.nrFilteredData = measurementsForLayer.size();
		}
		
		// Moving average over 2*nFilter+1 measurements
		
		if(this.arrayShowMeasurements[index]>0)
			graph.processedParameterArray.add(graph.lineColor);
		else
			graph.processedParameterArray.add(graph.dotColor);
		
		if( this.nFilter >= 1){
		
			graph.insertElementByString("c;1;1;1;0.3"); // Line color
			
			ArrayList<MeasurementDrawRecord> mMeasurementsToBeDrawn = new ArrayList<MeasurementDrawRecord>();
			
			float measurementSummary;

			// The window is padded at both ends by repeating the first or last point: with nFilter
			// 1 and values 10, 12, 14 the first average is (10+10+12)/3 ≈ 10.67 and the second
			// (10+12+14)/3 = 12. Points holding 0xAA0A or 0xFF0F keep their own value.
			for(int startPos=0;startPos<measurementsForLayer.size();startPos++ ){
				measurementSummary = 0;
			
				for(int cntrAverage=-this.nFilter;cntrAverage<=this.nFilter;cntrAverage++){
					MeasurementDrawRecord mRec;
					
					if( startPos+cntrAverage >= 0){
						if(startPos+cntrAverage < measurementsForLayer.size())
							mRec = measurementsForLayer.get(startPos+cntrAverage);
						else
							mRec = measurementsForLayer.get(measurementsForLayer.size()-1);
					}else{
						mRec = measurementsForLayer.get(0);
					}
					
					measurementSummary += mRec.y;
				}
				MeasurementDrawRecord curRec = measurementsForLayer.get(startPos);
				
				MeasurementDrawRecord mRec = new MeasurementDrawRecord();
				
				mRec.x = curRec.x;
				
				if(curRec.y != 0xAA0A && curRec.y != 0xFF0F){
					mRec.y = measurementSummary / ((nFilter*2)+1);
				}else{
					mRec.y = curRec.y;
				}
				mMeasurementsToBeDrawn.add(mRec);
			}
		
			// The averaged curve is drawn twice as wide in line mode.
			if( this.arrayShowMeasurements[index]>0 ) {
				if(this.screenWidthInSeconds<SCREEN_WIDTH_DAY)
					this.multiDraw.drawMeasurements( index, mMeasurementsToBeDrawn, true, densityScale );
				else
					this.multiDraw.drawMeasurementsLine( index, mMeasurementsToBeDrawn, true, 2*densityScale );
				this.nrFilteredData = mMeasurementsToBeDrawn.size();
			}
			
		}
		
		// Debug view: first and last record times with the drawn and total record counts in the
		// footer.
		if(index==0 && GlobalData.setting_show_debug_info){
			if(this.arrayMeasurements.size()>0){
				footerLayer.insertElementByString("c;1;1;1;0.6");
				
				RMMeasurementRecord mRec = (RMMeasurementRecord) this.arrayMeasurements.get(0);
				String date = GlobalData.RMgetTimeDateStringFromGlobalSettings(mRec.ts);
				
				String column_string = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;[%s -", (int)(graph.width)/2-35, 
						(int)(graph.height)-30,
						fontSize,
						date);
				footerLayer.insertElementByString( column_string );
												
				mRec = (RMMeasurementRecord) this.arrayMeasurements.get(this.arrayMeasurements.size()-1);
				date = GlobalData.RMgetTimeDateStringFromGlobalSettings(mRec.ts);
				
				column_string = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l; %s: %d / %d]", (int)(graph.width/2-35), 
						(int)(graph.height-30),
						fontSize,
						date,
						this.nrFilteredData,
						this.arrayMeasurements.size());
				footerLayer.insertElementByString( column_string );
			}
		}
		
		graph.insertElementByString("u;");// Force ending of the path
	}
	
	/**
	 * Builds the start of a text command placing a layer's caption by column: one value centred;
	 * two at left and right; three at left, centre and right; four at left, two inner columns and
	 * right. Other counts give an empty string. For width 1920 the inner columns sit at 960 ∓
	 * 239.5, that is 720.5 and 1199.5.
	 */
	String getFormatInfoString( int index, float toY , float fontSize ){
		String txt = "";
		int measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
		
		// Check for graphic PREMIUM 
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
			}else
				measurementCount = 1;
		}
		
		float myWidth = this.multiDraw.drawFrameWidth;
		
		if( measurementCount==1 ){	
			txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;c;", myWidth/2, (int)toY, (int)fontSize );
		}else if( measurementCount==2 ){	
			if( index==0 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;l;", 1.0f, (int)toY, (int)fontSize );
			}else{
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f, (int)toY, (int)fontSize );
			}
		}else if( measurementCount==3 ){
			if( index==0 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;l;", 1.0f, (int)toY, (int)fontSize );
			}else if( index==1 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;c;", myWidth/2, (int)toY, (int)fontSize );
			}else{
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f, (int)toY, (int)fontSize );
			}
		}else if( measurementCount==4 ){
			float offset = myWidth / 4 - 1;
			if( index==0 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;l;", 1.0f, (int)toY, (int)fontSize );
			}else if( index==1 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;c;", myWidth/2-offset/2, (int)toY, (int)fontSize );
			}else if( index==2 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;c;", myWidth/2+offset/2, (int)toY, (int)fontSize );
			}else{
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f, (int)toY, (int)fontSize );
			}
		}
		return txt;
	}
	
	/**
	 * Only with more than two values: layers 0 and 1 are right-aligned against the left margin and
	 * the rest against the right edge; otherwise the empty result suppresses scale labels.
	 */
	String getFormatScaleString( int index, float toY , float fontSize ){
		String txt = "";
		int measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
		
		// Check for graphic PREMIUM 
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
			}else
				measurementCount = 1;
		}
		
		float myWidth = this.multiDraw.drawFrameWidth;
		
		if( measurementCount>2 ){	
			if( index==0 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", this.multiDraw.draw_frame_left_right-1.0f, (int)toY, (int)fontSize );
			}else if( index==1 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", this.multiDraw.draw_frame_left_right-1.0f, (int)toY, (int)fontSize );
			}else{
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f, (int)toY, (int)fontSize );
			}
		}
		return txt;
	}
	
	/**
	 * As getFormatScaleString, except that layer 1 is right-aligned half a margin inside the right
	 * edge.
	 */
	String getFormatScaleStringID18( int index, float toY , float fontSize ){
		String txt = "";
		int measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
		
		// Check for graphic PREMIUM 
		if(this.sensorType==ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H){
			if(GlobalData.isPremiumID(sensorDeviceRec.deviceid)){
				measurementCount = GlobalData.deviceGetNrOfMeasurements(this.sensorType);
			}else
				measurementCount = 1;
		}
		
		float myWidth = this.multiDraw.drawFrameWidth;
		
		if( measurementCount>2 ){	
			if( index==0 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", this.multiDraw.draw_frame_left_right-1.0f, (int)toY, (int)fontSize );
			}else if( index==1 ){
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f-this.multiDraw.draw_frame_left_right/2, (int)toY, (int)fontSize );
			}else{
				txt = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;r;", myWidth-1.0f, (int)toY, (int)fontSize );
			}
		}
		return txt;
	}
	
	/* ================================================================
	 * 
	 * 			ORIENTATION SETTING :HistoryOrientation
	 * 
	 * ================================================================ */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both portrait and landscape go to orientationChangedHistory; failures are logged and
		// shown on the error page instead of ending the screen.
		super.onConfigurationChanged(newConfig);
		try{
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientationChangedHistory(newConfig);
			}else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
				orientationChangedHistory(newConfig);
			}	
		}catch(Exception ex){
			RMDbgLog.e("RMINFO", "History: onConfigurationChanged Exception: " + ex.getMessage());
			GlobalData.showErrorPage(false, "History: onConfigurationChanged Exception: " + ex.toString(), this);
		}
	}
	
	/**
	 * Only sensors with a graphic, or with debug info on, switch views. Landscape with no graph
	 * resets defaults, shows all layers, sorts the records and builds the graph after the next
	 * layout. Portrait with a graph shows the list again; the 24-hour screen closes, otherwise the
	 * graph fades out over one second and is removed.
	 */
	void orientationChangedHistory(Configuration newConfig){
		final int orientation = newConfig.orientation;
		
		this.enableMultidraw = true;
		// activate orientation only if graphic available
		if( GlobalData.isGraphicAvailableForSensor( this.sensorRec.sensorID ) == true ||
			 GlobalData.setting_show_debug_info == true )
		 {

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RMDbgLog.i("RMINFO", "History: Lanscape mode");
				// If the graphic is not shown yet, sort the loaded measurements and build it
				if(this.multiDrawVisible==false){
					

					this.masterZoomScale = this.GlobalData.setMagicScreenScaler(this, this.linearLayoutMain, true, false);

					this.initViewControllerMultidraw();

					arrayShowMeasurements[0] = 2;
					arrayShowMeasurements[1] = 2;
					arrayShowMeasurements[2] = 2;
					arrayShowMeasurements[3] = 2;
					
					ArrayList<RMMeasurementRecord> newMesRec = new ArrayList<RMMeasurementRecord>();
					for(int cntr=0;cntr<arrayMeasurements.size();cntr++)
						newMesRec.add((RMMeasurementRecord) arrayMeasurements.get(cntr));
					Collections.sort(newMesRec);
					arrayMeasurements = new ArrayList<RMMeasurementRecord>(newMesRec);

	
					ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
					if(vto.isAlive()){
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								ViewTreeObserver obs = linearLayoutMain.getViewTreeObserver();
								obs.removeGlobalOnLayoutListener(this);
								RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());
								initMultiDraw( true, "orientationChangedHistory" );
								multiDraw.setAlpha(1.0f);
								multiDrawVisible = true;
							}
						});
					}
				}
			}else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				RMDbgLog.i("RMINFO", "History: Portrait mode");
				
				if(this.multiDrawVisible==true){
					this.masterZoomScale = this.GlobalData.setMagicScreenScaler(this, this.linearLayoutMain, true, false);
					findViewById(R.id.RMHistory_Main_Layout2).setVisibility(View.VISIBLE);
					if(this.showDataLast24Hours == true)
						finish();
					else{
						this.fadeoutCounter = -1;
						Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
				        outAnimation.setInterpolator(new LinearInterpolator());
				        outAnimation.setDuration(1000);     
				      
				        AnimationSet as = new AnimationSet(true);
						as.setStartOffset(0);
						as.setFillAfter(true);
						as.addAnimation(outAnimation);
						
				        as.setAnimationListener(new Animation.AnimationListener()
				        {
				            public void onAnimationEnd(Animation animation)
				            {
				                // After the fade the graph is torn down and its container removed
				                // from the relative layout; multiDraw becomes null so the next
				                // landscape turn builds a new one.
				                multiDrawVisible = false;
				                multiDraw.multiDrawViewDeInit();
				                multiDraw.removeAllViews();
				                RelativeLayout mainRelLayout = (RelativeLayout) findViewById(R.id.RMHistory_Main_Relative_Layout);
				                mainRelLayout.removeView((View) multiDraw.getParent());
				                multiDraw = null;
				            }

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}
				        });
				      
				        multiDraw.startAnimation(as);

					}
				}
			}

			RMDbgLog.i("RMINFO", "History: Changed orientation");
		}
	}
	
	
	
}
