package com.milavia.mobilealerts1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.GatewayStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;

import stubs.SensorCloudStub;

/**
 * The README's start: does what Android's launcher does under Robolectric. It starts the sensor
 * cloud stand-in on port 8080 and the gateway stand-in on 127.0.0.1:8081 (stored as the gateway's
 * config address), launches the launcher activity, lets its timers run, prints the texts of the
 * visible views and saves a screenshot to target/start-screen.png.
 * Run it with: mvn test -Dtest=StartApp. The screen is a tall phone's, so that all dashboard rows show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void start() throws Exception {
        SensorCloudStub cloud = SensorCloudStub.start(8080);
        GatewayStub gateway = GatewayStub.start(8081);
        try {
            useHttp();
            ((RMGlobalData) RuntimeEnvironment.getApplication()).defaultsWrite(gateway.url(), "setting_gateway_config_url");
            Activity activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
            runFor(10000);
            show(activity, "target/start-screen.png");
        } finally {
            cloud.stop();
            gateway.stop();
        }
    }

    /**
     * Stores the app's own setting_use_https as off, as the app stores its settings, so that its
     * requests go over http to port 8080, where the stand-ins listen.
     */
    public static void useHttp() {
        ((RMGlobalData) RuntimeEnvironment.getApplication()).defaultsWrite("0", "setting_use_https");
    }

    /**
     * Lets the app's timers, background tasks and main looper run for about ms milliseconds of
     * real time, with the looper's clock keeping pace.
     */
    public static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the screen that from asked for, as Android does, and lets it load. */
    public static Activity startNext(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        runFor(2000);
        return next;
    }

    /** Prints the texts of the visible views and saves a PNG of the screen. */
    public static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    private static void printTexts(View view) {
        System.out.print(texts(view));
    }

    /** The texts of the visible views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
