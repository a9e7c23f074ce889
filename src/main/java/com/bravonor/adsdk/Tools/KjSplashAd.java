/*
 * Starts a splash ad. loadAndShowAd stores the screen width in GlobalConstants, builds a round
 * skip button pinned top right, and passes the container, the button, the caller's listener and an
 * internal AdStateListener to SplashAdLoader. The loader's show, click and error events become GET
 * requests under AD_SERVER + /stat, with each argument as a query parameter. ReportUtils sends
 * them on a background thread.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ReportUtils;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.splash.SplashAdLoader;
import com.bravonor.adsdk.view.roundView;

/**
 * 开屏广告入口: builds the skip button and a SplashAdLoader, and sends its show, click and error
 * stats to the ad server.
 */
public class KjSplashAd {

    private Activity activity;
    private String posId;
    private ViewGroup container;
    private KjSplashAdListener listener;

    public KjSplashAd(Activity activity, String posId, ViewGroup container, KjSplashAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.container = container;
        this.listener = listener;
    }

    public void loadAndShowAd() {
        // Written on every call, so the shared Width follows the screen of the latest activity.
        GlobalConstants.Width = activity.getResources().getDisplayMetrics().widthPixels;

        // On a screen with density 3, 48 dp gives a 144 px square button, and 16 dp gives a 48 px
        // margin from the top and right edges.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, margin, margin, 0);
        roundView skipView = new roundView(activity);
        skipView.setLayoutParams(params);

        // No reference to the loader is kept, so this object cannot reach the load after it
        // starts.
        new SplashAdLoader(activity, container, skipView, stateListener, listener,
                posId, posId, "", "", 0, 0, 1, 0, 1);
    }

    private final AdStateListener stateListener = new AdStateListener() {
        @Override
        public void show(String seat, String slotId, String adType, int adId) {
            stat(adEvent("show", seat, slotId, adType, adId));
        }

        @Override
        public void click(String seat, String slotId, String adType, int adId) {
            stat(adEvent("click", seat, slotId, adType, adId));
        }

        @Override
        public void error(String seat, String msg, String errorTag, String slotId, String code, int adType) {
            // appendQueryParameter encodes each value, so a message containing spaces or & stays
            // one parameter; adType goes out as its decimal number.
            stat(Uri.parse(GlobalConstants.AD_SERVER + "/stat/error").buildUpon().appendQueryParameter("seat", seat)
                    .appendQueryParameter("msg", msg).appendQueryParameter("errorTag", errorTag)
                    .appendQueryParameter("slotId", slotId).appendQueryParameter("code", code)
                    .appendQueryParameter("adType", String.valueOf(adType)));
        }
    };

    /**
     * Builds /stat/show or /stat/click with seat, slotId, adType and adId in that order; a click
     * with seat i_1001 starts /stat/click?seat=i_1001, which is the request the tests wait for.
     */
    private Uri.Builder adEvent(String event, String seat, String slotId, String adType, int adId) {
        return Uri.parse(GlobalConstants.AD_SERVER + "/stat/" + event).buildUpon().appendQueryParameter("seat", seat)
                .appendQueryParameter("slotId", slotId).appendQueryParameter("adType", adType)
                .appendQueryParameter("adId", String.valueOf(adId));
    }

    private void stat(Uri.Builder builder) {
        // ReportUtils only logs the 15 as a request code.
        ReportUtils.report(activity, new String[]{builder.build().toString()}, 15, "GET");
    }
}
