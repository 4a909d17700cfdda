/*
 * Starts the web view activity with the application's what's-new URL in the urlStr extra, as a
 * caller inside the app would. It checks that the loaded URL carries the current theme number and
 * a numeric cnt. It then checks that the status bar's left button finishes the activity.
 */
package com.milavia.mobilealerts1.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RMWebViewControllerTest {

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void whatIsNewPageLoadsFormattedAndBackCloses() throws Exception {
        RMTabhostViewControllerFrag tabs = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        // The tab host is built only to reach the application object, whose URL constant and theme
        // the test reads.
        RMGlobalData app = (RMGlobalData) tabs.getApplicationContext();
        Intent intent = new Intent(tabs, RMWebViewController.class).putExtra("urlStr", app.URL_WHAT_IS_NEW);
        RMWebViewController web = Robolectric.buildActivity(RMWebViewController.class, intent).setup().get();

        String url = shadowOf((WebView) web.findViewById(R.id.RMWebViewButton_webView)).getLastLoadedUrl();
        // The theme number is spliced into the pattern literally, so theme 3 must appear as
        // theme=3, while cnt only has to be digits.
        assertTrue(url, url.matches("https://sensorportal\\.example/technoline/en/android/whatsnew\\.html\\?theme=" + app.globalTheme.themeNr + "&cnt=\\d+"));
        web.statusBar.leftButton.performClick();
        // isFinishing reports the finish() call made by the left button, without running the rest
        // of the lifecycle.
        assertTrue(web.isFinishing());
    }
}
