/*
 * Robolectric tests that run the splash ad end to end against the test server from AppTest. One
 * test taps the ad container, one sends a strong accelerometer reading, and one clicks an app ad
 * that asks before downloading. Each test checks the activities started, the dialog and the
 * download request. Because ReportUtils sends reports on background threads, waitFor holds each
 * test until the expected report and stat requests reach the server.
 */
package cn.calvitec.aout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.splash.ScreenSplash;

import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.activity.AppActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest extends AppTest {

    @Test
    public void clickOpensLandingPageSendsFilledClickReportsAndClosesSplash() throws Exception {
        ScreenSplash splash = launchWithAd();
        // The tap comes only after the show report arrives, so the ad is loaded and shown before
        // it is clicked.
        waitFor(() -> reached("GET /report/show"));
        splash.adContainer.performClick();

        // The main screen starts first and the landing page second, so these two reads must stay
        // in this order.
        assertEquals(ExtractAudioActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent landing = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.base() + "/files/landing.html", landing.getStringExtra("bravonor_adUrl"));
        assertEquals("Spring sale", landing.getStringExtra("bravonor_adTitle"));
        assertTrue(splash.isFinishing());
        // The width is read after the click so the expected click report can contain the measured
        // width; the h value is left open.
        int width = splash.adContainer.getMeasuredWidth();
        assertTrue(width > 0);
        waitFor(() -> reached("GET /report/click?ad=501&w=" + width + "&h=")
                && reached("GET /stat/click?seat=i_1001"));
    }

    @Test
    public void shakeCountsAsOneClick() throws Exception {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        ScreenSplash splash = launchWithAd();
        // A registered listener shows the detector was started once the splash was up.
        assertFalse(shadowSensors.getListeners().isEmpty());

        // at rest: gravity only
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This reading is about 3.26 g, above the 2.5 threshold, so it counts as one click.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 5, 9.8f}).build());
        assertEquals(List.of(".activity.ExtractAudioActivity", "com.bravonor.adsdk.activity.AppActivity"), started(splash));
        // the detector stopped, so a second shake does nothing
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void appAdAsksThenHandsTheFileToDownloadManager() throws Exception {
        Activity host = Robolectric.buildActivity(ExtractAudioActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        Events events = new Events();
        new KjSplashAd(host, "YOUR_KJ_APP_AD_ID", container, events).loadAndShowAd();
        waitFor(() -> events.list.contains("show") && reached("POST /report/show?ad=502"));
        // The app ad's click dismisses the splash but opens no activity; it shows the download
        // dialog instead.
        container.performClick();
        assertEquals(List.of("loaded", "show", "exposure", "click", "dismiss"), events.list);
        assertEquals(List.of(), started(host));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the brand name and the version joined by a newline, as download.down
        // builds it for downloadMode 1.
        assertEquals("Example Studio\n1.2.0", shadowOf(dialog).getMessage().toString());
        assertEquals("Notes", shadowOf(dialog).getTitle().toString());
        DownloadManager downloads = (DownloadManager) host.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // No download is queued until the positive button is pressed.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's work finish before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.base() + "/files/app.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // This ad's click report is expected as a POST, unlike the GET reports of the image ad.
        waitFor(() -> reached("POST /report/click?ad=502"));
    }
}
