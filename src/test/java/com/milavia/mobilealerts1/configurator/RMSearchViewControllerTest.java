package com.milavia.mobilealerts1.configurator;

import static org.junit.Assert.assertEquals;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.StartApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RMSearchViewControllerTest {

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void searchFindsTheGatewayAndTellsWhenItIsGone() throws Exception {
        // in place of the gateway: its answer to GET /config
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/config", exchange -> {
            byte[] body = "{\"success\":true,\"ssidlist\":[{\"nr\":1,\"ssid\":\"Home\",\"rssi\":-50}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/config";

        RMTabhostViewControllerFrag app = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        ((RMGlobalData) app.getApplicationContext()).setting_gateway_config_url = url;
        RMSearchViewController search = Robolectric.buildActivity(RMSearchViewController.class).setup().get();
        StartApp.runFor(1500);
        assertEquals("Gateway found at " + url + ".", search.labelResult.getText().toString());

        gateway.stop(0);
        search.statusBar.rightButton.performClick();
        StartApp.runFor(1500);
        assertEquals("No gateway answered at " + url + ". Connect this phone to the gateway's network and search again.",
                search.labelResult.getText().toString());
    }
}
