/*
 * Covers the app's other screens. ExtractAudioActivity starts a resume ad after being away for
 * CalviTec.space seconds, and the Settings rows flip stored booleans. Other tests cover the Help
 * web page, the closing of Settings and Help when the main screen is destroyed, analytics page
 * records, and a failed ad-config request. Tests build activities directly with Robolectric, fake
 * the time away by moving CalviTec.lastShowAdTime back instead of waiting, and read started
 * intents off the shadows. The AdServer from AppTest serves the resume ad; one test stops it to
 * force the failure path.
 */
package cn.calvitec.aout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.activity.SettingsActivity;
import cn.calvitec.aout.activity.WebViewActivity;
import cn.calvitec.aout.splash.ScreenSplash2;
import cn.calvitec.aout.util.AdCallback;
import cn.calvitec.aout.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen, the resume ad, Settings, Help and the finish broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /** Leaves the screen and comes back after the given seconds since its last resume. */
    static void resumeAfter(ActivityController<?> screen, int seconds) {
        screen.pause();
        // For example, 30 sets the time to now minus 30 000 ms. The 1000L keeps the product a
        // long, so large spans cannot overflow an int.
        CalviTec.lastShowAdTime = System.currentTimeMillis() - seconds * 1000L;
        screen.resume();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void resumeAfterSpaceSecondsShowsScreenSplash2WhichReturnsToTheScreen() throws Exception {
        ActivityController<ExtractAudioActivity> main = Robolectric.buildActivity(ExtractAudioActivity.class).setup();
        // no space setting yet: never
        resumeAfter(main, 100);
        CalviTec.space = "30";
        // 29 s is under the 30 s space, so nothing may start.
        resumeAfter(main, 29);
        // started drains the queue, so the next read sees only what the 30 s resume starts.
        assertEquals(List.of(), started(main.get()));
        // Exactly 30 s starts the ad, so the rule is "at least space seconds", not "more than".
        resumeAfter(main, 30);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScreenSplash2.class.getName(), intent.getComponent().getClassName());

        ScreenSplash2 splash2 = Robolectric.buildActivity(ScreenSplash2.class, intent).setup().get();
        // The ad layout is added only after the ad arrives from the server, so the test waits for
        // both the child view and the show report.
        waitFor(() -> splash2.adContainer.getChildCount() > 0 && reached("GET /report/show"));
        ViewGroup layout = (ViewGroup) splash2.adContainer.getChildAt(0);
        // The last child of the ad layout is the countdown button; clicking it skips the ad.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertTrue(splash2.isFinishing());
        // ScreenSplash2 goes back by finishing itself and starting nothing, which leaves the main
        // screen underneath.
        assertEquals(List.of(), started(splash2));
    }

    @Test
    public void openingSettingsNeverBringsTheResumeAd() {
        CalviTec.space = "30";
        // A last time of 1 ms after the epoch is far beyond any 30 s space, so only the Settings
        // screen itself can keep the ad from showing.
        CalviTec.lastShowAdTime = 1;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(List.of(), started(settings));
    }

    @Test
    public void mainScreenButtonsOpenSettingsAndHelp() {
        ExtractAudioActivity main = Robolectric.buildActivity(ExtractAudioActivity.class).setup().get();
        click(main, R.id.main_settings_button);
        click(main, R.id.main_help_button);
        // The shadow returns the newest start first, so the Help intent comes out before Settings
        // even though Settings was clicked first.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        // The main screen's Help button opens the bundled help.html asset.
        assertEquals("file:///android_asset/help.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Help", ((TextView) page.findViewById(R.id.help_activity_help_text_view)).getText().toString());
        click(page, R.id.help_activity_back_image_view);
        assertTrue(page.isFinishing());
    }

    @Test
    public void helpTitleComesFromTheIntentUnlessEmpty() {
        // An empty title must fall back to "Help", just as a real title must be shown as given.
        for (String title : new String[]{"Guide", ""}) {
            Intent intent = new Intent().putExtra("HELP_URI", "about:blank").putExtra("HELP_TITLE", title);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(title.isEmpty() ? "Help" : title,
                    ((TextView) page.findViewById(R.id.help_activity_help_text_view)).getText().toString());
        }
    }

    @Test
    public void settingsRowsMirrorAndFlipTheStoredValues() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
        // Only isVibrator is stored. The icon check shows that the other three rows use their
        // defaults: on for row 1 and off for rows 2 and 3.
        prefs.edit().putBoolean("isVibrator", false).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<Object> icons = new ArrayList<>();
        for (int row = 0; row < 4; row++) {
            icons.add(settings.items.get(row).get("settings_list_icon"));
        }
        assertEquals(List.of(R.drawable.off, R.drawable.on, R.drawable.off, R.drawable.off), icons);

        for (int row = 0; row < 4; row++) {
            // One click on each row flips each stored value. Vibrator goes from false to true,
            // keep-screen-on from true to false, and the last two from false to true; the icons
            // follow.
            settings.listView.performItemClick(null, row, row);
        }
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertTrue(prefs.getBoolean("isVibrator", false));
        assertFalse(prefs.getBoolean("isKeepScreenOn", true));
        assertTrue(prefs.getBoolean("ishideAdvanceButton", false));
        assertTrue(prefs.getBoolean("isShowTestRotateButton", false));
        assertEquals(R.drawable.on, settings.items.get(0).get("settings_list_icon"));
        assertEquals(R.drawable.off, settings.items.get(1).get("settings_list_icon"));
        assertEquals(R.drawable.on, settings.items.get(2).get("settings_list_icon"));
        assertEquals(R.drawable.on, settings.items.get(3).get("settings_list_icon"));

        click(settings, R.id.settings_activity_back_image_view);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void closingTheMainScreenClosesSettingsAndHelp() {
        ActivityController<ExtractAudioActivity> main = Robolectric.buildActivity(ExtractAudioActivity.class).setup();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("HELP_URI", "about:blank")).setup().get();
        // The main screen is destroyed, then the looper is idled so the finish broadcast can be
        // delivered; both other screens must then be finishing.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertTrue(help.isFinishing());
    }

    @Test
    public void eachScreensResumeAndPauseReachUmeng() throws Exception {
        for (Class<? extends Activity> screen : List.of(ExtractAudioActivity.class, SettingsActivity.class, WebViewActivity.class)) {
            // The same intent serves all three screens; it carries HELP_URI so that
            // WebViewActivity can start.
            Robolectric.buildActivity(screen, new Intent().putExtra("HELP_URI", "about:blank")).setup().pause();
        }
        // Umeng keeps the paused pages, with their times, for its next report
        SharedPreferences umeng = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", 0);
        // The stored list is polled because it may be written later. The pattern requires all
        // three screen names, in the order they were paused.
        waitFor(() -> umeng.getString("activities", "").matches(
                ".*ExtractAudioActivity.*SettingsActivity.*WebViewActivity.*"));
    }

    @Test
    public void adConfigFromAStoppedServerFailsAndLeavesTheFlags() throws Exception {
        // With the server stopped, the config request cannot connect.
        server.stop();
        CalviTec.allAdFlag = "0";
        List<String> calls = new ArrayList<>();
        FileUtils.requestAdConfig(new AdCallback() {
            public void onSuccess() { calls.add("success"); }

            public void onFailure() { calls.add("failure"); }

            public void onComplete() { calls.add("complete"); }
        });
        // The test waits for two calls because onComplete follows onFailure; onSuccess must never
        // arrive.
        waitFor(() -> calls.size() == 2);
        assertEquals(List.of("failure", "complete"), calls);
        // A failed request leaves the earlier flag value untouched.
        assertEquals("0", CalviTec.allAdFlag);
    }
}
