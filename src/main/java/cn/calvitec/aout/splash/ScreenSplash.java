/*
 * Shows a launch image scaled to the screen width and waits up to about two seconds for
 * FileUtils.requestAdConfig to report back. It then uses the CalviTec flags to choose between a
 * splash ad and a plain one-second delay before opening ExtractAudioActivity. When the ad is
 * shown, its dismissal and the activity's onPause and onResume share the canJump flag, so
 * navigation happens only while the screen is in the foreground. Every non-ad path, and the ad
 * failure path, ends in goToMainActivity, which starts ExtractAudioActivity and finishes this
 * screen.
 */
package cn.calvitec.aout.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calvitec.aout.R;
import cn.calvitec.aout.activity.ExtractAudioActivity;
import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.util.AdCallback;
import cn.calvitec.aout.util.FileUtils;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;

@SuppressLint("HandlerLeak")
public class ScreenSplash extends Activity{

    public ImageView splashImageView;
    public ImageView dummyImageView;
    public FrameLayout adContainer;
    public boolean adFinished = false;
    /**
     * Set true by onResume and false by onPause. jumpWhenReady navigates only when it is already
     * true; otherwise it just sets it.
     */
    public boolean canJump = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        adContainer = this.findViewById(R.id.ad_container);// 广告容器
        dummyImageView = findViewById(R.id.splash_dummy_image_view_id);
        // 广告展示前的启动图片
        splashImageView = findViewById(R.id.splash_image_view_id);

        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.splash);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dw = displayMetrics.widthPixels;
        int dh = displayMetrics.heightPixels;

        // Keeps the aspect ratio at screen width. Example: a 720x1280 image on a 1080x1920 screen
        // gives 1280 x 1.5 = 1920, which is not taller than the screen. On a 1080x1800 screen the
        // same 1920 exceeds the height, and the view is switched to FIT_XY.
        int imgHeight = (int) (img.getHeight() * (dw * 1.0 / img.getWidth()));
        Bitmap resized = Bitmap.createScaledBitmap(img, dw, imgHeight, true);
        // 按屏幕宽度缩放后高于屏幕时拉伸填满
        if (imgHeight > dh) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            } else {
                splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        splashImageView.setBackgroundColor(Color.WHITE);
        splashImageView.setImageBitmap(resized);

        dummyImageView.setVisibility(View.GONE);

        SharedPreferences mePrefs = getSharedPreferences("CalviTecPreference", MODE_PRIVATE);
        // Defaults to true, so on a device with no stored value the ad branch below is skipped.
        boolean isAppFirstGuide = mePrefs.getBoolean("isAppFirstGuide", true);

        adFinished = false;
        // Each of the three callbacks only sets adFinished to stop the wait loop. The decision
        // below reads the CalviTec fields as they stand at that moment.
        FileUtils.requestAdConfig(new AdCallback() {
            @Override
            public void onSuccess() {
                adFinished = true;
            }

            @Override
            public void onFailure() {
                adFinished = true;
            }

            @Override
            public void onComplete() {
                adFinished = true;
            }
        });

        // 最多等待约 2 秒，直到回调结束
        int checks = 0;
        // Any of the three callbacks ends the wait. After 200 checks of 10 ms, the code carries on
        // with whatever CalviTec flags are set by then.
        try {
            while (!adFinished && checks < 200) {
                Thread.sleep(10);
                checks++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.v("ScreenSplash", "allAdFlag " + CalviTec.allAdFlag + ", misplash " + CalviTec.misflash + ", splash " + CalviTec.splash + ", reward " + CalviTec.reward
                + ", type " + CalviTec.type+ ", zyinsert " + CalviTec.zyinsert+ ", space " + CalviTec.space);

        // The ad branch needs all four conditions: the first-guide flag stored as false,
        // CalviTec.uistart true, allAdFlag exactly "1", and splash anything but "0", including
        // null, since "0".equals is used.
        if (!isAppFirstGuide  && CalviTec.uistart
                && "1".equals(CalviTec.allAdFlag) && !"0".equals(CalviTec.splash)) {

            // On the Mi channel, a misflash of "1" skips the ad and goes on after one second.
            if (FileUtils.isMiChannel()) {
                if ("1".equals(CalviTec.misflash)) {
                    // new Handler() binds to the looper of the thread running onCreate, which is
                    // the main thread, so goToMainActivity runs there.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            goToMainActivity();
                        }
                    }, 1000);
                    return;
                } else if ("0".equals(CalviTec.splash)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            goToMainActivity();
                        }
                    }, 1000);
                    return;
                }
            } else {
                if ("0".equals(CalviTec.splash)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            goToMainActivity();
                        }
                    }, 1000);
                    return;
                }
            }

            // 开启了启动页广告
            KjSplashAd ad = new KjSplashAd(this, "YOUR_KJ_SPLASH_AD_ID",
                    adContainer, adListener);
            // From here the listener drives navigation: onFailed goes on after one second, and
            // onAdDismiss goes through jumpWhenReady.
            ad.loadAndShowAd();

        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMainActivity();
                }
            }, 1000);
        }

    }

    public void handleAdDismiss() {
        jumpWhenReady();
    }

    public KjSplashAdListener adListener = new KjSplashAdListener() {
        @Override
        public void onADLoaded() {
            Log.i("ScreenSplash", "KJ onADLoaded");
        }

        @Override
        public void onFailed(String error) {
            Log.i("ScreenSplash", "KJ onFailed" + error);
            //没有开屏广告的时候默认跳转
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMainActivity();
                }
            }, 1000);
        }

        @Override
        public void onAdShow() {
            Log.i("ScreenSplash", "KJ show");
            splashImageView.setVisibility(View.GONE);
        }

        @Override
        public void onAdClick() {
            Log.i("ScreenSplash", "KJ onAdClick");
        }

        @Override
        public void onADExposure() {
            Log.i("ScreenSplash", "KJ onADExposure");
        }

        @Override
        public void onAdDismiss() {
            Log.i("ScreenSplash", "KJ dismiss");
            handleAdDismiss();
        }

        @Override
        public void onAdReWard(int index) {
        }
    };

    /**
     * Example: if the ad is dismissed while the screen is visible, onResume has already set
     * canJump to true, so this navigates at once. If an ad click took the user away, onPause
     * cleared the flag; this call then only sets it, and the next onResume calls back here to
     * navigate.
     */
    public final void jumpWhenReady() {
        if (canJump) {
            Log.d("ScreenSplash", "goToMainActivity...");

            Intent intent = new Intent(this, ExtractAudioActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            canJump = true;
        }
    }

    public void goToMainActivity() {
        Log.d("ScreenSplash", "goToMainActivity...");
        Intent intent = new Intent(this, ExtractAudioActivity.class);

        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键和 HOME 键
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so the base Activity never handles a back press
            // while the splash is up.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("ScreenSplash", "onPause canJump " + canJump);
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ScreenSplash", "onResume canJump " + canJump);
        if (canJump) {
            jumpWhenReady();
        }
        canJump = true;
    }

}
