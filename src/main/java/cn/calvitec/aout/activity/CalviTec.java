/*
 * Holds process-wide state in static fields: the ad flags that FileUtils.requestAdConfig writes
 * from its background thread, the store channel read at startup, and the resume ad clock that each
 * activity's onResume drives through onActivityResumed.
 */
package cn.calvitec.aout.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.calvitec.aout.splash.ScreenSplash2;

import com.umeng.analytics.AnalyticsConfig;

/**
 * The app's Application: process-wide ad flags (filled by FileUtils.requestAdConfig) and the
 * resume ad timing.
 */
public class CalviTec extends Application {

    /**
     * Time of the last resume, in ms; 0 means the next resume only restarts the clock.
     */
    public static long lastShowAdTime = 0;

    public static String allAdFlag;
    public static String misflash;
    public static String splash;
    public static String reward;
    public static String type;
    public static String zyinsert;
    public static String space;//恢复广告间隔(秒)
    public static boolean uistart = false;

    /**
     * The store channel, from the manifest's UMENG_CHANNEL.
     */
    public static String channel;

    @Override
    public void onCreate() {
        super.onCreate();
        channel = AnalyticsConfig.getChannel(this);
    }

    /**
     * Shows ScreenSplash2 over the activity when at least space seconds passed since the last
     * resume; a missing or non-numeric space never shows it.
     */
    public static void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        if (lastShowAdTime > 0) {
            try {
                // With space "30", a resume 31000 ms after the previous one shows the splash ad
                // and one 29000 ms after does not; a null space also lands in the catch, because
                // Long.parseLong throws NumberFormatException for null.
                if (now - lastShowAdTime >= Long.parseLong(space) * 1000) {
                    activity.startActivity(new Intent(activity, ScreenSplash2.class));
                }
            } catch (NumberFormatException e) {
                // no resume ad
            }
        }
        // Set on every resume, whether an ad was shown or not, so the interval always counts from
        // the latest resume rather than from the last ad.
        lastShowAdTime = now;
    }
}
