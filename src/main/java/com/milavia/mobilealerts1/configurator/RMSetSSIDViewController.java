/*
 * Joins the phone to the Wi-Fi access point named in nameAP, downloads from the URL in
 * setting_gateway_config_url a list of networks (RMSSIDRecord entries), lets the user pick one and
 * type its password, and sends the choice back as query parameters on the same URL. joinNetwork
 * starts the join. A 250 ms timer (cyclicUpdateTimer) polls the current SSID, notices when the
 * join succeeds or times out, and after a 5 s countdown calls startSSIDSettingsUpload. The
 * download task reports through receiveHandlerSSID, and a "done" result leads to handleLoadedData,
 * which fills the picker and shows the password field and submit button. On Android 10 and later
 * the join uses a NetworkRequest whose callback binds the process to the access point network, and
 * onBackPressed and onResume undo that binding. On older versions a WifiConfiguration is added,
 * and leaving the screen re-enables the network id recorded in onCreate.
 */
package com.milavia.mobilealerts1.configurator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMSSIDRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.RMUniversalGetDownloadAndParseTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen controller that owns the join, download, picker and submit steps. The state fields below
 * are shared by the main-thread callbacks, the timer ticks and the inner ConnectionManager, which
 * reads and writes them directly.
 */
public class RMSetSSIDViewController extends Activity implements
        View.OnKeyListener,
        TextView.OnEditorActionListener,
        TextWatcher
{
    /**
     * Application object cast in onCreate; holds theme, settings, colors and the active-screen
     * reference used by the timer.
     */
    RMGlobalData GlobalData;
    /**
     * Kept so anonymous listeners and inner classes can reach this Activity as a Context and as an
     * Activity.
     */
    private Context ownContext;
    RMUnits Units;
    View contentLayout;
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;
    View insertPointStatusBar;
    ScrollView scrollViewSettings;
    TextView labelUserInfo;
    TextView labelURL;
    TextView labelPassword;
    EditText editNetwork;
    TextView labelNetwork;
    EditText textPassword;
    Button buttonJoinNetwork;
    Button buttonSubmit;
    ProgressBar animatorLoadingData;
    /**
     * True from joinNetwork until cyclicUpdateTimer either sees the access point SSID or reaches
     * timeoutJoin; the timer only checks for a join while this is set.
     */
    boolean connectingAP;
    /**
     * Set once the phone is on the access point; the refresh button only starts a download while
     * this is true.
     */
    boolean isConnectedToAP;
    /**
     * Compared against WifiInfo.getSSID() both bare and wrapped in double quotes, because that
     * call returns a quoted name when the SSID is readable as UTF-8.
     */
    String nameAP;
    String lastSSID;
    /**
     * Network id in use when the screen opened, or -1 for none; on older Android the back path
     * re-enables it after leaving the access point.
     */
    int netIDonStart = -1;

    /**
     * Base URL; startSSIDSettingsUpload appends its parameter string by plain concatenation.
     */
    String urlStr;
    /**
     * Mirrors the password field through onTextChanged, and starts out as the same placeholder
     * text (SSID_04) that is put into the field, so submit can tell an untouched field.
     */
    String strPassword;
    /**
     * After the first missing-password warning this becomes true, and a second submit tap then
     * goes ahead with whatever strPassword holds.
     */
    boolean alertNoPasswordShown;
    int retriesCount;
	/**
	 * Tells the download handler whether the failing request came from submit, which changes the
	 * message and keeps the join button hidden.
	 */
	boolean buttonSubmitPressed = false;
	/**
	 * Join deadline in epoch seconds; 0 means no deadline is running.
	 */
	long timeoutJoin = 0;
    public boolean alertVisible=false;

	/**
	 * The latest download task; its status decides whether a new download may start, and
	 * handleLoadedData reads its arraySSIDs.
	 */
	RMUniversalGetDownloadAndParseTask taskSSID = null;
    /**
     * Static so it can be cleared on exit; once it is null, handleMessage drops any result that
     * arrives late.
     */
    public static Handler receiveHandlerSSID;
    // 0 = init, 1 = receiving, 2 = loaded, 3 = receive failed
    int markerSSIDsLoaded = 2;
    Spinner pickerSSIDs;
    /**
     * Index of the chosen network; it points into both pickerViewArray and arrSSIDSorted because
     * handleLoadedData builds them in the same order.
     */
    public int pickerArrayIndex;
    ArrayList<String> pickerViewArray;
    ArrayList<RMSSIDRecord> arrSSIDSorted;
    /**
     * Remembers that the drop-down was open on an earlier tick, so the timer can notice a collapse
     * exactly once.
     */
    boolean pickerExpanded = false;
    /**
     * Null until buttonShowRemotePicker first builds it; the timer skips the picker check while it
     * is null.
     */
    ListeningArrayAdapter<String> spinnerArrayAdapter = null;
    /**
     * Lets closePicker swallow the first call after the picker is shown, so a selection event
     * fired by setSelection does not hide it again.
     */
    public boolean allowPickerToClose;
    public TextView infoTxt;
    public TextView infoTxtSSID;
    public TextView infoTxtMAGWVisible;
    private ConnectivityManager mConnectivityManager;
    /**
     * Only set on Android 10 and later; it must be unregistered on exit, which also ends the
     * network request.
     */
    ConnectivityManager.NetworkCallback mNetworkCallback=null;
    WifiReceiver receiverWifi;
    Timer timer;
    /**
     * Counts timer ticks; a fresh scan is started every 150 ticks, which is 150 × 250 ms = 37.5 s.
     */
    int startScanCnt=0;
    public LinearLayout labelTopBackground;
    /**
     * Request code passed with each fine-location permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public String strInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast only works because this app's Application class is RMGlobalData.
        GlobalData = (RMGlobalData)getApplicationContext();
        // Android may start this screen before the tab host has run the app's start-up
        if(GlobalData.globalMainRegister == null)
            GlobalData.globalMainRegister = new RMMainRegister(this, this);
        Units = new RMUnits();
        
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_set_ssid_viewcontroller);                
        GlobalData.setKeepScreenOn(this);

        insertPointStatusBar = findViewById(R.id.RMSetSSID_Main_Layout2);
        statusBar = new RMStatusBar(this, insertPointStatusBar, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSetSSID_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
       
        statusBar.rightButtonLayout.setOnClickListener(actionRefresh);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);

        contentLayout = findViewById(R.id.RMSetSSID_Main_Layout3);  // contentLayout

        scrollViewSettings = (ScrollView) findViewById(R.id.RMSetSSID_scrollView_Settings);
        labelUserInfo = (TextView) findViewById(R.id.RMSetSSID_label_UserInfo);
        labelURL = (TextView) findViewById(R.id.RMSetSSID_label_URL);
        buttonJoinNetwork = (Button) findViewById(R.id.RMSetSSID_button_JoinNetwork);
        labelPassword = (TextView) findViewById(R.id.RMSetSSID_label_Password);
        textPassword = (EditText) findViewById(R.id.RMSetSSID_edit_Password);
        labelNetwork = (TextView) findViewById(R.id.RMSetSSID_label_Network);
        editNetwork = (EditText) findViewById(R.id.RMSetSSID_edit_Network);
        pickerSSIDs = (Spinner) findViewById(R.id.RMSetSSID_Spinner_SSIDs);
        buttonSubmit = (Button) findViewById(R.id.RMSetSSID_button_Submit);
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMSetSSID_ProgressBar);
        // Hides the progress bar until a join or download starts.
        stopAnimator();

        infoTxt=(TextView)findViewById(R.id.RMSetSSID_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        infoTxtSSID=(TextView)findViewById(R.id.RMSetSSID_TextInfoSSID);
        infoTxtSSID.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_DARK_GRAY));
        infoTxtSSID.setText("?");

        infoTxtMAGWVisible=(TextView)findViewById(R.id.RMSetSSID_Visible);
        infoTxtMAGWVisible.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxtMAGWVisible.setText("?");

        labelTopBackground= (LinearLayout) findViewById(R.id.RMSetSSID_Main_LayoutEdit);

        // Created on the main thread, so download results reach the views on that thread. The task
        // puts its outcome under the "message" key: "done" means the list was parsed, any other
        // text is an error shown on the error page.
        receiveHandlerSSID = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The exit paths set the static to null; a message that was already queued still
                // arrives here and is ignored.
                if(receiveHandlerSSID==null)
                {
                    return false;
                }

                stopAnimator();

                // A missing key gives null and goes to the 3002 branch; any text other than "done"
                // goes to the 3001 branch.
                String strError = msg.getData().getString("message");
                if(strError!=null)
                {
                    if(strError.equals("done"))
                    {
                        labelURL.setText("");
                        handleLoadedData();
                    }
                    else
                    {
                        // Marking the load as failed lets the next startSSIDSettingsUpload call
                        // run, because only state 1 blocks a new download.
                        markerSSIDsLoaded=3;  // otherwise refresh will not work the first time

                        hidePickerSubmitRefresh();

                        // A failed submit shows SSID_33 and leaves the join button hidden; a
                        // failed list download shows the start text again and offers the join
                        // button.
                        if(buttonSubmitPressed)
                        {
                            buttonSubmitPressed=false;
                            labelUserInfo.setText(NSLocalizedString(R.string.SSID_33));
                        }
                        else
                        {
                            labelUserInfo.setText(NSLocalizedString(R.string.SSID_01));
                            buttonJoinNetwork.setVisibility(View.VISIBLE);
                        }

                        GlobalData.showErrorPage(false, "<BR>"+strError+" (3001)", ownContext);
                    }
                }
                else
                {
                    markerSSIDsLoaded=3;  // otherwise refresh will not work the first time

                    hidePickerSubmitRefresh();
                    GlobalData.showErrorPage(false,"<BR>"+strError+" (3002)", ownContext);
                }

                return true;
            }

        });

        // WifiReceiver listens for supplicant connection changes for as long as this screen
        // exists; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        receiverWifi = new WifiReceiver();
        registerReceiver(receiverWifi, intentFilter);
        mConnectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Starting a scan here gives scanWifi and the timer recent getScanResults() data before
        // the user taps join.
        wifiManager.startScan();
		// Read before any join, so it identifies the network to return to when leaving.
		netIDonStart=wifiManager.getConnectionInfo().getNetworkId();

        initViewController();
    }

    /**
     * Resets the join state, sets texts, colors and visibility, wires the listeners and starts the
     * 250 ms timer. Only the join button is visible at the end; the picker, password and submit
     * controls appear after a successful download.
     */
    public void initViewController()
    {
        // The theme picks white or black text, which is then pushed into all child views of the
        // main layout.
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);   // get white or black
        linearLayoutMain=GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        if(GlobalData.globalTheme.themeNr==0)
        {
            editNetwork.setTextColor(Color.BLACK);
        }

        // With a full dashboard background the grey label color is adjusted by the theme,
        // otherwise the plain dark grey is used; the result is only applied for theme 0.
        int bgColor= RMGlobalData.DASHBOARD_FULL_BG_COLOR ?
                GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor) :
                GlobalData.globalDarkgreyColor;
		
        isConnectedToAP=false;
        connectingAP=false;
        lastSSID="";
        nameAP="MA-Wifi-GW";
        labelURL.setText("");
        // Base URL for both the list download and the submit request.
        urlStr=GlobalData.setting_gateway_config_url;

        alertNoPasswordShown=false;
        retriesCount=0;
        buttonSubmitPressed=false;

        // Returns false, so the EditText still handles the touch normally; a finger-down only adds
        // the switch to the spinner.
        editNetwork.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        boolean handled = false;
                        if(ev.getAction() ==  MotionEvent.ACTION_DOWN)
                        {
                            editNetworkEditDidBegin();
                        }
                        return handled;
                    }
                });

        editNetwork.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editNetwork.setBackgroundResource(R.drawable.lr_text_round_shape_grey);

        // userInfo text
        labelUserInfo.setText(NSLocalizedString(R.string.SSID_01));
        labelUserInfo.setLines(8);

        buttonJoinNetwork.setText(NSLocalizedString(R.string.SSID_02));
        buttonJoinNetwork.setOnClickListener(actionButtonJoinNetwork);

        buttonSubmit.setText(NSLocalizedString(R.string.SSID_03));
        buttonSubmit.setOnClickListener(actionButtonSubmit);
        buttonSubmit.setVisibility(View.INVISIBLE);
        pickerSSIDs.setVisibility(View.INVISIBLE);
        editNetwork.setVisibility(View.INVISIBLE);
        labelNetwork.setVisibility(View.INVISIBLE);
        labelNetwork.setText(NSLocalizedString(R.string.SSID_29));

        pickerViewArray = new ArrayList<String>();

        labelPassword.setText(NSLocalizedString(R.string.SSID_05));

        labelPassword.setVisibility(View.INVISIBLE);
        // The field and strPassword start with the same placeholder, and actionButtonSubmit
        // compares the two to detect an untouched field.
        textPassword.setText(NSLocalizedString(R.string.SSID_04));
        textPassword.setVisibility(View.INVISIBLE);
        textPassword.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        textPassword.setBackgroundResource(R.drawable.lr_text_round_shape_grey);

        strPassword=NSLocalizedString(R.string.SSID_04);
        if(GlobalData.globalTheme.themeNr != 0)
        {
            linearLayoutMain=GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
            GradientDrawable backgroundForLabels = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
            textPassword.setBackgroundDrawable(backgroundForLabels);
        }
        else
        {
            insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);
            contentLayout.setBackgroundColor(bgColor);
            textPassword.setBackgroundResource(R.drawable.rm_round_shape_black_white);
            textPassword.setTextColor(Color.BLACK);
        }

        textPassword.setSingleLine(true);
        textPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every change to the field goes through onTextChanged to editChanged, which copies the
        // text into strPassword.
        textPassword.addTextChangedListener(this);

        // Toggles the soft keyboard on any editor action and runs textFieldFinished for Done;
        // returning false leaves default handling in place.
        textPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_DONE:
                        textFieldFinished();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Runs editStart for every touch event, not only finger-down, and returns false so the
        // field still takes focus and shows the cursor.
        textPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean handled = false;
                editStart();

                return handled;
            }
        });
        textPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
            }
        });

        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonJoinNetwork);
        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonSubmit);

		alertVisible=false;
        allowPickerToClose=false;       
        pickerViewArray = new ArrayList<String>();
        createPicker();

        linearLayoutMain=GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // Created on the main thread, so posts go to the main looper; TimerTask.run executes on
        // the timer's own thread and must not touch views.
        final Handler handler = new Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // No initial delay, then every 250 ms; the Timer is not a daemon and keeps running until
        // onDestroy cancels it.
        timer.schedule(timerTask,0,250);
    }

    @Override
	public void onBackPressed()
	{
        if(receiveHandlerSSID!=null)
        {
            receiveHandlerSSID.removeCallbacksAndMessages(null);
            receiveHandlerSSID = null;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            if (mNetworkCallback != null)
            {
                mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                mConnectivityManager.bindProcessToNetwork(null);
            }
        }
        else
        {
            WifiManager wifiManager = (WifiManager)ownContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid  = info.getSSID();
            // Only acts when the phone is still on the access point, so a user who never joined
            // keeps the current connection.
            if((ssid.equals(nameAP) || ssid.equals("\""+nameAP+"\"")))
            {
                wifiManager.disableNetwork(info.getNetworkId());
                wifiManager.disconnect();
                // -1 means no Wi-Fi network was active at start, so there is nothing to re-enable
                // and only reconnect runs.
                if(netIDonStart!=-1)
                {
                    wifiManager.enableNetwork(netIDonStart, true);
                }
                wifiManager.reconnect();
            }
        }

		finish();
    }


    @Override
    public void onStart() {
  	  super.onStart();
        // Title is reset whenever the screen becomes visible.
        statusBar.title.setText(NSLocalizedString(R.string.SSID_30));
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Marks this screen as active, which lets cyclicUpdateTimer call verifyPushMessages.
        GlobalData.activeViewController=this;
        if(GlobalData.applicationWasInBackground)
        {
            // When the app must start with the dashboard after being in the background, this
            // screen releases its handler and network request and closes instead of resuming.
            if(GlobalData.setting_always_start_with_dashboard)
            {
                receiveHandlerSSID.removeCallbacksAndMessages(null);
                receiveHandlerSSID = null;
                if (mNetworkCallback != null)
                {
                    mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                    mConnectivityManager.bindProcessToNetwork(null);
                }
                finish();
            }
            else
            {
                GlobalData.applicationWasInBackground=false;
            }
        }
    }

    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        // Stops the ticks; without this the timer thread would keep posting cyclicUpdateTimer to a
        // finished Activity.
        timer.cancel();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiverWifi);
    }

    @Override
    public void onPause()
    {
    	super.onPause();
    }

    /**
     * Starts a join. If the phone is already on the access point, the download starts at once.
     * Otherwise a 10 s deadline is set, Wi-Fi is switched on and a connection is requested;
     * success is then detected by cyclicUpdateTimer polling the SSID, not by a return value.
     */
    public void joinNetwork()
    {
        buttonJoinNetwork.setVisibility(View.INVISIBLE);

        // Reset for every join attempt.
        retriesCount=0;
        labelURL.setText(NSLocalizedString(R.string.SSID_25));
        connectingAP=true;
		startAnimator();

        WifiManager wifiManager = (WifiManager)ownContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid  = info.getSSID();
        // Same bare-or-quoted SSID comparison as in the timer and the back path.
        if((ssid.equals(nameAP) || ssid.equals("\""+nameAP+"\"")))
        {
            // already connected
            isConnectedToAP=true;
            String msg=String.format(NSLocalizedString(R.string.SSID_10), nameAP);
            labelUserInfo.setText(msg);
            labelURL.setText(NSLocalizedString(R.string.SSID_08));

            statusBar.rightButtonLayout.setVisibility(View.VISIBLE);

			startSSIDSettingsUpload("");   // start loading page
        }
        else
        {
            isConnectedToAP=false;
            // Example: at 1000 s the deadline is 1010, and the first tick at or after 1010 reports
            // the timeout. scanWifi sets this back to 0 on Android 10 and later and when the
            // access point is not in the scan, so those paths have no deadline.
            timeoutJoin= System.currentTimeMillis()/1000+10; // timeout by waiting time
            ConnectionManager cm = new ConnectionManager(ownContext);
            cm.enableWifi();
            // An empty password; the security type found in the scan picks between the WPA, WEP
            // and open join paths.
            cm.requestWIFIConnection(nameAP, "");  // empty for no password
        }
    }

    /**
     * Plain string-resource lookup.
     */
    private String NSLocalizedString(int ident)
    {
        return getResources().getString(ident);
    }

    /**
     * Clears the field when it holds the SSID_20 text that textFieldFinished puts there for an
     * empty password, and hides submit until editing is finished.
     */
    void editStart()
    {
        if(textPassword.getText().toString().contains(NSLocalizedString(R.string.SSID_20)))
        {
            textPassword.setText("");
        }

        buttonSubmit.setVisibility(View.INVISIBLE);
    }

    void editChanged()
    {
        // Keeps strPassword equal to the field on every change, including changes made by setText.
        strPassword=textPassword.getText().toString();
    }

    /**
     * Called when the keyboard's Done is pressed. For an empty password the field shows the
     * SSID_20 text, then strPassword is set back to "" because that setText has just copied the
     * SSID_20 text into strPassword through onTextChanged.
     */
    void textFieldFinished()
    {
        if(strPassword.length()==0)
        {
            textPassword.setText(NSLocalizedString(R.string.SSID_20));
            strPassword="";
        }
        // Scrolls back to the top and shows submit again after editStart hid it.
        scrollViewSettings.scrollTo(0, 0);
		buttonSubmit.setVisibility(View.VISIBLE);
    }

    void startAnimator()
    {
        // Fades the progress bar in over 400 ms.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        animatorLoadingData.startAnimation(fadeIn);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator()
    {
        // Guards the call made in onCreate right after the lookup and any later call while the
        // view reference is unset.
        if(animatorLoadingData!=null)
        {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

	/**
	 * Shows a one-button dialog styled by RMDialogBuilder; the message gets three extra <BR>
	 * breaks so the text stands clear of the button.
	 */
	public void showAlertMessage(String title, String msg)
	{
        msg+="<BR><BR><BR>";
        AlertDialog.Builder adB = new AlertDialog.Builder(this,R.style.CustomTheme_Dialog);
        // The positive button clears alertVisible.
        adB.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertVisible = false;
            }
        });

        RMDialogBuilder DialogBuilder = new RMDialogBuilder();
        DialogBuilder.setRMDialogGUI(this,adB,title,msg);
        AlertDialog alertDialog = adB.create();

        alertDialog.show();
        // Button styling is applied after show(), once the dialog's buttons exist.
        DialogBuilder.setRMDialogButtonGUI(this,alertDialog,false,false);
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this text callback does anything; the other two are empty.
        editChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Starts a download of urlStr plus strParam unless one is already running, and returns true
     * when a task was started. With no task yet, or with the last task FINISHED, the state is
     * reset to 0 first. Example: a refresh tap while a task is RUNNING and the state is 1 returns
     * false and changes nothing.
     */
    public boolean startSSIDSettingsUpload(String strParam)
    {
		boolean runStarted=false;
		if(taskSSID==null)
		{
			markerSSIDsLoaded=0;  // otherwise refresh will not work the first time
		}
		else
		{		
			if(taskSSID.getStatus()==AsyncTask.Status.FINISHED)
			{
				markerSSIDsLoaded=0;  // otherwise refresh will not work the first time
			}			
		}
		
		if(markerSSIDsLoaded!=1)
		{
			infoTxt.setText(" Connecting server: SSID ...");
            startAnimator();

            markerSSIDsLoaded=1;
			
            String params=strParam;
            // With "" this fetches the list; submit passes a string such as
            // "?ssidnr=3&ssidpwd=a+b&x=0", which is appended directly to the base URL.
            String strUrl=String.format("%s%s", urlStr, params);
            RMDbgLog.i("RMINFO", "startSSIDSettingsUpload " + urlStr);
			
			// The task writes progress into infoTxt and posts its result to receiveHandlerSSID;
			// the reference is kept so handleLoadedData can read the parsed list.
			taskSSID = new RMUniversalGetDownloadAndParseTask(infoTxt, getBaseContext(), strUrl, 0, receiveHandlerSSID);
			taskSSID.execute(strUrl);
			
			runStarted=true;
        }
		
		return runStarted;
    }

    /**
     * Inner, non-static helper that performs the Wi-Fi join; it reads and writes the Activity's
     * labels, buttons, timeoutJoin and mNetworkCallback directly. requestWIFIConnection is the
     * entry point and picks a join method from the scanned security type.
     */
    public class ConnectionManager
    {
        private Context context;
        private Activity activity;
        private static final String WPA = "WPA";
        private static final String WEP = "WEP";
        private static final String OPEN = "Open";

        public ConnectionManager(Context context)
        {
            this.context = context;
            // The cast requires the Context to be an Activity; joinNetwork passes the screen
            // itself.
            activity = (Activity)context;
        }

        /**
         * Shows the message as a long toast and also writes it to the debug log.
         */
        public void ShowToast(Context context,String message)
        {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            RMDbgLog.i("RMINFO", message);

        }

        /**
         * Only switches Wi-Fi on, with a toast, when it is off; nothing here waits for it to come
         * up before the join request continues.
         */
        public void enableWifi()
        {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if(!wifiManager.isWifiEnabled())
            {
                wifiManager.setWifiEnabled(true);
                ShowToast(context, "Wifi Turned On");
            }
        }

        /**
         * Returns a status code: -1 already on that SSID, -2 security type unknown (the join UI is
         * reset here), -3 join started, -4 SSID not found (scanWifi already reset the UI) or an
         * exception was caught. joinNetwork ignores the code and relies on the timer instead.
         */
        public int requestWIFIConnection(String Networkssid, String NetworkPass)
        {
            try
            {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                boolean isSSIDPresent = scanWifi(wifiManager, Networkssid);
                if (isSSIDPresent)
                {
                    String currentSSID=getCurrentSSID(wifiManager);
                    // Only the quoted form is compared here, which is the form getSSID() gives for
                    // a UTF-8 name.
                    if (currentSSID != null && (currentSSID.equals("\"" + Networkssid + "\"")))
                    {
                        ShowToast(context, "Already Connected With " + Networkssid);
                        return -1;
                    }
                    else
                    {
                        // Needs the SSID in the latest scan results; on Android 10 and later
                        // scanWifi does not check that, so an SSID missing from the scan ends here
                        // with null and -2.
                        String security = checkSecurity(wifiManager, Networkssid);
                        if (security == null)
                        {
                            ShowToast(context, "Unable to find Security type for "+ Networkssid);
                            stopAnimator();
                            labelURL.setText("");
                            buttonJoinNetwork.setVisibility(View.VISIBLE);
                            return -2;
                        }
                        else if (security.equals(WPA))
                        {
                            connectWPA(Networkssid, NetworkPass, wifiManager);
                        }
                        else if (security.equals(WEP))
                        {
                            connectWEP(Networkssid, NetworkPass);
                        }
                        else
                        {
                            connectOpen(wifiManager, Networkssid);
                        }
                        return -3;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the lookups or the join steps becomes a toast and the -4
                // result.
                ShowToast(context, "Error Connecting WIFI " + e);
            }
            return -4;
        }

        /**
         * Adds a WPA-PSK configuration with quoted SSID and key, then disconnects and enables the
         * new id with attemptConnect true so the system switches to it; reconnect then starts the
         * association.
         */
        private void connectWPA(String Networkssid, String NetworkPass,WifiManager wifiManager)
        {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + Networkssid + "\"";
            wifiConfig.preSharedKey = "\"" + NetworkPass + "\"";
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            int netId = wifiManager.addNetwork(wifiConfig);
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }



        /**
         * Open-network join. Android 10 and later cannot add configurations, so a
         * WifiNetworkSpecifier request is made and the system asks the user to approve it. Older
         * versions add a WifiConfiguration with no key management and switch to it.
         */
        private void connectOpen(WifiManager wifiManager, String networkSSID)
        {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                final WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(networkSSID)
                        .setIsHiddenSsid(true)
                        .build();
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .setNetworkSpecifier(wifiNetworkSpecifier)
                        .build();

                // create callback to be removed at activity end; an earlier join's request is removed first
                if (mNetworkCallback != null)
                    mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                // Kept in the field so onBackPressed and onResume can unregister it, which also
                // drops the process binding made in onAvailable.
                mNetworkCallback = new ConnectivityManager.NetworkCallback()
                {
                    @Override
                    public void onAvailable(Network network)
                    {
                        super.onAvailable(network);
                        // A network granted through a specifier request is not made the system
                        // default, so the process is bound to it to send the app's traffic,
                        // including the download, over the access point.
                        createNetworkRoute(network,
                                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                        ShowToast(context, NSLocalizedString(R.string.SSID_34));
                    }

                    @Override
                    public void onLosing(@NonNull Network network, int maxMsToLive)
                    {
                        super.onLosing(network, maxMsToLive);
                        ShowToast(context, NSLocalizedString(R.string.SSID_35));
                    }

                    @Override
                    public void onLost(@NonNull Network network)
                    {
                        super.onLost(network);
                        ShowToast(context, NSLocalizedString(R.string.SSID_36));
                    }

                    @Override
                    public void onUnavailable()
                    {
                        super.onUnavailable();
                        ShowToast(context, NSLocalizedString(R.string.SSID_37));
                    }

                    private void createNetworkRoute(Network network, ConnectivityManager connectivityManager)
                    {
                        // Inside this Android 10+ path the M check always takes the first branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                    }
                };
                // The callback stays registered and keeps the request alive until it is
                // unregistered.
                mConnectivityManager.requestNetwork(request, mNetworkCallback);
            }
            else
            {
                // this is a pre-android 10 solution only
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // Quoted SSID, marked hidden so the system also probes for it, and KeyMgmt.NONE
                // for an open network.
                wifiConfig.SSID = "\"" + networkSSID + "\"";
                wifiConfig.hiddenSSID = true;
                wifiConfig.priority = -1;
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wifiConfig.allowedAuthAlgorithms.clear();
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                // addNetwork returns -1 when the system refuses the entry; the configured networks
                // are then searched for one with the same quoted SSID, and the last match wins.
                int res = wifiManager.addNetwork(wifiConfig);
                if (res == -1)
                {
                    try
                    {
                        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                        for (WifiConfiguration i : list)
                        {
                            if (i.SSID.equals("\"" + networkSSID + "\""))
                            {
                                res = i.networkId;
                                RMDbgLog.i("RMINFO", "networkId = " + i.networkId);
                                RMDbgLog.i("RMINFO", "");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                // Same disconnect, enable, reconnect sequence as the WPA path, using either the
                // new id or the one found in the list.
                if (res != -1)
                {
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(res, true);
                    wifiManager.reconnect();
                }
                else
                {
                   labelURL.setText("Error addNetwork");
                }
            }
        }

        private void connectWEP(String Networkssid, String NetworkPass)
        {
        }

        /**
         * Returns whether the join may go on. On Android 10 and later it always returns true and
         * clears the deadline without looking at scans. Older versions look for an exact match of
         * the bare SSID (ScanResult.SSID has no quotes) in the latest results; if none matches,
         * the deadline is cleared, alert 3003 is shown and the join button comes back.
         */
        boolean scanWifi(WifiManager wifiManager, String networkSSID)
        {
            boolean foundSSID=false;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                foundSSID=true;
                timeoutJoin=0;
            }
            else
            {
                RMDbgLog.i("RMINFO", "SSID: scanWifi starts");
                // Gives whatever the last finished scan found, so an access point switched on
                // after that scan is not seen yet.
                List<ScanResult> netlist = wifiManager.getScanResults(); // all SSIDs in range

                RMDbgLog.i("RMINFO", "SSID: found networks " + netlist.size());
                for (ScanResult result : netlist)
                {
                    if (result.SSID != null)
                    {
                        RMDbgLog.i("RMINFO", "SSID: SSID: " + result.SSID);
                    }
                    // Null SSIDs are skipped; the first match ends the loop.
                    if (result.SSID != null && result.SSID.equals(networkSSID))
                    {
                        RMDbgLog.i("RMINFO", "SSID: Found SSID: " + result.SSID);
                        foundSSID = true;
                        break;
                    }
                }

                if(!foundSSID)
                {
                    timeoutJoin = 0;
                    String userMessage=NSLocalizedString(R.string.SSID_32);
                    String strTitle=NSLocalizedString(R.string.SSID_13);
                    showAlertMessage(strTitle, "<BR>"+userMessage+" (3003)");

                    stopAnimator();
                    labelURL.setText("");
                    buttonJoinNetwork.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            return foundSSID;
        }


        /**
         * Returns the current Wi-Fi SSID as WifiInfo reports it (quoted for UTF-8 names), or null
         * when Wi-Fi is not connected or the name is empty.
         */
        public String getCurrentSSID(WifiManager wifiManager)
        {
            String ssid="";
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni.isConnected())
            {
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID()))
                {
                    ssid=connectionInfo.getSSID();
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
            return ssid;
        }

        /**
         * Classifies the first scan entry whose SSID matches: a capabilities string containing
         * "WPA" (which also covers e.g. "[WPA2-PSK-CCMP]") gives WPA, one containing "WEP" gives
         * WEP, anything else gives Open. Returns null when the SSID is not in the scan.
         */
        private String checkSecurity(WifiManager wifiManager, String networkSSID)
        {
            String result=null;

            List<ScanResult> list = wifiManager.getScanResults();
            for (ScanResult i : list)
            {
                if(i.SSID.equals(networkSSID))
                {
                    String cap = i.capabilities;
                    if (cap.contains(WPA))
                    {
                        result=WPA;
                    }
                    else if (cap.contains(WEP))
                    {
                        result=WEP;
                    }
                    else
                    {
                        result=OPEN;
                    }
                    break;
                }
            }
            return result;
        }

    }

    /**
     * Maps the active network to 0 (none), 1 (Wi-Fi) or 2 (mobile); the TYPE_ and NETWORK_STATUS_
     * constants use the same numbers.
     */
    public static class NetworkUtil
    {
        public static final int TYPE_WIFI = 1;
        public static final int TYPE_MOBILE = 2;
        public static final int TYPE_NOT_CONNECTED = 0;
        public static final int NETWORK_STATUS_MOBILE = 2;
        public static final int NETWORK_STATUS_WIFI = 1;
        public static final int NETWORK_STATUS_NOT_CONNECTED = 0;

        /**
         * Any other active network type, such as Ethernet, also gives TYPE_NOT_CONNECTED.
         */
        public static int getConnectivityStatus(Context context)
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork)
            {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return TYPE_WIFI;

                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    return TYPE_MOBILE;
            }
            return TYPE_NOT_CONNECTED;
        }

        /**
         * Translates the connectivity type into the matching status constant; since the numbers
         * match, the value is passed through unchanged.
         */
        public static int getNetworkStatus(Context context)
        {
            int conn = NetworkUtil.getConnectivityStatus(context);
            int status = 0;
            if (conn == NetworkUtil.TYPE_WIFI)
            {
                status = NETWORK_STATUS_WIFI;
            }
            else if (conn == NetworkUtil.TYPE_MOBILE)
            {
                status = NETWORK_STATUS_MOBILE;
            }
            else if (conn == NetworkUtil.TYPE_NOT_CONNECTED)
            {
                status = NETWORK_STATUS_NOT_CONNECTED;
            }
            return status;
        }

    }

    /**
     * Logs the network status, but only for connectivity-change broadcasts; the status is computed
     * for every broadcast it receives.
     */
    public static class SSIDNetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            int status = NetworkUtil.getNetworkStatus(context);
            RMDbgLog.i("RMINFO", "SSID: SSIDNetworkChangeReceiver " + status);
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
            {
                if (status == NetworkUtil.NETWORK_STATUS_NOT_CONNECTED)
                {
                    RMDbgLog.i("RMINFO", "SSID: NETWORK_STATUS_NOT_CONNECTED");

                }
                else
                {
                    RMDbgLog.i("RMINFO", "SSID: NETWORK_STATUS " + status);
                }
            }
        }
    }

    /**
     * Registered in onCreate for supplicant connection changes; it only reads the current
     * connection info when the broadcast carries a connected NetworkInfo.
     */
    public class WifiReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && networkInfo.isConnected())
            {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                String ssid  = info.getSSID();
            }
        }
    }

	
	// call timer at 0.250 sec
    void cyclicUpdateTimer()
    {
        // Runs on the main thread every 250 ms through the handler post. Each tick updates the
        // SSID/RSSI line and the access point visibility line, checks for join success or timeout,
        // watches the picker for a collapse and checks push messages.
        WifiManager wifiManager = (WifiManager)ownContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int rssi=info.getRssi();
        String ssid  = info.getSSID();

        // getSSID() includes the quotes for UTF-8 names, so they appear in this line.
        infoTxtSSID.setText("Connected to SSID: " + ssid + " RSSI: " + rssi);

        // get list and if GW network available show result
        startScanCnt++;
        // The counter starts at 0, so the first rescan happens on tick 150, 37.5 s after start,
        // and then every 37.5 s.
        if (startScanCnt == 150) {
            startScanCnt = 0;
            wifiManager.startScan();
        }
        List<ScanResult> netlist = wifiManager.getScanResults(); // all SSIDs in range
        // Reset to invisible first and switched to visible if a match is found; both happen in one
        // main-thread pass, so only the final state is drawn.
        infoTxtMAGWVisible.setText("MA-Wifi-GW: invisible");
        infoTxtMAGWVisible.setBackgroundColor(Color.RED);

        for (ScanResult result : netlist) {
            if (result.SSID != null && result.SSID.equals(nameAP)) {
                infoTxtMAGWVisible.setText("MA-Wifi-GW: visible");
                infoTxtMAGWVisible.setBackgroundColor(Color.GREEN);
                break;
            }
        }

        // Only while a join is pending: either the SSID now matches the access point, or the
        // deadline has passed.
        if(connectingAP && !isConnectedToAP)
        {
            // After a match the join flags and deadline are cleared at once, so the next tick
            // neither matches again nor reports a timeout.
            if(ssid.equals(nameAP) || ssid.equals("\""+nameAP+"\""))
            {
                isConnectedToAP=true;
                connectingAP=false;
                timeoutJoin= 0;
                statusBar.rightButtonLayout.setVisibility(View.VISIBLE);

                String msg=String.format(NSLocalizedString(R.string.SSID_10), nameAP);
                labelUserInfo.setText(msg);
                // Waits 5 s before the download, ticking every second and adding one dot per
                // elapsed second. Example: millisUntilFinished 2990 gives (5000-2990)/1000 = 2
                // dots; the first tick near 5000 gives none.
                CountDownTimer myTimer = new CountDownTimer(5000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        StringBuilder sb=new StringBuilder(NSLocalizedString(R.string.SSID_08));
                        for(int i = 0; i <(5000 - millisUntilFinished) / 1000; i++)
                        {
                            sb.append(".");
                        }
                        labelURL.setText(sb.toString());
                    }

                    @Override
                    public void onFinish()
                    {
                        labelURL.setText(NSLocalizedString(R.string.SSID_08));
                        // startSSIDSettingsUpload returns false if a download is already running,
                        // so a second countdown does not start a second task.
                        startSSIDSettingsUpload("");   // start loading page
                    }

                }.start();
            }

            // A deadline of 0 means none; once the current second reaches it, the join is
            // abandoned, the join button returns and alert 3004 is shown.
            if(timeoutJoin!=0)
            {
                if (System.currentTimeMillis() / 1000 >= timeoutJoin)
                {
                    connectingAP = false;
                    timeoutJoin = 0;
                    stopAnimator();
                    buttonJoinNetwork.setVisibility(View.VISIBLE);
                    labelURL.setText("");

                    String userMessage=NSLocalizedString(R.string.SSID_26);
                    String strTitle=NSLocalizedString(R.string.SSID_13);
                    showAlertMessage(strTitle, "<BR>"+userMessage+" (3004)");
                }
            }
        }

        if(spinnerArrayAdapter!=null)  // the adapter exists once the picker has been shown
        {
            // isExpanded is true while the drop-down list has focus. The tick after it loses focus
            // calls closePicker once, which handles a drop-down closed without a new selection.
            if(spinnerArrayAdapter.isExpanded())
            {
                pickerExpanded=true;
            }
            else
            {
                if(pickerExpanded)
                {
                    pickerExpanded=false;
                    closePicker();
                }
            }
        }

        // Push messages are only checked while this screen is the one marked active in onResume.
        if(GlobalData.activeViewController==this)
        {
            GlobalData.verifyPushMessages(this);
        }
    }

    /**
     * A finger-down on the network field swaps it for the spinner. This only happens while the
     * spinner is GONE; the INVISIBLE state set by hidePickerSubmitRefresh blocks it.
     */
    void editNetworkEditDidBegin()
    {
        if(pickerSSIDs.getVisibility()==View.GONE)
        {
            editNetwork.setVisibility(View.GONE);
            allowPickerToClose=false;
            buttonShowRemotePicker();
        }
    }
	
	/**
	 * Opens the spinner on the entry matching the network field. Example: if the field holds the
	 * third label, the index is 2; text matching no label leaves index equal to the list size,
	 * which is reset to 0.
	 */
	void buttonShowRemotePicker()
    {
        if(pickerSSIDs.getVisibility()==View.GONE)
        {

            // here we start the picker only
            RMDbgLog.i("RMINFO", "Show picker");

            String strEditText=editNetwork.getText().toString();
            int index=0;
            for (String compareString : pickerViewArray)
            {
                if(compareString.equals(strEditText))
                {
                    break;
                }
                index++;
            }

            RMDbgLog.i("RMINFO", "Show picker index " + index);

            if(index>=pickerViewArray.size()) index=0;

            // showing the remote picker
            spinnerArrayAdapter = new ListeningArrayAdapter<>(this, android.R.layout.simple_spinner_item, pickerViewArray);

            pickerArrayIndex=index;
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pickerSSIDs.setAdapter(spinnerArrayAdapter);
            pickerSSIDs.setVisibility(View.VISIBLE);
            pickerSSIDs.setSelection(pickerArrayIndex, true);
            // Opens the drop-down at once instead of waiting for a second tap.
            pickerSSIDs.performClick();
            allowPickerToClose=false;  // to prevent getting onitemselected without a user action
        }
    }

    /**
     * Copies the selected label into the network field and brings the field back. The stored index
     * is what actionButtonSubmit uses to pick the record from arrSSIDSorted.
     */
    void buttonHideRemotePicker()
    {
        if(pickerSSIDs.getVisibility()==View.VISIBLE)
        {
            RMDbgLog.i("RMINFO", "Hide picker");
            pickerArrayIndex=pickerSSIDs.getSelectedItemPosition();
            String pickedNetwork = pickerViewArray.get(pickerArrayIndex);
            editNetwork.setText(pickedNetwork);

            pickerSSIDs.setVisibility(View.GONE);
            pickerExpanded=false;
            editNetwork.setVisibility(View.VISIBLE);
        }
    }


	/**
	 * ArrayAdapter that learns when the spinner's drop-down is open. When the drop-down ListView
	 * first asks for rows, the adapter keeps that ListView and wraps its focus listener, so focus
	 * changes report expand and collapse to registered SpinnerListeners; isExpanded just asks
	 * whether that ListView has focus.
	 */
	public class ListeningArrayAdapter<T> extends ArrayAdapter<T> {
		private final Collection<SpinnerListener> spinnerListeners = new ArrayList<>();
		private ViewGroup itemParent;

		public ListeningArrayAdapter(Context context, int resource, ArrayList<T> items) {
			super(context, resource, items);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup itemParent) {
			// Row views are requested for each visible row, but only a ListView parent not seen
			// before is stored and wrapped.
			if (isParentTheListView(itemParent)) {
				this.itemParent = itemParent;
				addFocusListenerAsExpansionListener();
			}
			return super.getDropDownView(position, convertView, itemParent);
		}

		private boolean isParentTheListView(ViewGroup itemParent) {
			// Comparing with the stored parent keeps one wrapper per ListView; otherwise each row
			// request would wrap the wrapper again.
			return itemParent != this.itemParent && itemParent != null && ListView.class.isAssignableFrom(itemParent.getClass());
		}

		private void addFocusListenerAsExpansionListener() {
			// The existing focus listener is wrapped so it keeps working alongside the spinner
			// callbacks.
			OnFocusChangeListenerWrapper focusListenerWrapper = new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
			itemParent.setOnFocusChangeListener(focusListenerWrapper);
		}

		public boolean isExpanded() {
			// False before the drop-down has ever been shown, since no ListView is stored yet.
			return itemParent != null && itemParent.hasFocus();
		}

		public void addSpinnerListener(SpinnerListener spinnerListener) {
			spinnerListeners.add(spinnerListener);
		}

		public boolean removeSpinnerListener(SpinnerListener spinnerListener) {
			return spinnerListeners.remove(spinnerListener);
		}

		/**
		 * Calls the original focus listener first, then each non-null SpinnerListener: gaining
		 * focus means expanded, losing it means collapsed.
		 */
		private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {
			private final Collection<SpinnerListener> spinnerListeners;
			private final View.OnFocusChangeListener originalFocusListener;

			private OnFocusChangeListenerWrapper(View.OnFocusChangeListener originalFocusListener, Collection<SpinnerListener> spinnerListeners) {
				this.spinnerListeners = spinnerListeners;
				this.originalFocusListener = originalFocusListener;
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (originalFocusListener != null) {
					originalFocusListener.onFocusChange(v, hasFocus);
				}
				callSpinnerListeners(hasFocus);
			}

			private void callSpinnerListeners(boolean hasFocus) {
				for (SpinnerListener spinnerListener : spinnerListeners) {
					if (spinnerListener != null) {
						callSpinnerListener(hasFocus, spinnerListener);
					}
				}
			}

			private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener) {
				if (hasFocus) {
					spinnerListener.onSpinnerExpanded();
				} else {
					spinnerListener.onSpinnerCollapsed();
				}
			}
		}
	}

	/**
	 * Callbacks for drop-down open and close, driven by the focus of the drop-down ListView.
	 */
	public interface SpinnerListener
	{
		void onSpinnerExpanded();

		void onSpinnerCollapsed();
	}

	/**
	 * Reached from both the selection listener and the timer's collapse check. The first call
	 * after the picker is shown only arms it, because allowPickerToClose is false; the next call
	 * copies the choice into the field and hides the spinner.
	 */
	void closePicker()
    {
		// If the drop-down still has focus, pickerExpanded is set so the timer's collapse check
		// will call this again later.
		if(spinnerArrayAdapter.isExpanded())
		{
			pickerExpanded=true;
		}
		
		if(allowPickerToClose==true)
		{
			buttonHideRemotePicker();
		}
		
		// Setting this after the check means only the very first call after showing is skipped.
		allowPickerToClose=true;   // immediately reset - at this point the picker came back to closed state	
	}
	
    ////////////// create the picker selection array and setup the adapter
    void createPicker()
    {
        // Starts hidden with index 0; the spinner only becomes visible through
        // buttonShowRemotePicker.
        pickerArrayIndex = 0;
        pickerSSIDs.setVisibility(View.GONE);

        pickerSSIDs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Any selection, including the one caused by setSelection in
                // buttonShowRemotePicker, goes through closePicker, which decides whether to hide.
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        pickerSSIDs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    /**
     * Builds the picker from the downloaded records. A non-empty list shows the first entry, the
     * password field and submit; a single record's sel value may instead hide those controls and
     * show an alert. An empty list marks the load as failed and shows SSID_31.
     */
    void handleLoadedData()
    {
		// Sorting a copy leaves the task's own list in its original order.
		ArrayList<RMSSIDRecord> arr = new ArrayList<RMSSIDRecord>(taskSSID.arraySSIDs);
        Collections.sort(arr, RMSSIDRecord.Comparators.FALLING);
		arrSSIDSorted=arr;
		if(arrSSIDSorted.size()>0)
		{
			RMDbgLog.i("RMINFO", "SSID: "+arrSSIDSorted.size());

			ArrayList<String> pickerViewItems;
			pickerViewItems = new ArrayList<>();

            // After the loop sel holds the last record's value; it is only read when there is
            // exactly one record.
            int sel=0;
			int i=1;
			for (RMSSIDRecord recEntry : arrSSIDSorted)
			{
				sel=recEntry.sel;
                // Labels are numbered from 1. Example: a first record with ssid "home" and rssi
                // -55 gives "1: home : -55".
                pickerViewItems.add(String.format(Locale.ENGLISH, "%d: %s : %d", i, recEntry.ssid, recEntry.rssi));
                i++;
			}
			pickerViewArray=new ArrayList<>(pickerViewItems);
			pickerArrayIndex=0;

			// The first sorted entry is preselected, which matches pickerArrayIndex 0.
			editNetwork.setText(pickerViewArray.get(0));
			editNetwork.setVisibility(View.VISIBLE);
			pickerSSIDs.setVisibility(View.GONE);
			buttonSubmit.setVisibility(View.VISIBLE);

            labelNetwork.setVisibility(View.VISIBLE);
			
            textPassword.setVisibility(View.VISIBLE);
            labelPassword.setVisibility(View.VISIBLE);

            if(pickerViewArray.size()==1)
            {
                // Any non-zero sel on a single result hides the picker, password and submit
                // controls; 1 and -1 also show their own alerts.
                if(sel!=0)
                {
                    hidePickerSubmitRefresh();
                }

                if(sel==1)
                {
                    String strTitle=NSLocalizedString(R.string.SSID_18);
                    String msg=NSLocalizedString(R.string.SSID_22);
                    labelUserInfo.setText(msg);
                    showAlertMessage(strTitle, msg);
                }
                else if(sel==-1)
                {
                    String strTitle=NSLocalizedString(R.string.SSID_13);
                    String msg=NSLocalizedString(R.string.SSID_23);
                    labelUserInfo.setText(msg);
                    showAlertMessage(strTitle, msg);
                }
            }
            else
            {
                // With two or more networks only the guidance text is shown, and the user picks
                // from the list.
                String msg=NSLocalizedString(R.string.SSID_16);
                labelUserInfo.setText(msg);
                String msg2=String.format(NSLocalizedString(R.string.SSID_17), pickerViewArray.size());
                String strTitle=NSLocalizedString(R.string.SSID_18);
            }
			
			// Marks the list as loaded; a refresh may then start a new download.
			markerSSIDsLoaded=2;
		}
		else
		{
			String strTitle=NSLocalizedString(R.string.SSID_13);
			String msg=NSLocalizedString(R.string.SSID_31);
			// Marks the load as failed so the next refresh is allowed to run.
			markerSSIDsLoaded=3;
			showAlertMessage(strTitle, msg);
		}
    }

    /**
     * INVISIBLE keeps the layout space. It also leaves the spinner INVISIBLE rather than GONE, so
     * touching the network field will not open the picker.
     */
    void hidePickerSubmitRefresh()
    {
        buttonSubmit.setVisibility(View.INVISIBLE);
        textPassword.setVisibility(View.INVISIBLE);
        labelPassword.setVisibility(View.INVISIBLE);
        pickerSSIDs.setVisibility(View.INVISIBLE);
        labelURL.setVisibility(View.INVISIBLE);
        labelNetwork.setVisibility(View.INVISIBLE);
        editNetwork.setVisibility(View.INVISIBLE);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);       
    }

    ////////////////////////////////////   ACTION BUTTONS ///////////////////////////////////////////////////////////
    // bottom button - join network
    //////////////////////////////////////////////////////////////////////////////////////////////

    View.OnClickListener actionButtonJoinNetwork = new View.OnClickListener()
    {
        @Override
    	public void onClick(View v) 
    	{
            // Joins only when Play Services are present and fine location is already granted;
            // otherwise a permission request or rationale is shown and the user has to tap again.
            if (getLocationAccess())
            {
                // now join the network
                joinNetwork();
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A fresh scan after starting the join updates the results the timer uses for its
                // visibility line.
                wifiManager.startScan();
            }
        }
    };

    // submit data to the actual network
    View.OnClickListener actionButtonSubmit = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // pickerArrayIndex matches arrSSIDSorted because both lists come from the same sorted
            // loop in handleLoadedData.
            int netIDX= pickerArrayIndex;
            RMSSIDRecord netData=arrSSIDSorted.get(netIDX);
            int nr=netData.nr;
            String ssid=netData.ssid;

            // Goes ahead if the password was changed to something other than the placeholder, or
            // if the missing-password warning has already been shown once. Example: a first tap on
            // the untouched placeholder shows the warning; a second tap sends whatever strPassword
            // holds.
            if((strPassword.length()>0 && !strPassword.equals(NSLocalizedString(R.string.SSID_04))) || alertNoPasswordShown)
            {
                buttonSubmitPressed=true;
                buttonSubmit.setVisibility(View.INVISIBLE);
                String password=strPassword;

                // With the test-server flag on, SSIDs containing certain substrings get fixed
                // passwords in place of the typed one.
                if(RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN)
                {
                    if(ssid.contains("deadbeefbabe"))
                    {
                        password="TEST_PASSWORD_1";
                    }
                    if(ssid.contains("alfa2"))
                    {
                        password="TEST_PASSWORD_2";
                    }
                    if(ssid.contains("Digibox-2719"))
                    {
                        password="TEST_PASSWORD_3";
                    }
                    if(ssid.contains("TP-Link_E02B_syn"))
                    {
                        password="TEST_PASSWORD_4";
                    }
                }
                String password_url_encoded="";
                try
                {
                    // Encodes the password for the query string. Example: "a b&c" becomes
                    // "a+b%26c", so the & cannot split the parameters. UTF-8 is always supported,
                    // so the catch is not reached in practice.
                    password_url_encoded = URLEncoder.encode(password, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                // build the get parameter string
                String params=String.format(Locale.ENGLISH, "?ssidnr=%d&ssidpwd=%s&x=0", (nr), password_url_encoded);
				// Example: nr 3 and password "a b" give "?ssidnr=3&ssidpwd=a+b&x=0" after urlStr.
				// The reply comes back through the same handler as the list download.
				labelURL.setText(NSLocalizedString(R.string.SSID_24));
                startSSIDSettingsUpload(params);
            }
            else
            {
                // The first tap without a password outlines the field in red and explains; this
                // flag lets the next tap go through.
                alertNoPasswordShown = true;
                if(GlobalData.globalTheme.themeNr != 0)
                {
                    int transWhite = 255;
                    GradientDrawable backgroundForLabels = GlobalData.globalTheme.createBackgroundWithRoundShape(transWhite, Color.BLACK, GlobalData.globalRedColor);
                    textPassword.setBackgroundDrawable(backgroundForLabels);
                }
                else
                {
                    textPassword.setBackgroundColor(GlobalData.globalRedColor);
                    textPassword.setBackgroundResource(R.drawable.rm_round_shape_black_white);
                }
                String strTitle = NSLocalizedString(R.string.SSID_27);
                String msg = NSLocalizedString(R.string.SSID_28);
                showAlertMessage(strTitle, msg);
            }
        }
    };

    /**
     * Sends the status bar's back controls through onBackPressed, so they share its network
     * teardown.
     */
    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    /**
     * Refresh only reloads while the phone is on the access point; startSSIDSettingsUpload ignores
     * it while a download is running.
     */
    View.OnClickListener actionRefresh = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            labelURL.setText(NSLocalizedString(R.string.SSID_08));
            if(isConnectedToAP)
            {
                retriesCount=1;
                labelURL.setText(NSLocalizedString(R.string.SSID_08));
                startSSIDSettingsUpload("");
            }
        }
    };

    /**
     * Interface stub; returning false leaves default editor handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Interface stub; returning false lets the key through.
     */
    @Override
    public boolean onKey(View v, final int keyCode, final KeyEvent event) {
 	    return false;
    }
    
    /**
     * True only when Play Services report SUCCESS and fine location is already granted; a missing
     * Play Services shows the error page.
     */
    private boolean getLocationAccess()
    {
        boolean locationAccess=false;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isGooglePlayServicesAvailable(ownContext) != ConnectionResult.SUCCESS)
        {
            locationAccess=false;
            GlobalData.showErrorPage(false,"Google Play Services Not Available",ownContext);
        }
        else
        {
            locationAccess=checkLocationPermission();
        }

        return locationAccess;
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it either shows the
     * rationale dialog or starts the system request, and returns false without waiting for the
     * answer.
     */
    private boolean checkLocationPermission() {
        boolean granted=false;

        if (ActivityCompat.checkSelfPermission(ownContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Check Permissions Now
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) ownContext,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Display UI and wait for user interaction
                showSettingsAlert(true);
            } else {
                ActivityCompat.requestPermissions((Activity) ownContext,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            granted=false;
        } else {
            granted=true;
        }
        return granted;
    }

    /**
     * With true, the positive button starts the fine-location permission request; with false, it
     * opens the system location settings. Cancel just closes the dialog.
     */
    public void showSettingsAlert(final boolean showAccessToFineLocation)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ownContext,R.style.CustomTheme_Dialog);

        alertDialog.setPositiveButton(NSLocalizedString(R.string.GPS_03), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (showAccessToFineLocation) {
                    ActivityCompat.requestPermissions((Activity) ownContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        alertDialog.setNegativeButton(NSLocalizedString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        RMDialogBuilder DialogBuilder = new RMDialogBuilder();
        DialogBuilder.setRMDialogGUI(ownContext,alertDialog,GlobalData.stringAppName,NSLocalizedString(R.string.GPS_02));
        AlertDialog alert = alertDialog.create();
        alert.show();
        // Button styling has to come after show(), when the dialog's buttons exist.
        DialogBuilder.setRMDialogButtonGUI(ownContext,alert,true,true);
    }
}
