/*
 * Shows a web page inside the info tab, under a status bar whose right button reloads the page and
 * whose back area appears only when the hosting activity's intent carries a URL. onCreateView
 * builds the view once and picks the URL: the intent extra "urlStr" if present, otherwise
 * GlobalData.URL_HELP. It then calls reloadURL, which loads nothing while neither Wi-Fi nor mobile
 * data is connected, and which fills the URL template with a language code, the theme number and a
 * seconds timestamp. onResume restores the status bar, marks this fragment as
 * GlobalData.activeFragment and starts a 500 ms timer that checks push messages on the main
 * thread; onPause cancels that timer.
 */
package com.milavia.mobilealerts1.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMWebViewControllerFrag extends Fragment {

    //---------------------------------------------------------------
    RMGlobalData           GlobalData = null;
    /**
     * Cast from getActivity() in onCreateView, so the fragment must be hosted by
     * RMTabhostViewControllerFrag or that cast throws.
     */
    RMTabhostViewControllerFrag mainActivity = null;

    //---------------------------------------------------------------
    View    view = null;

    public String  titleStr = "";
    /**
     * Used as a format template in reloadURL, where String.format fills it with language, theme
     * number and time. An empty value means the help URL is used.
     */
    public String  urlStr   = "";


    //---------------------------------------------------------------
    private WebView  webView = null;
    /**
     * Set in onCreateView when the intent supplied a URL; onResume reads it to show the back area
     * again after statusBar.reinit() has reset the bar.
     */
    private boolean  showBackButton=false;
    private TextView infoTxt = null;

    RMStatusBar statusBar = null;
    LinearLayout linearLayoutMain = null;

    //---------------------------------------------------------------
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        super.onCreate(icicle);

        // reuse the already created view
        if ( view != null ) {
            return view;
        }

        view = inflater.inflate(R.layout.rm_web_viewcontroller, container, false);

        mainActivity  = (RMTabhostViewControllerFrag)getActivity();
        GlobalData    = (RMGlobalData)mainActivity.getApplicationContext();

        //---- create StatusBar ----------------------------------------------------------------------------------------------------------------------------------
        View view2 = view.findViewById(R.id.RMWebView_Main_Layout);
        statusBar = new RMStatusBar(mainActivity, view2, 1);

        linearLayoutMain = view.findViewById(R.id.RMWebView_Main_Layout);
        statusBar.leftButton.setVisibility(View.INVISIBLE);
        statusBar.layoutBack.setVisibility(View.INVISIBLE);
        // The right button reloads the current template with a fresh language, theme and time.
        statusBar.rightButton.setOnClickListener(ReloadListener);

        //---- Init TextInfo ---------------------------------------------------------------------
        infoTxt = (TextView) view.findViewById(R.id.RMSettings_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        // The info line is removed from layout entirely (GONE, not INVISIBLE) when the header
        // setting is off.
        if ( GlobalData.setting_GUI_show_header == false ) {
            infoTxt.setVisibility(View.GONE);
        }

        //-----------------------------------------------------------------------------------
        titleStr  = NSLocalizedString(R.string.Tab_Info);

        //-----------------------------------------------------------------------------------
        webView = (WebView)view.findViewById(R.id.RMWebView_webView);
        webView.setWebViewClient(new RMWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //-----------------------------------------------------------------------------------
        Intent i = mainActivity.getIntent();

        // getExtras() returns null for an intent without extras, so the call can throw; the catch
        // falls back to an empty URL.
        try {
            urlStr = i.getExtras().getString("urlStr");
        }catch ( Exception e) {
            urlStr = "";
        }

        if (urlStr == null)
            urlStr = "";
        // Without an intent URL the help page is shown and the back area stays hidden; with one,
        // both back controls return to the hosting activity.
        if (urlStr.length() == 0) {
             urlStr = GlobalData.URL_HELP;
        } else {
            showBackButton = true;
            statusBar.leftButton.setOnClickListener(BackListener);
            statusBar.layoutBack.setOnClickListener(BackListener);
            statusBar.layoutBack.setVisibility(View.VISIBLE);
        }

        reloadURL();

        //-----------------------------------------------------------------------------------
        return view;
    }

    //---------------------------------------------------------------
    OnClickListener BackListener = new OnClickListener() {
        public void onClick(View v) {
            // Back is delegated to the activity, so its normal back-stack handling decides what
            // appears next.
            mainActivity.onBackPressed();
        }
    };

    //---------------------------------------------------------------
    OnClickListener ReloadListener = new OnClickListener() {
        public void onClick(View v) {
            reloadURL();
        }
    };

    //---------------------------------------------------------------
    void reloadURL() {

        // The flags are refreshed before the check. When offline the method returns without
        // touching the WebView, so the previous page stays visible.
        GlobalData.updateConnectedFlags();
        if ( GlobalData.wifiConnected == false && GlobalData.mobileConnected == false )
            return;

        //-----------------------------------------------------------------------------------
        String lang = Locale.getDefault().getLanguage();
        // Only German and French are passed through; for example "it" becomes "en" while "fr"
        // stays "fr".
        if ( lang.equals("de") == false && lang.equals("fr") == false ) {
            lang = "en";
        }
        // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. A template that uses
        // it therefore yields a different URL on each reload in a new second.
        long time = System.currentTimeMillis()/1000;
        // Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale is.
        // Arguments without a matching specifier in the template are ignored by String.format.
        String reqStr = String.format(Locale.ENGLISH, urlStr, lang, GlobalData.globalTheme.themeNr, time );

        RMDbgLog.i("RMINFO", "RMWebViewController reloadURL " + reqStr);
        // Any exception from loadUrl is swallowed, so a failed load leaves the page as it was.
        try {
            webView.loadUrl(reqStr);
        } catch (Exception e) {
        }
    }


    //---------------------------------------------------------------
    private String NSLocalizedString(int id) {

        return getResources().getString(id);
    }


    //---------------------------------------------------------------------------------------------------------------------------------------------
    // Lifecycle Management: onStart, onPause, onResume
    //---------------------------------------------------------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        statusBar.title.setText(NSLocalizedString(R.string.Tab_Info));
    }

    //---------------------------------------------------------------
    public void onResume() {
        super.onResume();

        //-------------------------------------------------------------------------------------------------
        // Screen logging
        //-------------------------------------------------------------------------------------------------
        GlobalData.FALogScreenName(mainActivity, "Web Info");

        //-------------------------------------------------------------------------------------------------
        // Status Bar / Toolbar
        //-------------------------------------------------------------------------------------------------
        statusBar.reinit();

        // reinit() resets the bar, so the back area and its listeners are set again here from
        // showBackButton.
        if ( showBackButton == true ) {
            statusBar.leftButton.setOnClickListener(BackListener);
            statusBar.layoutBack.setOnClickListener(BackListener);
            statusBar.layoutBack.setVisibility(View.VISIBLE);
        } else {
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
        }

        //-------------------------------------------------------------------------------------------------
        // Magic Screen Scaler
        //-------------------------------------------------------------------------------------------------
        GlobalData.activeFragment = this;
        // activeFragment must be set before the timer starts, because cyclicUpdateTimer only acts
        // while it equals this fragment.
        GlobalData.setMagicScreenScaler(mainActivity, linearLayoutMain, false, true);

        // The Handler is created here on the main thread, so the timer thread only posts and
        // cyclicUpdateTimer runs on the UI thread.
        final Handler handler = new Handler();
        timer = new Timer(false);
        timerTask = new TimerTask() {
            @Override public void run() {
                handler.post(new Runnable() {
                    @Override public void run() {
                        // run periodically
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // First tick immediately, then every 500 ms. Each onResume creates a new Timer, and
        // onPause cancels the current one.
        timer.schedule( timerTask, 0, 500);

        // After a return from background with the dashboard setting on, the tab host switches to
        // the dashboard and the flag stays set. Otherwise the flag is cleared and this screen
        // stays.
        if ( GlobalData.applicationWasInBackground == true ) {
            if ( GlobalData.setting_always_start_with_dashboard ) {
                GlobalData.tabhostControllerFrag.selectDashboard();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    Timer       timer = null;
    TimerTask   timerTask = null;

    public void onPause() {
        // The timer is still null if the fragment pauses before its first onResume.
        if ( timer != null )
            timer.cancel();
        super.onPause();
    }

    void cyclicUpdateTimer() {
        // Another screen may have become activeFragment, in which case this tick does nothing.
        if ( GlobalData.activeFragment == this ) {
            GlobalData.verifyPushMessages(mainActivity);
        }
    }

    //---------------------------------------------------------------
    public class RMWebViewClient extends WebViewClient {
        /**
         * Every link is loaded into this same WebView, and returning true tells the WebView that
         * the app has handled the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView wView, String url) {
            try {
                wView.loadUrl(url);
            }catch (Exception e) {
            }
            return true;
        }
    }

}
