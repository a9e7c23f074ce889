package cn.calvitec.aout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.splash.ScreenSplash;

import com.bravonor.adsdk.view.roundView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    static ScreenSplash launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("cn.calvitec.aout");
        return Robolectric.buildActivity(ScreenSplash.class, intent).setup().get();
    }

    static void markGuideDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CalviTecPreference", 0)
                .edit().putBoolean("isAppFirstGuide", false).commit();
    }

    static void assertOpensMainAfterOneSecond(ScreenSplash splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ExtractAudioActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunGoesToMainScreenAfterOneSecond() {
        ScreenSplash splash = launch();
        assertOpensMainAfterOneSecond(splash);
        assertFalse(reached("POST /ad"));
    }

    @Test
    public void laterLaunchShowsSplashAdThenMainScreenWhenCountdownEnds() throws Exception {
        markGuideDone();
        ScreenSplash splash = launch();
        waitFor(() -> splash.splashImageView.getVisibility() == View.GONE);
        ViewGroup layout = (ViewGroup) splash.adContainer.getChildAt(0);
        // picture, allied logo, SDK logo, shake hint and the countdown button
        assertEquals(5, layout.getChildCount());
        roundView countdown = (roundView) layout.getChildAt(4);
        assertEquals("5 Skip", countdown.getText().toString());
        waitFor(() -> reached("GET /report/show?ad=501") && reached("GET /stat/show"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1 Skip", countdown.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ExtractAudioActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
