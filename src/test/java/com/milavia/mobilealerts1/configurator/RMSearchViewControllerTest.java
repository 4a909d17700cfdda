/*
 * Checks that the search screen reports the gateway found at the configured address. After the
 * gateway stub stops and the search is repeated from the status bar's right button, it must report
 * that none answered.
 */
package com.milavia.mobilealerts1.configurator;

import static org.junit.Assert.assertEquals;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.StartApp;

import stubs.GatewayStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RMSearchViewControllerTest {

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void searchFindsTheGatewayAndTellsWhenItIsGone() throws Exception {
        GatewayStub gateway = GatewayStub.start(0);
        String url = gateway.url();

        RMTabhostViewControllerFrag app = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        ((RMGlobalData) app.getApplicationContext()).setting_gateway_config_url = url;
        RMSearchViewController search = Robolectric.buildActivity(RMSearchViewController.class).setup().get();
        // The search answers in the background; 1.5 s of run time lets its result reach the label.
        StartApp.runFor(1500);
        assertEquals("Gateway found at " + url + ".", search.labelResult.getText().toString());

        gateway.stop();
        search.statusBar.rightButton.performClick();
        StartApp.runFor(1500);
        assertEquals("No gateway answered at " + url + ". Connect this phone to the gateway's network and search again.",
                search.labelResult.getText().toString());
    }
}
