package cn.calvitec.aout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.util.FileUtils;

import com.bravonor.adsdk.Utils.SplashHelper;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bumptech.glide.Glide;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import stubs.AdServer;

/**
 * Starts the stand-in server on a free port, points both address settings at it and clears the
 * process-wide state that Robolectric keeps between tests.
 */
public abstract class AppTest {

    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(0);
        FileUtils.AD_CONFIG_URL = server.base() + "/config";
        GlobalConstants.AD_SERVER = server.base();
        GlobalConstants.isSerialParallel = false;
        GlobalConstants.IS_LOADSHOW_SPLIT = false;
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

    /** Runs the main looper until the condition holds, waiting at most 5 s for network replies. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether a request whose method and address start with the given text reached the server. */
    protected boolean reached(String start) {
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
