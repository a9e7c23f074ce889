/*
 * Plays the phone's part and prints the outcome instead of asserting anything. It does not extend
 * AppTest, so the app's own addresses stay in force; that is why the server listens on the fixed
 * port 8765. The first launch runs past the one-second wait and prints the screen in front. The
 * second launch polls until the ad replaces the splash image, dumps the visible views, then idles
 * past the countdown and prints what follows. Logs from four tags are printed at the end whatever
 * happens.
 */
package cn.calvitec.aout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.splash.ScreenSplash;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AdServer;

/**
 * The start: plays the phone's part. Starts the stand-in server at the app's default address,
 * launches the launcher activity twice as a launcher would, and prints what is on screen.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(8765);
        try {
            System.out.println("== First launch");
            Activity splash = launch();
            // 1.5 s covers the first run's one-second wait before the main screen starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            front(splash);

            System.out.println("== Second launch");
            splash = launch();
            // the ad shows once its picture has come from the server
            for (int i = 0; i < 100 && ((ScreenSplash) splash).splashImageView.isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("On screen: " + splash.getClass().getSimpleName());
            dump(splash.getWindow().getDecorView(), "  ");
            // Six seconds of looper time run out the five-second countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            front(splash);
        } finally {
            server.stop();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (Arrays.asList("ScreenSplash", "FileUtils", "ApiRequest", "ReportUtils").contains(item.tag)) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
            }
        }
    }

    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("cn.calvitec.aout");
        return Robolectric.buildActivity(ScreenSplash.class, intent).setup().get();
    }

    /** Opens the screen that the splash started, as the system would, and prints it. */
    private static void front(Activity splash) {
        // null means the splash started nothing and is still in front.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("In front: " + splash.getClass().getSimpleName());
            return;
        }
        // The main screen is built from the splash's own intent, as the system would start it.
        Activity main = Robolectric.buildActivity(ExtractAudioActivity.class, next).setup().get();
        System.out.println("In front: " + main.getClass().getSimpleName());
        dump(main.getWindow().getDecorView(), "  ");
    }

    private static void dump(View view, String indent) {
        // Hidden and gone views are skipped together with their whole subtree, so only what could
        // be seen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id return View.NO_ID, which is -1, so only positive ids are looked up
        // by resource name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
