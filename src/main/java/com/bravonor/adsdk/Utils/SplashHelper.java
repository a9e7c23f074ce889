/*
 * Keeps the one active splash in static state. startCountDown cancels any earlier tick, updates
 * the button text once a second on the main looper, and dismisses the ad at zero or on a tap.
 * release stops the tick and the detector given to setShakeDetector and sets released, which stops
 * a later dismiss from calling onAdDismiss again.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.view.roundView;

/**
 * 开屏倒计时与摇一摇的全局状态(同一时间只有一个开屏). The countdown's end and a tap on the skip
 * button both dismiss the ad; whichever comes first wins and the other does nothing.
 */
public class SplashHelper {

    private static Handler handler;
    private static Runnable tick;
    private static ShakeDetector shakeDetector;
    private static boolean released = true;

    public static void startCountDown(final int seconds, final KjSplashAdListener listener, final Activity activity, final roundView view) {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        // Cleared before the first tick, so dismiss works for this splash even after an earlier
        // splash was released.
        released = false;
        handler = new Handler(Looper.getMainLooper());
        tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                // With seconds 5 the button shows 5, 4, 3, 2, 1 one second apart and the ad is
                // dismissed about 5 s after the start; seconds 0 dismisses at once.
                if (left <= 0) {
                    dismiss(listener);
                    return;
                }
                view.setText(activity.getString(R.string.bravonor_adsdk_skip, left));
                left--;
                handler.postDelayed(this, 1000);
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(listener);
            }
        });
        tick.run();
    }

    private static void dismiss(KjSplashAdListener listener) {
        if (!released) {
            // release runs before the callback, so the tick and the shake detector are already
            // stopped when onAdDismiss runs.
            release();
            listener.onAdDismiss();
        }
    }

    public static void setShakeDetector(ShakeDetector detector) {
        shakeDetector = detector;
    }

    public static void release() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            handler = null;
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
        released = true;
    }

    public static boolean isReleased() {
        return released;
    }
}
