/*
 * Shared base for the Robolectric tests. Before each test it starts an AdServer on a port the
 * system picks, points the app's config address and the SDK's ad server at it, and resets the
 * static ad flags so one test's settings cannot reach the next. After each test it stops the
 * server and releases the splash helper and Glide. Subclasses drive screens with launch,
 * launchWithAd and waitFor, and check network traffic with reached, which scans the server's
 * request log. Only waitFor lets background replies arrive, because it alternately idles the main
 * looper and sleeps.
 */
package cn.calvitec.aout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.splash.ScreenSplash;
import cn.calvitec.aout.util.FileUtils;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.SplashHelper;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/**
 * Starts the stand-in server on a free port, points both address settings at it and clears the
 * process-wide state that Robolectric keeps between tests.
 */
public abstract class AppTest {

    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the address is known only after start;
        // that is why both settings below are built from base().
        server = AdServer.start(0);
        FileUtils.AD_CONFIG_URL = server.base() + "/config";
        GlobalConstants.AD_SERVER = server.base();
        GlobalConstants.isSerialParallel = false;
        GlobalConstants.IS_LOADSHOW_SPLIT = false;
        // All four settings start as null, meaning none has arrived yet; ScreensTest relies on a
        // null space to mean the resume ad never shows.
        CalviTec.allAdFlag = CalviTec.misflash = CalviTec.splash = CalviTec.space = null;
        CalviTec.uistart = false;
        CalviTec.lastShowAdTime = 0;
    }

    @After
    public void stopServer() {
        server.stop();
        SplashHelper.release();
        Glide.tearDown();
    }

    /** Launches the launcher activity as a phone's launcher does. */
    protected static ScreenSplash launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("cn.calvitec.aout");
        return Robolectric.buildActivity(ScreenSplash.class, intent).setup().get();
    }

    protected static void markGuideDone() {
        // Uses the same preferences file and key that the launcher reads for the guide. Storing
        // false makes the next launch a later launch rather than a first run.
        RuntimeEnvironment.getApplication().getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE)
                .edit().putBoolean("isAppFirstGuide", false).commit();
    }

    /** A later launch: the first-run guide is done, so the splash ad is due. */
    protected static ScreenSplash launchWithAd() throws InterruptedException {
        markGuideDone();
        ScreenSplash splash = launch();
        // The test takes the splash image going GONE to mean the ad has taken the screen; waitFor
        // fails the test if that has not happened within 5 s.
        waitFor(() -> splash.splashImageView.getVisibility() == View.GONE);
        return splash;
    }

    /** Runs the main looper until the condition holds, waiting at most 5 s for network replies. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 5_000_000_000 ns is 5 s. nanoTime is monotonic, so a change to the wall clock cannot
        // stretch or cut the wait.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // idle runs only tasks already posted to the looper. The 20 ms sleep gives HTTP
            // threads time to post their replies, which comes to at most about 250 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that became true on the last
        // round still passes, and a timeout ends in an assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    /** The screens that the activity started, newest first. */
    protected static List<String> started(Activity activity) {
        List<String> screens = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so this drains the queue; a
        // later call sees only activities started after this one.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screens.add(intent.getComponent().getShortClassName());
        }
        return screens;
    }

    /** An SDK caller's listener that records what it is told. */
    public static class Events implements KjSplashAdListener {
        /**
         * Callbacks are appended in arrival order so tests can compare the whole sequence.
         * onAdReWard records nothing.
         */
        public final List<String> list = new ArrayList<>();

        public void onADLoaded() { list.add("loaded"); }

        public void onFailed(String error) { list.add("failed " + error); }

        public void onAdShow() { list.add("show"); }

        public void onAdClick() { list.add("click"); }

        public void onADExposure() { list.add("exposure"); }

        public void onAdDismiss() { list.add("dismiss"); }

        public void onAdReWard(int index) { }
    }

    /** Whether a request whose method and address start with the given text reached the server. */
    protected boolean reached(String start) {
        // A synchronized list still needs its lock held while iterating. Otherwise a server thread
        // logging a request during the loop could cause a ConcurrentModificationException.
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith(start)) {
                    return true;
                }
            }
        }
        return false;
    }
}
