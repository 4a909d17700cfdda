/*
 * Runs the main dashboard screen: a drag-sortable list of the user's sensors, rebuilt from the
 * shared application data whenever a load finishes. actionRefresh asks the application object to
 * load the dashboard, and the result comes back as a message on receiveHandler. That handler
 * copies the shared lists into the static arrayDashBoard and arrayScannedSensorIDs and rebuilds
 * the adapter. A 250 ms timer, started in onResume and cancelled in onPause, calls cyclicTimer.
 * cyclicTimer plays the start-image sequence, triggers flagged reloads, deletes old history files
 * and opens the terms or news screens. Edit mode turns on drag reordering, which moves both
 * parallel lists together and stores the new order; outside edit mode a row tap opens a screen
 * chosen by sensor type.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewController;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSmokeDetectorSensorDetailViewController;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMDashBoardViewControllerFrag extends Fragment
{

    RMGlobalData            GlobalData;
    /**
     * Inflated once; onCreateView returns this same view on later calls, so the layout and
     * listeners are not rebuilt.
     */
    View view = null;

    ProgressBar animatorLoadingData;
    private TextView infoTxt;
    /**
     * Request code passed when the camera scanner is started for a result.
     */
    private static final int ZBAR_SCANNER_REQUEST      = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST   = 1;
    /**
     * Parallel to arrayScannedSensorIDs: index i in both lists refers to the same sensor, which
     * didSelectRow and onDrop depend on. Both are reassigned to the shared lists held by the
     * application object after every load.
     */
    public static ArrayList<RMSensorDeviceRecord> arrayDashBoard  = new ArrayList<RMSensorDeviceRecord>();
    public static ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs  = new ArrayList<RMScannedSensorRecord>();

    static DragSortListView tableEvents;
    public RMDashBoardCellFrag         eventAdapter = null;

    static public RMStatusBar    statusBar;
    /**
     * -1 means no row chosen; didSelectRow sets it, and onResume rebuilds the list only while it
     * is still -1.
     */
    static int              selectedRow = -1;
    RMTabhostViewControllerFrag mainActivity;
    /**
     * Turns true after the first successful load, which then flags one further reload through
     * updateDashBoard.
     */
    public boolean          firstLoad = false;

    ImageView startImage;
    /**
     * Static so the load handler and the error paths can show error pages; set from the host
     * activity in onCreateView.
     */
    private static Context ownContext;


    Handler handlerDashboard;


    /**
     * Seconds since the epoch of the last successful load; handed to every detail screen as
     * xmlSensorDataUpdateTimeDevice.
     */
    static long xmlDashBoardDataUpdateTime = 0;

    public float masterZoomScale  = 1;
    static LinearLayout linearLayoutMain;

    public static Handler receiveHandler = null;
    public static ArrayList<View> browserRowView = null;

    /**
     * Whether the list adds a row for cloning another dashboard; checkShowCloneCell recomputes it
     * and buildItemAdapter reads it.
     */
    public static boolean showCloneCell = true;


    public static int widthLabelUnitWindmeter=0;



    /**
     * Static, so it survives the view being rebuilt; while true, flagged reloads wait, taps and
     * the reload button are ignored, and dragging is enabled.
     */
    static boolean isEditing = false;  //edit mode

    /**
     * Request for a list rebuild; cyclicTimer honours it only in edit mode and clears it on every
     * tick.
     */
    static boolean updateListView = false;

    /**
     * Counts timer ticks since the last reset; ticks 1 and 10 drive the start-image sequence, and
     * values above 10 enable the background check.
     */
    int ticks = 0;
    /**
     * Counts ticks up to 10 so deleteOldSensorData runs on every tenth tick.
     */
    int     deviceDataCycleCnt    = 0;
    /**
     * 0 = not started, 1 = deleting one sensor per call, 2 = finished; no case handles 2, so
     * cleanup runs once per fragment instance.
     */
    int     deviceDataDeleteState = 0;
    /**
     * Index of the next entry in the scanned-ID list whose history files are deleted.
     */
    int     deviceDataDeleteCnt   = 0;


    /**
     * Set once the terms screen has been opened, so cyclicTimer does not open it again on every
     * tick; onResume clears it.
     */
    public boolean showTAC = false;
    /**
     * Becomes true at tick 10, after the start image is hidden; cyclicTimer checks the terms only
     * from then on.
     */
    public boolean allowTAC = false;

    public boolean alertAppstoreVisible = false;
    /**
     * Starts at 50, so the first tick already passes the >50 check and tries registration; after
     * that the check repeats every 51 ticks, about 12.75 s.
     */
    int cntRegister = 50;


    TimerTask timerTask = null;
    Timer timerDashboard = null;

    Runnable timerRunnable = null;


    /**
     * Measures an object by writing it with Java serialization into memory and returning the byte
     * count, or -1 for null. A non-serializable object throws NotSerializableException, which is
     * an IOException.
     */
    public static final int sizeOf(Object o) throws IOException
    {
        if (o == null) {
            return -1;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(o);
        out.flush();
        out.close();
        byte [] buf = bos.toByteArray();
        if (buf == null){
            return 0;
        } else {
            return buf.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A fragment whose view was already inflated hands back the cached view, keeping the list,
        // handler and status bar from the first call.
        if(view!=null) return view;

        ownContext = getActivity();

        mainActivity = (RMTabhostViewControllerFrag) getActivity();

        GlobalData = (RMGlobalData)(mainActivity.getApplicationContext());

        view = inflater.inflate(R.layout.rm_dashboard_viewcontroller, container, false);


        final View layout = view.findViewById(R.id.RMDashboard_Main_Layout2);

        // statusBar is static, so the most recently created instance replaces earlier ones for
        // every reader.
        statusBar = new RMStatusBar(mainActivity, layout, 1);


        // Replaces the status bar's own right-button handler with a dashboard reload.
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener); //overwrite listener
        statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));
        statusBar.leftButton.setOnClickListener(actionChangeSensors);
        statusBar.imageLeftButton.setVisibility(View.INVISIBLE);

        animatorLoadingData = view.findViewById(R.id.RMDashboard_ProgressBar);
                    // Hides the spinner until actionRefresh starts a load.
                    stopAnimator();

        linearLayoutMain = view.findViewById(R.id.RMDashboard_Main_Layout);


        masterZoomScale = GlobalData.setMagicScreenScaler2(mainActivity, linearLayoutMain, false, true);
        addMainObserver();

                    tableEvents = view.findViewById(R.id.RMDashboard_ListView);
                    // Drop reorders both sensor lists; the remove listener returns without
                    // changing anything, so a remove gesture leaves the data as it is.
                    tableEvents.setDropListener(onDrop);
                    tableEvents.setRemoveListener(onRemove);



        tableEvents.setDragScrollProfile(dragScrollProfile);
        // Dragging stays off until editingChanged switches to edit mode.
        tableEvents.setDragEnabled(false);
        tableEvents.setMaxScrollSpeed(0.0001f);





                    tableEvents.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            public void onItemClick(AdapterView<?> parent,View view, int mPosition, long mRowId)
                            {
                                // Taps are routed to didSelectRow, which ignores them in edit
                                // mode.
                                didSelectRow(view, mPosition);
                            }
                    });


        startImage = mainActivity.startImage;
        startImage.setImageResource(R.drawable.technoline_startpage_640x1136px);
        String currentLanguage = Locale.getDefault().getLanguage();

        // The start image depends on the configured app name; one name gets a separate image for
        // the French locale. The background is black in every case except the last, which uses
        // white.
        if(GlobalData.stringAppName.equals("Mobile Alerts")) {
            startImage.setImageResource(R.drawable.ma_appstart_640x1136);
            if(currentLanguage.equals("fr"))
                startImage.setImageResource(R.drawable.ma_lacrosse_appstart_640x1136);

            startImage.setBackgroundColor(Color.BLACK);
        }
        if(GlobalData.stringAppName.equals("ELV Alerts")) {
            startImage.setImageResource(R.drawable.elv_start_1242_2208);

            startImage.setBackgroundColor(Color.BLACK);
        }
        if(GlobalData.stringAppName.equals("Thermo Connect")) {
            startImage.setImageResource(R.drawable.thermo_start_1242_2208);

            startImage.setBackgroundColor(Color.BLACK);
        }
        if(GlobalData.stringAppName.equals("WeatherHub")) {
            startImage.setImageResource(R.drawable.tfa_startpage);

            startImage.setBackgroundColor(Color.WHITE);
        }



                    // setup zoom scale of background image
        new RMTableBackgroundBuilder().masterScale = masterZoomScale;
        // The theme call returns the list to use, so tableEvents is reassigned to the returned
        // value.
        tableEvents = (DragSortListView)GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);



        tableEvents.setDivider(null);
        tableEvents.setDividerHeight(0);
        tableEvents.setScrollingCacheEnabled(false);
        tableEvents.setCacheColorHint(Color.TRANSPARENT);
        tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableEvents.setSelector(R.drawable.rm_list_selector_none);


        infoTxt = view.findViewById(R.id.RMDashboard_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        if(!GlobalData.setting_GUI_show_header) infoTxt.setVisibility(View.GONE);

        // With the start graphic disabled the tab bar shows at once; otherwise the start image
        // covers the screen until tick 10 of cyclicTimer brings the tabs back.
        if(GlobalData.setting_disable_start_graphic) {
            infoTxt.setVisibility(View.GONE);
            mainActivity.tab_host.setVisibility(View.VISIBLE);
            startImage.setVisibility(View.INVISIBLE);
        } else {
            infoTxt.setVisibility(View.GONE);
            mainActivity.tab_host.setVisibility(View.INVISIBLE);
            startImage.setVisibility(View.VISIBLE);
        }



        // build dashboard after refresh data
        receiveHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Every reply, success or failure, ends the loading spinner.
                stopAnimator();

                // The reply carries its outcome in the "message" string of the bundle: "done"
                // marks success, and any other text is treated as an error message.
                String errorMessage = msg.getData().getString("message");
                if (errorMessage != null) {
                    if(errorMessage.equals("done")) {
                        xmlDashBoardDataUpdateTime = System.currentTimeMillis()/1000;

                        // While cloning, the lists are not copied; dialogCloneDashboard asks the
                        // user whether to reload.
                        if(GlobalData.cloningInProcess) {
                            GlobalData.markerDashboardLoaded = 2; // done, so that the dialog's reload can load
                            dialogCloneDashboard();

                        } else {

                            // Both lists are taken from the shared application data, so their
                            // indices stay aligned with the records the rest of the app sees.
                            arrayDashBoard = GlobalData.arrayDashBoard;
                            arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;

                            GlobalData.markerDashboardLoaded = 2; // done

                            GlobalData.updateVirtualDeviceGUI = true;

                            // Recomputed before the rebuild so the adapter's row count includes or
                            // drops the clone row.
                            checkShowCloneCell(mainActivity);

                            // Saving and restoring the list state around the rebuild keeps the
                            // scroll position the user had.
                            Parcelable state1 = null;
                            if(tableEvents != null) {state1 = tableEvents.onSaveInstanceState();}
                            buildDynamicGUIElements();
                            if(tableEvents != null) { tableEvents.onRestoreInstanceState(state1);}

                            // Finds the sensor most recently added by the scanner; the ID is
                            // cleared on the first match, so the check runs once per scan.
                            for(RMSensorDeviceRecord sensorDeviceRec : GlobalData.arrayDashBoard) {
                                if(GlobalData.strLastScannedSensorID.equals(sensorDeviceRec.scannedAndUserData.sensorID)) {
                                    GlobalData.strLastScannedSensorID = "";
                                    // has a timestamp but no measurement data: refresh once
                                    if(sensorDeviceRec.lastseen!=0
                                            && sensorDeviceRec.measurements.size()==0
                                            && sensorDeviceRec.measurements3Plus1Sensor.size()==0
                                            && sensorDeviceRec.measurementsHumidityMonitor.size()==0
                                            && sensorDeviceRec.measurementsRainSensor.size()==0
                                            && sensorDeviceRec.measurementsSmokeDetector.size()==0
                                            && sensorDeviceRec.measurementsWallSwitch.size()==0
                                            && sensorDeviceRec.measurementsWindmeter.size()==0
                                            && sensorDeviceRec.measurementsWindowSensor.size()==0 ) {
                                        Log.w("RMINFO", "Dashboard: No measurement data, try again");
                                        // cyclicTimer sees this flag on its next tick and starts a
                                        // new download.
                                        GlobalData.updateDashBoard = true;
                                    }
                                }
                                // Cleared for every record, not just the scanned one.
                                sensorDeviceRec.newestMeasurementRecordWindowSensor = null;
                            }



                            // The first successful reply follows the actionRefresh(false) in
                            // onCreateView, and this flag makes cyclicTimer follow it with a
                            // download through actionRefresh(true).
                            if(firstLoad == false) {
                                firstLoad = true;
                                GlobalData.updateDashBoard = true;
                            }
                        }



                    } else {
                        // On error the list still shows whatever the shared lists hold.
                        arrayDashBoard = GlobalData.arrayDashBoard;
                        arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;

                        GlobalData.markerDashboardLoaded = 3; // error

                        updateListView();

                        // A failed load with any timeout other than 30 s retries once with 30 s; a
                        // failure at 30 s shows the error page. Example: after the app was in the
                        // background onResume sets 15, the load fails, the retry uses 30, and a
                        // second failure shows code 0101.
                        if(GlobalData.connectTimeoutTime != 30) {
                            GlobalData.connectTimeoutTime = 30;
                            actionRefresh(true);

                        } else {
                            GlobalData.showErrorPage(false, "<BR>" + errorMessage + " (0101)", ownContext);
                        }


                    }
                } else {
                    // A reply without a message text counts as an error.
                    GlobalData.markerDashboardLoaded = 3; // error
                    GlobalData.showErrorPage(false, "<BR>" + errorMessage + " (0102)", ownContext);
                }

                return true;
            }
        });



        browserRowView = new ArrayList<View>();

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // First load with startDownLoad false; on the first success the reply handler flags a
        // download.
        actionRefresh(false);

        return view;
    }



    /**
     * Only screen mode 2 registers the listener, and it removes itself on the first layout pass,
     * so each call reacts to one layout only.
     */
    void addMainObserver() {
        if(GlobalData.setting_screenMode == 2){
            linearLayoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {

                    linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int[] location = new int[2];
                    linearLayoutMain.getLocationInWindow(location);

                }
            });
        }
    }


    /**
     * Shows the clone row when the dashboard is empty or holds only sample sensors; a single real
     * sensor hides it. Example: three records, two samples and one real sensor, give
     * noSampleSensors 1 and therefore false.
     */
    static void checkShowCloneCell(Context mainActivity) {
        RMGlobalData GlobalData = (RMGlobalData)(mainActivity.getApplicationContext());

        showCloneCell = false;

        if(arrayDashBoard.size()==0)  {
            showCloneCell = true;

        } else if(arrayDashBoard.size()>0) {
            int noSampleSensors = 0;
            for (RMSensorDeviceRecord sensorDeviceRec : arrayDashBoard) {
                if (GlobalData.isSampleSensorID(sensorDeviceRec.deviceid) == true) {
                    showCloneCell = true;
                } else {
                    noSampleSensors++;
                }
            }

            if(noSampleSensors!=0) {
                showCloneCell = false;
            }
        }



    }


    @Override public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Dash));
    }

    @Override  // called when view becomes visible
    public void onResume() {
        super.onResume();



        String screenName = "Dashboard (" + GlobalData.arrayDashBoard.size() + ")";

        GlobalData.FALogScreenName(mainActivity, screenName);

        // Marks this fragment as active; cyclicTimer checks push messages and rescales only while
        // this holds.
        GlobalData.activeFragment = this;


        // Each resume adds one pending rescale, which cyclicTimer carries out on a later tick.
        GlobalData.screenRescaleCounter = GlobalData.screenRescaleCounter + 1;

        statusBar.reinit();
        statusBar.layoutBack.setVisibility(View.GONE); // no "Back" button on main dashboard
        statusBar.leftButton.setVisibility(View.VISIBLE);

            // new load only if new db is not there yet
            if(arrayDashBoard.size()==0) {
                // if no network connectivity, use old data
                if(!GlobalData.wifiConnected && !GlobalData.mobileConnected) {
                    // Without Wi-Fi or mobile data, stored data is shown instead of starting a
                    // download.
                    actionRefresh(false);
                } else {
                    actionRefresh(true);
                }
            } else {
                // else refresh dashboard only when no row is selected
                if (selectedRow == -1) {
                    buildDynamicGUIElements();
                }
            }


        // Set by cyclicTimer when another package's activity was found on top; the timer was
        // cancelled then.
        if(GlobalData.applicationWasInBackground) {
            GlobalData.applicationWasInBackground = false;
            // Shorter timeout so a failure is reported quickly; the reply handler then retries
            // once with 30 s.
            GlobalData.connectTimeoutTime = 15; // to get message if time out
            if(actionRefresh(true)) {
                if(!GlobalData.setting_disable_start_graphic) {
                    mainActivity.tab_host.setVisibility(View.INVISIBLE);
                    startImage.setVisibility(View.VISIBLE);
                    RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = show image " + ticks);
                    GlobalData.tabhostControllerFrag.selectDashboard();
                        // Resetting ticks makes cyclicTimer repeat the start-image sequence: hide
                        // at tick 1, show at tick 10.
                        ticks = 0;
                }
            }
        }
        RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = restart the timer ");
        // Starts the tick timer again if onPause or the background check cancelled it.
        restartTimer();


        // Picks up changes that other screens made to the shared lists before the adapter redraws.
        arrayDashBoard = GlobalData.arrayDashBoard;
        arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;
        if(eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }


        if(GlobalData.goToAppstore) {
            GlobalData.goToAppstore = false;
            if(alertAppstoreVisible == false) {
                dialogGoAppstore();
            }
        }

        // set by the terms screen when its acceptance started from the scanner row
        if(GlobalData.goToScanner) {GlobalData.goToScanner = false; openScannerTermsAlertCamera();}

        if(GlobalData.showDashboardLastEntry) {
            GlobalData.showDashboardLastEntry = false;
            // Scrolls so the last rows are visible; with 10 rows it selects position 6.
            tableEvents.setSelection(tableEvents.getCount()-4);
        }


        tableEvents = (DragSortListView) GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // Lets cyclicTimer open the terms screen again if the terms are still not accepted.
        showTAC = false;

        if(GlobalData.isTablet) {
            RMDbgLog.i("RMINFO", "Dashboard set SCREEN_ORIENTATION_PORTRAIT");
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        // Leaving the dashboard locks portrait orientation.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // the ticks stop until onResume's restartTimer starts a new timer
        if (timerDashboard != null) {
            timerDashboard.cancel();
            timerDashboard = null;
            // Drops ticks already posted to the UI thread but not yet run.
            handlerDashboard.removeCallbacksAndMessages(null);
        }

    }



    /**
     * One-shot listener: after the next layout pass it refreshes the adapter once and unregisters
     * itself.
     */
    void addTableTreeObserver() {

        tableEvents.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {

                tableEvents.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if(eventAdapter!=null) {
                    eventAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Returns true only when the top task's activity belongs to another package; a missing
     * service, an empty task list or an exception all give false.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) (mainActivity).getSystemService((Context.ACTIVITY_SERVICE));
        if(am!=null) {
            List<ActivityManager.RunningTaskInfo> tasks;
            try {
                tasks = am.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (!topActivity.getPackageName().equals((mainActivity).getPackageName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                RMDbgLog.e("RMINFO", "getRunningTasks exception: " + e.getMessage());
            }
        }

        return false;
    }




    /**
     * Shows a message dialog in which both buttons only close it; if no fragment is active yet,
     * this one is marked active first.
     */
    public void dialogOK(String errMessage) {

        if(GlobalData.activeFragment==null) GlobalData.activeFragment = this;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
        String alertTitle = NSLocalizedString(R.string.PUSH_01) + GlobalData.stringAppName;
        String alertMessageStr = errMessage;

        alertDialogBuilder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
        alertDialogBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });


        RMDialogBuilder dialogBuilder = new RMDialogBuilder();
        dialogBuilder.setRMDialogGUI(GlobalData.activeViewController, alertDialogBuilder, alertTitle, alertMessageStr);

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        // Called after show(), once the dialog's buttons exist.
        dialogBuilder.setRMDialogButtonGUI(GlobalData.activeViewController, alert, false, false);

        return;

    }

    /**
     * Offers to open the app market page; onResume shows it when goToAppstore is set.
     */
    public void dialogGoAppstore() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
        String alertTitle = NSLocalizedString(R.string.DASH_06);
        String alertMessageStr = NSLocalizedString(R.string.DASH_07);

        alertDialogBuilder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
        alertDialogBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.URL_APP_MARKET));
                startActivity(intent);
                return;
            }
        });


        RMDialogBuilder dialogBuilder = new RMDialogBuilder();
        dialogBuilder.setRMDialogGUI(mainActivity, alertDialogBuilder, alertTitle, alertMessageStr);

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        dialogBuilder.setRMDialogButtonGUI(mainActivity, alert, true, false);

        return;

    }



    /**
     * Shown when a load finishes during cloning; the positive button starts a download, and the
     * negative one only closes the dialog.
     */
    public void dialogCloneDashboard() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
        String alertTitle = NSLocalizedString(R.string.CLONE_01);
        String alertMessageStr = NSLocalizedString(R.string.CLONE_07);

        alertDialogBuilder.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
        alertDialogBuilder.setPositiveButton(NSLocalizedString(R.string.CLONE_08), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                actionRefresh(true);
            }
        });


        RMDialogBuilder dialogBuilder = new RMDialogBuilder();
        dialogBuilder.setRMDialogGUI(mainActivity, alertDialogBuilder, alertTitle, alertMessageStr);

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        dialogBuilder.setRMDialogButtonGUI(mainActivity, alert, true, false);

        return;

    }


    /**
     * Creates the UI-thread handler and the timer only when they are missing. The task posts
     * cyclicTimer to the handler because Timer runs its tasks on a background thread.
     */
    void restartTimer() {
        RMDbgLog.i("RMINFO", "RMDashBoardViewController restartTimer()");
        if(handlerDashboard==null) handlerDashboard = new Handler();

            if(timerDashboard==null) {
                RMDbgLog.i("RMINFO", "RMDashBoardViewController restart the timer ");
                timerDashboard = new java.util.Timer(false);

                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handlerDashboard.post(new Runnable() {
                            @Override
                            public void run() {
                                cyclicTimer();

                            }
                        });
                    }
                };

            }

            try {
                // First run at once, then every 250 ms. If the timer was not recreated, the task
                // is already scheduled and schedule throws IllegalStateException; this is logged
                // and the running timer keeps going.
                timerDashboard.schedule(timerTask, 0, 250);
            } catch (Exception e) {
                RMDbgLog.e("RMINFO", "timerDashboard.schedule " + e);
            }
    }



    /**
     * Runs every 250 ms on the UI thread. ticks counts them since it was last reset. Tick 1 (0 ms)
     * hides the tab host. Tick 10 (2250 ms) shows it again, hides the start image and allows the
     * terms check.
     */
    void cyclicTimer() {
        ticks = ticks + 1;
        if(ticks<20) RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = " + ticks);
        if((ticks == 10) || (ticks == 1 )) {


            if(ticks==1) {
                if (GlobalData.tabhostControllerFrag.tab_host != null) {
                    GlobalData.tabhostControllerFrag.tab_host.setVisibility(View.INVISIBLE);
                }

            } else {
                // switch back to dashboard

                if(GlobalData.setting_GUI_show_header) infoTxt.setVisibility(View.VISIBLE);
                if(GlobalData.tabhostControllerFrag.tab_host != null) {
                    GlobalData.tabhostControllerFrag.tab_host.setVisibility(View.VISIBLE);
                }
                startImage.setVisibility(View.INVISIBLE);

                RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = hide image " + ticks);

                allowTAC = true;
                // Rescales the layout once the tab host is visible again.
                masterZoomScale = GlobalData.setMagicScreenScaler2(mainActivity, linearLayoutMain, false, true);
                addMainObserver();

            }


        }

        if(!RMGlobalData.DEBUG_FAST_START) {
            deviceDataCycleCnt = deviceDataCycleCnt + 1;
            if (deviceDataCycleCnt >= 10) {
                // every 2.5 seconds
                deviceDataCycleCnt = 0;
                deleteOldSensorData();

            }
        }

        // Flagged reloads wait until edit mode ends, because the flag stays set while editing.
        if(GlobalData.updateDashBoard && !isEditing) {
            GlobalData.updateDashBoard = false;

            RMDashBoardViewControllerFrag.checkShowCloneCell(mainActivity);

            if(isEditing == false) {actionRefresh(true);} // if false, refresh dashboard
        }

        // Rebuild requests count only in edit mode; because the flag is cleared on every tick, a
        // request made outside edit mode is dropped.
        if(updateListView==true && isEditing==true) {
            buildDynamicGUIElements();
        }
        updateListView=false;



        if(GlobalData.activeFragment==this) {
            // Push messages are checked on every tick while the dashboard is the active fragment.
            GlobalData.verifyPushMessages(mainActivity);
        }


        // refresh the GUI when unit setting is changed

        if(GlobalData.setting_Units_use_celsius_changed) {
            GlobalData.setting_Units_use_celsius_changed = false;

            if(eventAdapter!=null) {
                eventAdapter.notifyDataSetChanged();
            }
        }


        // check if this activity becomes invisible to Activity Manager by HOME button and stop timer until .resume() restarts the timer
        if(ticks>10) {
                // Runs only after tick 10, so the start sequence finishes first. On background the
                // flag is set and the timer is cancelled; onResume then restarts the timer and
                // reloads.
                if(isApplicationBroughtToBackground()) {
                GlobalData.applicationWasInBackground = true;
                if (timerDashboard != null) {
                    RMDbgLog.i("RMINFO", "RMDashBoardViewController app in background, cancel timer");
                    timerDashboard.cancel();
                    timerDashboard = null;
                }
            }
        }

        // periodically try to acquire device token, if not present by now
        cntRegister = cntRegister + 1;
        if(cntRegister>50) {
            //reset
            cntRegister = 0;
            // A token shorter than 10 characters counts as missing.
            if(GlobalData.stringDeviceToken.length()<10) {
                //try again
                GlobalData.globalMainRegister.registerInBackground();
            }
        }




        // Terms are checked only after tick 10 and only while the dashboard tab is selected.
        if(allowTAC == true) {
            if(GlobalData.tabhostControllerFrag.tab_selected == 0) {
                if(GlobalData.setting_accept_tac==false) {
                    // For two package names, terms that are not yet accepted also queue the news
                    // page, which opens on a later tick after acceptance.
                    if(mainActivity.getPackageName().equals("eu.mobile_alerts.weatherhub")) GlobalData.goToWhatIsNew = true;
                    if(mainActivity.getPackageName().equals("eu.mobile_alerts.mobilealerts")) GlobalData.goToWhatIsNew = true;
                    if(showTAC==false) {
                        showTAC = true;
                        openTermsAndConditions();
                    }
                } else {

                    if(showTAC==false && GlobalData.goToWhatIsNew) {GlobalData.goToWhatIsNew = false; openWhatIsNew();}
                }
            }
        }

        if(GlobalData.activeFragment==this) {

            // One rescale per tick until the counter that onResume raised is used up.
            if(GlobalData.screenRescaleCounter>0) {
                GlobalData.screenRescaleCounter = GlobalData.screenRescaleCounter - 1;

                GlobalData.setMagicScreenScaler2(mainActivity, linearLayoutMain, false, true);


                linearLayoutMain.invalidate();

                addMainObserver();
            }
        }

        return;
    }




    /**
     * Replaces the adapter with a new one sized for the current mode, sets it on the list, and
     * refreshes it once more after layout; any exception goes to the error page.
     */
    public void buildDynamicGUIElements() {  // for DragSortListView

        RMDbgLog.i("RMINFO", "Dashboard: buildDynamicGUIElements");

        Parcelable state = null;
        // Only edit mode keeps the scroll position here; the other callers save and restore it
        // themselves.
        if(isEditing && tableEvents!=null) {
            state = tableEvents.onSaveInstanceState();
        }



        try {
            buildItemAdapter();
            updateListView();
            addTableTreeObserver();

        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "Dashboard: buildDynamicGUIElements Exception: " + e.getMessage());
            GlobalData.showErrorPage(false, "Dashboard: buildDynamicGUIElements Exception:" + e.toString() , mainActivity);
        }

        if(isEditing && tableEvents!=null && state!=null) tableEvents.onRestoreInstanceState(state);

        return;
    }




    /**
     * View type 1 is the scanner row, 0 a sensor row and 4 the clone row; other types do nothing.
     */
    void didSelectRow(View view, int position) {

        if(isEditing) {
            return;
        }

        if(eventAdapter == null) {
            return;
        }

        RMDbgLog.i("RMINFO", "Dashboard: onItemClick selected: " + position);
        selectedRow = position;

        int elementType = eventAdapter.getItemViewType(position);
        if(elementType == 1) { // scan qr code

            // Scanning needs accepted terms; otherwise the terms screen opens first.
            if(GlobalData.setting_accept_tac==true) {
                launchQRScanner();
            } else {
                openTermsAndConditions();
            }
        }




        if(elementType == 0) {

        // Sensor rows take the first positions, so the row position is also the index into both
        // parallel lists.
        RMScannedSensorRecord scannedSensorRec = arrayScannedSensorIDs.get(selectedRow);
        // Opening a sensor clears its alert marker.
        scannedSensorRec.alertWasActiveMarker = false;

        RMSensorDeviceRecord sensorDeviceRec = arrayDashBoard.get(selectedRow);

        RMGlobalData.ENUM_SENSOR_TYPE deviceType = GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid);
        // Sensor types not available in this build are logged and ignored.
        if(!GlobalData.isSensorTypeAvailable(deviceType)) {
            RMDbgLog.e("RMINFO", "Sensor type not available: " + sensorDeviceRec.deviceid);
            return;
        }

        // Sample sensors open a web view with the further-button flag. With the fast-start debug
        // switch on, they open like real sensors instead.
        if(GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) && !RMGlobalData.DEBUG_FAST_START) {

            Intent intent = new Intent(mainActivity.getBaseContext(), RMDashboardWebViewController.class);
            intent.putExtra("sensorRec", scannedSensorRec);
            intent.putExtra("sensorDashboardIndex", selectedRow);
            intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
            intent.putExtra("showFurtherButton", true);

            startActivity(intent);

        } else {
            // Each sensor type has its own screen; all of them get the row index, the scanned
            // record and the load time, and the rain screen also gets startFromHistoryForDay
            // false.
            switch (deviceType) {

                case SENSOR_ID_08_TYPE_RAIN: {

                    Intent intent = new Intent(mainActivity, RMRainSensorStartViewController.class);
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
                    intent.putExtra("startFromHistoryForDay", false);

                    startActivity(intent);
                }
                    break;  // rain sensor


                case SENSOR_ID_0A_TYPE_A_A_A_A_T: {


                    Intent intent = new Intent(mainActivity, RMSmokeDetectorSensorDetailViewController.class); // start the ViewController
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
                    startActivity(intent);
                    break;
                }

                case SENSOR_ID_0B_TYPE_D_V_V: {

                    Intent intent = new Intent(mainActivity, RMWindmeterStartViewController.class);
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
                    startActivity(intent);
                    break;
                }

                case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {

                    Intent intent = new Intent(mainActivity, RM3Plus1SensorDetailViewController.class);
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);

                    startActivity(intent);
                    break;
                }

                case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {

                    Intent intent = new Intent(mainActivity, RMHumidityMonitorStartViewController.class);
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);

                    startActivity(intent);
                    break;
                }

                case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE: {

                    Intent intent = new Intent(mainActivity, RMVirtualDeviceStartViewController.class);
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);

                    startActivity(intent);

                    break;
                }

                default: {
                    Intent intent = new Intent(mainActivity, RMSensorDetailViewController.class); // start the ViewController
                    intent.putExtra("sensorDashboardIndex", selectedRow);
                    intent.putExtra("sensorRec", scannedSensorRec);
                    intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);

                    // If sizeOf throws, startActivity is skipped and the error page shows instead.
                    try {
                        RMDbgLog.i("RMINFO", "Size sensorDeviceRec is " + sizeOf(sensorDeviceRec) + " Bytes");
                        startActivity(intent);
                    } catch (Exception e) {
                        GlobalData.showErrorPage(false, "Dashboard exception: " + e.toString() , ownContext);
                    }
                }
            } // case
        }

        }

        if(elementType == 4) {
            startActivity(new Intent(mainActivity, RMDashboardCloneViewController.class));
        }

    }

    // ------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------  String Description -------------------------------

    private String NSLocalizedString(int IDS) {
        return getResources().getString(IDS);
    }



    /**
     * Does nothing while no adapter has been built.
     */
    void updateListView() {

        RMDbgLog.i("RMINFO", "Dashboard: updateListView ...");

        try {
            if(eventAdapter!=null) {
                tableEvents.setAdapter(eventAdapter);
            }
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "Dashboard: updateListView Exception: " + e.getMessage());
        }

        return;

    }

    /**
     * Index-based accessors to the static lists; an index out of range throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public static RMSensorDeviceRecord GetbyId(int id) { return arrayDashBoard.get(id); }
    public static RMScannedSensorRecord GetbyIdScannedSensorRecord(int id) { return arrayScannedSensorIDs.get(id); }
    public static long GetXMLDataUpdateTime() { return xmlDashBoardDataUpdateTime; }

    public static int GetNrOfSensorsInDashBoard() { return arrayDashBoard.size(); }
    public static boolean GetShowCloneCell() {return showCloneCell;}





    /**
     * Builds the adapter with one label per row, "1" upward. Edit mode has one row per sensor;
     * otherwise there are two extra rows, plus the clone row when it is shown. Example: 5 sensors
     * with the clone row visible give 8 labels, or 5 in edit mode.
     */
    public void buildItemAdapter() {

        int noPrefsElements = 0;

        if(RMDashBoardViewControllerFrag.showCloneCell) {noPrefsElements = noPrefsElements + 1;} // show clone button cell

        String[] noArray;

        if(isEditing ==true) {
            noArray = new String[arrayDashBoard.size()];
        } else {
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR==true) {
                noArray = new String[arrayDashBoard.size() + 2 + noPrefsElements];
            } else {
                noArray = new String[arrayDashBoard.size() + 2 + noPrefsElements];

            }
        }

        for (int i = 0; i < noArray.length; i++) {
            noArray[i] = Integer.toString(i + 1);
        }



        eventAdapter = new RMDashBoardCellFrag(mainActivity, R.layout.rm_dashboard_cell, noArray, this);
    }




    /**
     * Called every tenth tick. The first call only moves to state 1, each later call clears one
     * sensor's history, and one more call finishes. Example: 4 sensors take 6 calls, about 15 s.
     */
    void deleteOldSensorData() {

        switch (deviceDataDeleteState) {

            case 0: {
                // initialize delete of older device data cyclic
                RMDbgLog.i("RMINFO", "Dashboard: Start deleting old data.");
                deviceDataDeleteState = 1;
            }
                break;

            case 1: {
                if (deviceDataDeleteCnt < GlobalData.arrayScannedSensorIDs.size()) {
                    // delete old data according to receive time

                    RMScannedSensorRecord scannedRec = GlobalData.arrayScannedSensorIDs.get(deviceDataDeleteCnt);

                    long now = Calendar.getInstance().getTimeInMillis() / 1000;
                    // Starts 100 days back and steps one day back 365 times, so files aged 100 to
                    // 464 days are tried and newer ones stay.
                    long oldDate = now - 100*24*60*60; // 100 days in seconds

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(oldDate*1000);
                    for(int cntDay=0; cntDay<365;cntDay++) {

                        int YYYY = cal.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so the name carries 00 for January;
                        // history files must be named the same way to match.
                        int MM = cal.get(Calendar.MONTH);
                        int DD = cal.get(Calendar.DAY_OF_MONTH);

                        // %02d on the year still prints all four digits.
                        String fileDate = String.format("%02d_%02d_%02d", YYYY, MM, DD);

                        String fileName = String.format("RMHistory_%s_%s.json", scannedRec.sensorID, fileDate);

                        boolean deleted = false;
                        File file;
                        try {
                            file = new File(mainActivity.getFilesDir(), fileName);
                            // delete returns false for a missing file, so days without a file are
                            // skipped without logging.
                            deleted = file.delete();
                        } catch (NullPointerException e) {
                        }
                        if(deleted) {
                            RMDbgLog.i("RMINFO", "Dashboard: Delete " + fileName);
                        }

                        oldDate = oldDate - 1*24*60*60;
                        cal.setTimeInMillis(oldDate*1000);

                    }
                    deviceDataDeleteCnt = deviceDataDeleteCnt + 1;

                } else {
                        deviceDataDeleteState = 2;
                    RMDbgLog.i("RMINFO", "Dashboard: Finish deleting old data.");
                }
            }
            break;
        }

        return;
    }



    /**
     * Called in response to a drop event.
     *
     * @param from The index of the dragged item in the data set.
     * @param to The index of the dragged item's new position in the data set.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {


            // Both positions must be sensor rows; moves involving an extra row are only logged.
            if(from < arrayDashBoard.size() && to < arrayDashBoard.size()) { // and not last row (clone button row)

                RMDbgLog.i("RMINFO", "Move from " + from + " to " + to);

                // Copies the record, removes the original and inserts the copy at the target,
                // shifting the rows in between. Example: [A,B,C,D] moved from 0 to 2 gives
                // [B,C,A,D].
                RMSensorDeviceRecord sensorDeviceRec = new RMSensorDeviceRecord();
                sensorDeviceRec.copyData(GlobalData.arrayDashBoard.get(from));
                GlobalData.arrayDashBoard.remove(from);
                GlobalData.arrayDashBoard.add(to, sensorDeviceRec);

                // move also scanned IDs
                RMScannedSensorRecord scannedSensorRec = new RMScannedSensorRecord();
                // The scanned-ID list is moved the same way, so both lists stay index-aligned.
                scannedSensorRec.copyData(GlobalData.arrayScannedSensorIDs.get(from));
                GlobalData.arrayScannedSensorIDs.remove(from);
                GlobalData.arrayScannedSensorIDs.add(to, scannedSensorRec);

                arrayDashBoard = GlobalData.arrayDashBoard;
                arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;



                GlobalData.storeSensorIDsInUserDefaults();

                Parcelable state1 = null;
                if(tableEvents != null) {state1 = tableEvents.onSaveInstanceState();}

                // A drop happens in edit mode, so the first call leaves it and the second returns
                // to it, rebuilding the list both times.
                editingChanged(); //  first set edit,  => show "move" arrows
                editingChanged(); //  then back

                buildDynamicGUIElements();

                eventAdapter.notifyDataSetChanged();  //for "move" arrows
                if(tableEvents != null) {tableEvents.onRestoreInstanceState(state1);}


            } else {
                RMDbgLog.i("RMINFO", "Illegal sort move from " + from + " to " + to);
            }
        }
    };


    /**
     * Called in response to a drag-sort remove event.
     *
     * @param which Position of the item to be removed.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            return;
        }
    };


    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Near the edge (w above 0.8) the speed grows with the row count as count times 1000,
            // so 8 rows give 8000; elsewhere it is 0.5.
            if (w > 0.8f) {
                return eventAdapter.getCount() / 0.001f;
            } else {
                return (0.5f);
            }
        }
    };



    void startAnimator() {
        // Fades the spinner in over 400 ms on top of the other views.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400);

        animatorLoadingData.startAnimation(anim);
        animatorLoadingData.bringToFront();

        animatorLoadingData.setVisibility(View.VISIBLE);

    }

    void stopAnimator() {
        if(animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }

            }





    // ----------------------------------------------------------------------------------------------------
    // ----------------------------------------------- ONLOAD ---------------------------------------------------
    // ----------------------------------------------------------------------------------------------------

    public boolean actionRefresh(boolean startDownLoad) {

        // Returns whether loadDashboard started a load; the spinner shows only then, and the reply
        // on receiveHandler hides it.
        boolean performedLoading = GlobalData.loadDashboard(startDownLoad, infoTxt, receiveHandler, ownContext);

        if(performedLoading==true) {
            startAnimator();
        } else {
            RMDbgLog.i("RMINFO", "Dashboard actionRefresh error, still loading");
        }

        return performedLoading;
    }



    public void launchQRScanner() {
        // Launch scanner with QR code support


        try {

            // Falls back to keyboard entry when there is no camera or the setting asks for the
            // keyboard.
            if(isCameraAvailable() && !GlobalData.setting_scanner_use_keyboard) {
                Intent intent = new Intent(mainActivity, RMScannerViewController.class);
                startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
            } else {
                startActivity(new Intent(mainActivity, RMKeyboardViewController.class));
            }

        } catch (Exception e) {
            GlobalData.showErrorPage(false, "<BR> QR Scanner:<BR>" + e.getMessage().toString(), ownContext);
        }

        return;
    }



    public void openTermsAndConditions() {

        Intent intent = new Intent(mainActivity, RMTermsAndConditionsViewController.class);
        intent.putExtra("startedScanner", true);
        startActivity(intent);


        return;


    }


    /**
     * Takes the camera path when a camera exists and keyboard entry is off, and the keyboard path
     * otherwise; on either path, terms not yet accepted lead to the terms screen first.
     */
    void openScannerTermsAlertCamera() {

        if (!(isCameraAvailable() && GlobalData.setting_scanner_use_keyboard==false)) {
            if (GlobalData.setting_accept_tac == true) {
                startActivity(new Intent(mainActivity, RMKeyboardViewController.class));
            } else {
                openTermsAndConditions();
            }
        } else {
            if (GlobalData.setting_accept_tac == true) {
                launchQRScanner();
            } else {
                openTermsAndConditions();
            }
        }

        return;
    }



    /**
     * Opens the news page only for two package names; other builds do nothing.
     */
    public void openWhatIsNew() {
        String appName = mainActivity.getPackageName();


        if(appName.equals("eu.mobile_alerts.weatherhub") || appName.equals("eu.mobile_alerts.mobilealerts")) {
            Intent webIntent = new Intent(mainActivity, RMWebViewController.class);
            webIntent.putExtra("urlStr", GlobalData.URL_WHAT_IS_NEW);
            startActivity(webIntent);
        }

    }


    public boolean isCameraAvailable() {
        // Counts cameras through the legacy camera API; with none, launchQRScanner uses keyboard
        // entry.
        if(Camera.getNumberOfCameras() > 0) {return true;} else {return false;}
    }



    View.OnClickListener HomeListener = new View.OnClickListener() {
        public void onClick(View v) {
            mainActivity.finish();
        }
    };


    View.OnClickListener SettingsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(mainActivity.getBaseContext(), RMSettingsViewControllerFrag.class);
            startActivity(intent);
        }
    };


    View.OnClickListener WebInfoListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent webIntent = new Intent(mainActivity.getBaseContext(), RMWebViewController.class);
            startActivity(webIntent);
        }
    };


    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reload is ignored in edit mode.
            if(isEditing) return;

            actionRefresh(true);
        }
    };



    View.OnClickListener actionChangeSensors = new View.OnClickListener() {
        public void onClick(View v) {
            editingChanged();
        }
    };


    /**
     * Toggles edit mode: saves the scroll position, flips isEditing, rebuilds the adapter for the
     * new row count, sets the button label and dragging, then restores the position.
     */
    void editingChanged() {

        Parcelable state = null;


        if(isEditing) {

            state = null;
            if(tableEvents != null) {state = tableEvents.onSaveInstanceState();}

            isEditing = false;
            buildDynamicGUIElements();

            statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));

            tableEvents.setDragEnabled(false);
            if(tableEvents != null) {tableEvents.onRestoreInstanceState(state);}


        } else {

            state = null;
            if(tableEvents != null) {state = tableEvents.onSaveInstanceState();}

            isEditing = true;

            buildDynamicGUIElements();

            statusBar.leftButton.setText(NSLocalizedString(R.string.Ready));

            tableEvents.setDragEnabled(true);

            if(tableEvents != null) {tableEvents.onRestoreInstanceState(state);}
        }
        eventAdapter.notifyDataSetChanged();
        return;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



        RMDbgLog.i("RMINFO", "RMDashBoardViewController: onConfigurationChanged = " + newConfig.orientation);

        // Turning to landscape while the dashboard is active relaunches the app; turning to
        // portrait only logs.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RMDbgLog.i("RMINFO", "RMDashBoardViewController: landscape");

            if(GlobalData.activeFragment==this) {
                RMDbgLog.i("RMINFO", "RMDashBoardViewController: restartApp");
                restartApp();
            }

        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RMDbgLog.i("RMINFO", "RMDashBoardViewController: portrait");


        }

        return;
    }

    /**
     * Cancels the tick timer, then starts the package's launch intent with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above the launch activity when it is
     * already in the task.
     */
    void restartApp() {
        Log.i("RMINFO", "DashboardViewController: Restart app!");

        if(timerDashboard!=null) {timerDashboard.cancel();timerDashboard=null;}

        Intent i = mainActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( mainActivity.getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

                return;
    }


}
