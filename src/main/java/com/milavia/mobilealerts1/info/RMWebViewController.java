package com.milavia.mobilealerts1.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shows the page of the intent extra "urlStr" (the help page without one) under a status bar
 * with back and reload. The terms and the dashboard's sample sensor page are this screen with
 * their own page and the button below it.
 */
public class RMWebViewController extends Activity {

    protected RMGlobalData GlobalData;
    protected RMStatusBar statusBar;
    protected WebView webView;
    /**
     * Hidden unless a screen uses it.
     */
    protected Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        setContentView(R.layout.rm_webview_button_viewcontroller);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.RMWebViewButton_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.title.setText(getString(R.string.Tab_Info));
        statusBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadURL();
            }
        });

        button = (Button) findViewById(R.id.RMWebViewButton_button);
        webView = (WebView) findViewById(R.id.RMWebViewButton_webView);
        // links open in this view, as in RMWebViewControllerFrag
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        reloadURL();
    }

    /**
     * The page's URL template; its arguments are the ones formatURL fills in.
     */
    protected String pageURL() {
        String urlStr = getIntent().getStringExtra("urlStr");
        return formatURL(urlStr == null ? GlobalData.URL_HELP : urlStr);
    }

    /**
     * Fills in a URL template as RMWebViewControllerFrag.reloadURL does: the language (de, fr,
     * else en), then the given strings (e.g. the "ID%s" of a sample sensor page), the theme number
     * and the time in seconds.
     */
    protected String formatURL(String template, String... strings) {
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equals("de") && !lang.equals("fr")) {
            lang = "en";
        }
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(lang);
        args.addAll(Arrays.asList(strings));
        args.add(GlobalData.globalTheme.themeNr);
        args.add(System.currentTimeMillis() / 1000);
        return String.format(Locale.ENGLISH, template, args.toArray());
    }

    /**
     * Without Wi-Fi or mobile data nothing is requested and the view keeps its page.
     */
    void reloadURL() {
        GlobalData.updateConnectedFlags();
        if (!GlobalData.wifiConnected && !GlobalData.mobileConnected)
            return;
        String reqStr = pageURL();
        RMDbgLog.i("RMINFO", "RMWebViewController reloadURL " + reqStr);
        webView.loadUrl(reqStr);
    }
}
