/*
 * Opens the tab host activity, selects its third tab and reads the URL last loaded into that tab's
 * web view. The URL must match the help-page pattern with numeric theme and cnt parameters. cnt
 * must also lie within five seconds of the current Unix time in seconds.
 */
package com.milavia.mobilealerts1.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RMWebViewControllerFragTest {

    @After
    public void resetFirebase() {
        // Firebase keeps its app instances statically, so they are cleared after each test and the
        // next Robolectric application can initialize Firebase again.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void infoTabLoadsTheFormattedHelpUrl() throws Exception {
        RMTabhostViewControllerFrag activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        // getTabAt(2) is the third tab; the 300 ms run gives its fragment time to load the page
        // before the URL is read.
        activity.tab_layout.getTabAt(2).select();
        StartApp.runFor(300);

        WebView webView = activity.findViewById(R.id.RMWebView_webView);
        long seconds = System.currentTimeMillis() / 1000;
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.matches("https://www\\.sensorportal\\.example/technoline/en/android/index\\.html\\?theme=\\d+&cnt=\\d+"));
        // Everything up to "cnt=" is stripped and the rest is compared with the seconds read just
        // before; cnt=1700000003 against 1700000000 differs by 3 and passes.
        assertTrue(url, Math.abs(Long.parseLong(url.replaceAll(".*cnt=", "")) - seconds) < 5);
    }
}
