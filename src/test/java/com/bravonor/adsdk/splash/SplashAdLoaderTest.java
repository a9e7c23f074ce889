/*
 * Tests SplashAdLoader directly, with a bare Activity and a FrameLayout container, through both
 * public constructors and against the AdServer. The cases are the hotspot bar and which view takes
 * taps, failures reaching onFailed and the state listener, the splash mode that records errors and
 * reports to KpState, and the load/show split. Callbacks go to AppTest.Events and to a state
 * listener that keeps the seat and error code, so each test can compare the exact order of events.
 */
package com.bravonor.adsdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calvitec.aout.AppTest;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KpState;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.DataCodec;
import com.bravonor.adsdk.Utils.RecordUtils;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.net.ApiRequest;
import com.bravonor.adsdk.view.roundView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SplashAdLoader's caller options, through its two public constructors. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest extends AppTest {

    Activity host;
    FrameLayout container;
    Events events = new Events();
    List<String> states = new ArrayList<>();
    /**
     * Keeps only the seat and, for errors, the code, because those are what the tests compare.
     */
    AdStateListener stateListener = new AdStateListener() {
        public void show(String seat, String slotId, String adType, int adId) { states.add("show " + seat); }

        public void click(String seat, String slotId, String adType, int adId) { states.add("click " + seat); }

        public void error(String seat, String msg, String errorTag, String slotId, String code, int adType) {
            states.add("error " + seat + " " + code);
        }
    };

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
        // The hotspot width asserted below is derived from this screen width.
        GlobalConstants.Width = 1080;
    }

    SplashAdLoader load(String posId, int layoutMode, int showHotspot) {
        // Only posId, layoutMode and showHotspot vary between tests; every other argument is
        // fixed.
        return new SplashAdLoader(host, container, new roundView(host), stateListener, events,
                posId, "slot", "", "", 0, layoutMode, 0, showHotspot, 0);
    }

    @Test
    public void hotspotLayoutShowsTheBarAndWithShowHotspotOnlyItTakesTaps() throws Exception {
        load("YOUR_KJ_SPLASH_AD_ID", 1, 1);
        waitFor(() -> events.list.contains("show"));
        TextView hotspot = container.findViewById(R.id.tv_hotspot);
        // The expected width is the 1080 from host() minus 60 times the density, which is cast to
        // int first; at density 1 that gives 1020.
        assertEquals(1080 - 60 * (int) host.getResources().getDisplayMetrics().density, hotspot.getLayoutParams().width);
        // With showHotspot 1, tapping the container does nothing, so performClick reports false.
        assertFalse(container.performClick());
        assertTrue(hotspot.performClick());
        // A single tap on the hotspot produces click and then dismiss.
        assertEquals(List.of("loaded", "show", "exposure", "click", "dismiss"), events.list);
        // The show is reported under two seats, but the click under only one.
        assertEquals(List.of("show i_Present_1001", "show i_1001", "click i_1001"), states);
    }

    @Test
    public void withoutShowHotspotTheWholeContainerTakesTaps() throws Exception {
        load("YOUR_KJ_SPLASH_AD_ID", 1, 0);
        waitFor(() -> events.list.contains("show"));
        assertTrue(container.performClick());
        assertTrue(events.list.contains("click"));
    }

    @Test
    public void errorsReachOnFailedWithTheirMessage() throws Exception {
        load("NO_SUCH_AD", 0, 0);
        // Both loads run at once, so their failures may arrive in either order; hence contains
        // rather than an exact list.
        load("YOUR_KJ_EMPTY_AD_ID", 0, 0);
        waitFor(() -> events.list.size() == 2);
        assertTrue(events.list.contains("failed no ad for posId NO_SUCH_AD"));
        assertTrue(events.list.contains("failed 暂无广告数据"));
        assertTrue(states.contains("error i_ 404"));
        // The empty-ad failure carries an empty code, which leaves a trailing space after the
        // seat.
        assertTrue(states.contains("error i_1003 "));
        // Neither failure adds anything to the container.
        assertEquals(0, container.getChildCount());

        // a code-13 reply whose decoded body is not JSON
        load("NO_SUCH_AD", 0, 0).onReqSuccess(ApiRequest.CODE_API_AD, DataCodec.encode("<html>"));
        assertTrue(events.list.contains("failed 返回的数据Gson解析不出"));
        waitFor(() -> events.list.size() == 4);
    }

    @Test
    public void splashModeRecordsTheErrorAndTellsKpState() throws Exception {
        List<String> kp = new ArrayList<>();
        KpState kpState = (state, tag, msg) -> kp.add(state + " " + tag);
        // In this constructor's mode, a failure goes to KpState and to the preferences, not to the
        // Events listener.
        new SplashAdLoader(host, container, new roundView(host), stateListener, events,
                "NO_SUCH_AD", "slot", "", 0, kpState, true, "kp", 0, 0, 0, 0);
        waitFor(() -> !kp.isEmpty());
        assertEquals(List.of("error kp"), kp);
        assertEquals(List.of(), events.list);
        // The error is stored as the code, a colon, and then the message.
        assertEquals("404:no ad for posId NO_SUCH_AD",
                host.getSharedPreferences(RecordUtils.PREFS, 0).getString("splashError", null));

        // This call differs from the first in posId and in the flag after kpState, which is false
        // here. The ad loads, so KpState receives "success".
        new SplashAdLoader(host, container, new roundView(host), stateListener, events,
                "YOUR_KJ_SPLASH_AD_ID", "slot", "", 0, kpState, false, "kp", 0, 0, 0, 0);
        waitFor(() -> kp.size() == 2);
        assertEquals("success kp", kp.get(1));
    }

    @Test
    public void withLoadShowSplitTheCallerShowsTheLoadedAd() throws Exception {
        GlobalConstants.IS_LOADSHOW_SPLIT = true;
        SplashAdLoader loader = load("YOUR_KJ_SPLASH_AD_ID", 0, 0);
        // Loading is asynchronous, so nothing is loaded right after the constructor returns.
        assertFalse(loader.isLoaded());
        waitFor(loader::isLoaded);
        assertEquals(List.of("loaded"), events.list);
        // With the split turned on, loading alone puts nothing into the container.
        assertEquals(0, container.getChildCount());

        // The show is triggered by hand through the loader's apiListener.
        loader.apiListener.onAdShowApi(null, null);
        waitFor(() -> events.list.contains("show"));
        // picture, allied logo, SDK logo and the countdown button
        assertEquals(4, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }
}
