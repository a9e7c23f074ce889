/*
 * Checks what the launcher activity does: a first run goes to the main screen after one second,
 * and a later run shows the splash ad with a five-second countdown. Skipping the ad, or a failed
 * ad request, opens the main screen, and setting misflash skips the ad altogether. Each test
 * advances Robolectric's main looper by exact amounts to check timing. It reads the AdServer log
 * and the "ScreenSplash" log tag to tell which requests and failures happened.
 */
package cn.calvitec.aout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.splash.ScreenSplash;

import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.view.roundView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    static void assertOpensMainAfterOneSecond(ScreenSplash splash) {
        // 900 ms and then 200 ms bracket the one-second delay: nothing may have started at 0.9 s,
        // and the main screen must have started by 1.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertMainOpened(splash);
    }

    static void assertMainOpened(ScreenSplash splash) {
        assertEquals(ExtractAudioActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish itself, not merely start the main screen.
        assertTrue(splash.isFinishing());
    }

    static boolean adFailed() {
        // A failure is detected only through the splash's log line starting with "KJ onFailed",
        // which ShadowLog captures.
        return ShadowLog.getLogsForTag("ScreenSplash").stream().anyMatch(l -> l.msg.startsWith("KJ onFailed"));
    }

    @Test
    public void firstRunGoesToMainScreenAfterOneSecond() {
        ScreenSplash splash = launch();
        assertOpensMainAfterOneSecond(splash);
        // A first run must not even request an ad.
        assertFalse(reached("POST /ad"));
    }

    @Test
    public void laterLaunchShowsSplashAdThenMainScreenWhenCountdownEnds() throws Exception {
        ScreenSplash splash = launchWithAd();
        ViewGroup layout = (ViewGroup) splash.adContainer.getChildAt(0);
        // picture, allied logo, SDK logo, shake hint and the countdown button
        assertEquals(5, layout.getChildCount());
        // Child 3 must be the shake hint, and it must be pinned to the bottom of the ad layout.
        assertEquals(R.id.rl_shake, layout.getChildAt(3).getId());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) layout.getChildAt(3).getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        roundView countdown = (roundView) layout.getChildAt(4);
        assertEquals("5 Skip", countdown.getText().toString());
        // The show reports go out on background threads, so the test waits for them rather than
        // checking at once.
        waitFor(() -> reached("GET /report/show?ad=501")
                && reached("GET /stat/show?seat=i_Present_1001&slotId=YOUR_KJ_SPLASH_AD_ID"));

        // Four seconds of looper time take the countdown from 5 to 1, one step per second, without
        // opening anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1 Skip", countdown.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The final second ends the countdown, and that opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertMainOpened(splash);
    }

    @Test
    public void skipOpensMainScreenAtOnceAndCountdownEndDoesNothingMore() throws Exception {
        ScreenSplash splash = launchWithAd();
        ViewGroup layout = (ViewGroup) splash.adContainer.getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertMainOpened(splash);
        // Running well past the point where the countdown would end must start nothing more, so
        // the main screen is opened only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void miChannelWithMisflashSkipsTheAd() {
        // The settings server is down, so the flags set here stay.
        server.stop();
        // With the settings server stopped, these flags stand. Setting misflash together with
        // uistart must send the launch on without an ad, and adFailed staying false shows no
        // request was tried and failed.
        CalviTec.channel = "xiaomi";
        CalviTec.allAdFlag = "1";
        CalviTec.splash = "1";
        CalviTec.misflash = "1";
        CalviTec.uistart = true;
        markGuideDone();
        ScreenSplash splash = launch();
        assertOpensMainAfterOneSecond(splash);
        assertFalse(adFailed());
    }

    @Test
    public void failedAdRequestOpensMainScreenOneSecondLater() throws Exception {
        markGuideDone();
        // Port 1 on localhost normally refuses connections, so the ad request fails quickly. The
        // config request still goes to the AdServer, which the last assertion checks.
        GlobalConstants.AD_SERVER = "http://localhost:1";
        ScreenSplash splash = launch();
        waitFor(LaunchTest::adFailed);
        // The one-second wait is measured from the failure, not from the launch.
        assertOpensMainAfterOneSecond(splash);
        assertTrue(reached("GET /config"));
    }
}
