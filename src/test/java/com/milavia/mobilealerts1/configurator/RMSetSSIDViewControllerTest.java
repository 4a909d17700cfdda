/*
 * Drives the gateway's Wi-Fi set-up screen against a gateway stub: joining the gateway's network,
 * listing the networks it reports, choosing one and sending a password. Each test starts with the
 * stub's address stored as the gateway's config address, location permission granted, and a scan
 * holding only the gateway's network. The helpers act as a user would, by touch, list choice and
 * the keyboard's done action, then let time run.
 */
package com.milavia.mobilealerts1.configurator;

import static com.milavia.mobilealerts1.StartApp.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubs.GatewayStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailabilityLight.class)
public class RMSetSSIDViewControllerTest {

    GatewayStub gateway;
    RMGlobalData app;
    WifiManager wifi;
    RMSetSSIDViewController screen;

    @Before
    public void startGatewayAndApp() throws Exception {
        gateway = GatewayStub.start(0);
        app = (RMGlobalData) RuntimeEnvironment.getApplication();
        app.defaultsWrite(gateway.url(), "setting_gateway_config_url");
        // Location permission is granted because the screen reads scan results; the single entry,
        // at -40 dBm on 2412 MHz, is the gateway's own network.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("MA-Wifi-GW", "02:00:00:00:00:01", "[ESS]", -40, 2412)));
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    private void connectPhoneTo(String ssid) {
        // The screen reads the current network from the Wi-Fi manager's connection info, so
        // setting its SSID is how a test puts the phone on that network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Opens the set-up screen with the phone on the gateway's network and loads its list. */
    private void openJoinedScreen() throws Exception {
        connectPhoneTo("MA-Wifi-GW");
        screen = Robolectric.buildActivity(RMSetSSIDViewController.class).setup().get();
        screen.buttonJoinNetwork.performClick();
        runFor(2000);
    }

    private static void touch(View view) {
        // One ACTION_DOWN event reaches the view's touch handling; idling the looper then runs
        // what it posts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int position) {
        // Touching the network field shows the picker; after idling, the selection listener has
        // copied the chosen entry into editNetwork.
        touch(screen.editNetwork);
        screen.pickerSSIDs.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(String password) throws Exception {
        touch(screen.textPassword);
        screen.textPassword.setText(password);
        // The done action is sent as the keyboard would before submit; 2 s of run time lets the
        // gateway's answer arrive.
        screen.textPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.buttonSubmit.performClick();
        runFor(2000);
    }

    private String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest dialog is still showing; its message is read from the app's
        // dialog layout and trimmed.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.RMDialog_TextMessage)).getText().toString().trim();
    }

    @Test
    public void afterJoiningTheGatewaysNetworksFillTheSpinnerByStrength() throws Exception {
        ActivityController<RMSetSSIDViewController> controller = Robolectric.buildActivity(RMSetSSIDViewController.class).setup();
        screen = controller.get();
        // Join is pressed before the phone is on the gateway's network. The test then connects it
        // and calls every registered network callback, as the system would, and expects the
        // SSID_34 toast.
        screen.buttonJoinNetwork.performClick();
        connectPhoneTo("MA-Wifi-GW");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(app.getString(R.string.SSID_34), ShadowToast.getTextOfLatestToast());
        // Seven seconds lets the screen fetch the gateway's list, which the picker orders from the
        // strongest signal, -45, to the weakest, -81.
        runFor(7000);

        touch(screen.editNetwork);
        assertEquals(View.VISIBLE, screen.pickerSSIDs.getVisibility());
        assertEquals(3, screen.pickerSSIDs.getCount());
        assertEquals("1: Home-WLAN : -45", screen.pickerSSIDs.getItemAtPosition(0));
        assertEquals("2: Office : -60", screen.pickerSSIDs.getItemAtPosition(1));
        assertEquals("3: Garden-AP : -81", screen.pickerSSIDs.getItemAtPosition(2));

        // leaving gives the app's traffic back to the phone's network and stops the updates
        screen.onBackPressed();
        // After back and destroy, no network may stay bound for the process. Text cleared from
        // infoTxtSSID must stay empty for 500 ms, showing the updates stopped.
        controller.pause().stop().destroy();
        assertNull(cm.getBoundNetworkForProcess());
        screen.infoTxtSSID.setText("");
        runFor(500);
        assertEquals("", screen.infoTxtSSID.getText().toString());
    }

    @Test
    public void joinWithoutTheGatewayInTheScanOffersJoinAgain() throws Exception {
        shadowOf(wifi).setScanResults(Collections.emptyList());
        screen = Robolectric.buildActivity(RMSetSSIDViewController.class).setup().get();
        screen.buttonJoinNetwork.performClick();

        assertEquals(View.VISIBLE, screen.buttonJoinNetwork.getVisibility());
        assertEquals(View.GONE, screen.animatorLoadingData.getVisibility());
    }

    @Test
    public void joinBeforeAndroid10AddsTheGatewaysNetworkByItsQuotedName() throws Exception {
        screen = Robolectric.buildActivity(RMSetSSIDViewController.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Android 9 only around the click and restored in finally, so later
        // tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            screen.buttonJoinNetwork.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("\"MA-Wifi-GW\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void rightPasswordGivesSuccessAndTheGatewayKeepsTheChoice() throws Exception {
        openJoinedScreen();
        pick(1);
        assertEquals("2: Office : -60", screen.editNetwork.getText().toString());
        submit("office-pass");

        assertEquals(screen.getString(R.string.SSID_22), dialogText());
        assertEquals("Office", gateway.chosenSsid);
        assertEquals("office-pass", gateway.chosenPassword);
    }

    @Test
    public void wrongPasswordGivesFailure() throws Exception {
        openJoinedScreen();
        // Without a pick, the first entry, Home-WLAN, is submitted, and the stub records it even
        // though the answer is a failure.
        submit("guess");

        assertEquals(screen.getString(R.string.SSID_23), dialogText());
        assertEquals("Home-WLAN", gateway.chosenSsid);
    }

    @Test
    public void emptyPasswordAsksForOneAndSendsNothing() throws Exception {
        openJoinedScreen();
        submit("");

        assertEquals(screen.getString(R.string.SSID_28), dialogText());
        // An empty password is caught on the phone, so the stub never receives a choice.
        assertNull(gateway.chosenSsid);
    }

    @Test
    public void aReloadedListSubmitsTheNetworkItShows() throws Exception {
        openJoinedScreen();
        // Garden-AP is picked, then the list is reloaded; the field shows the first entry again,
        // and submitting sends that entry, not the earlier pick.
        pick(2);
        screen.statusBar.rightButtonLayout.performClick();
        runFor(2000);
        assertEquals("1: Home-WLAN : -45", screen.editNetwork.getText().toString());
        submit("home-pass");

        assertEquals("Home-WLAN", gateway.chosenSsid);
    }
}
