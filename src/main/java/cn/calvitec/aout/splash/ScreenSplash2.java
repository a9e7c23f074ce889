/*
 * Runs the same launch-image display, ad-config wait and splash-ad decision as ScreenSplash, but
 * never starts another activity. Every path that would navigate calls finish() instead, so the
 * activity below it in the back stack becomes visible again. The canJump handshake between
 * onAdDismiss, onPause and onResume is written inline rather than through a shared method. The
 * layout, preference keys and CalviTec flags are the same ones ScreenSplash reads.
 */
package cn.calvitec.aout.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.calvitec.aout.activity.CalviTec;
import cn.calvitec.aout.util.AdCallback;
import cn.calvitec.aout.util.FileUtils;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;

@SuppressLint("HandlerLeak")
public class ScreenSplash2 extends Activity{

    public ImageView splashImageView;
    public ImageView dummyImageView;
    public FrameLayout adContainer;
    public boolean adFinished = false;
    /**
     * onResume sets it true and onPause sets it false. onAdDismiss finishes only if it is already
     * true, so a dismissal that arrives while paused is deferred to the next onResume.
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

        // Scales to the screen width with the aspect ratio kept. For example, a 600x1000 image on
        // a 1200x1900 screen becomes 1200x2000, which is taller than the screen, so FIT_XY is
        // applied.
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
        // With no stored value this is true and the ad branch is skipped, so the screen finishes
        // after one second.
        boolean isAppFirstGuide = mePrefs.getBoolean("isAppFirstGuide", true);

        adFinished = false;
        // None of the three callbacks changes the outcome itself; they only end the wait, and the
        // CalviTec fields are read afterwards.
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
        // Any callback ends the wait. Otherwise it proceeds after 200 × 10 ms with the current
        // CalviTec flags.
        try {
            // The loop runs on the thread calling onCreate and polls the flag every 10 ms.
            while (!adFinished && checks < 200) {
                Thread.sleep(10);
                checks++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.v("ScreenSplash", "allAdFlag " + CalviTec.allAdFlag + ", misplash " + CalviTec.misflash + ", splash " + CalviTec.splash + ", reward " + CalviTec.reward
                + ", type " + CalviTec.type+ ", zyinsert " + CalviTec.zyinsert+ ", space " + CalviTec.space);

        // Same gate as ScreenSplash: the ad is tried only when the guide flag is stored as false,
        // uistart is set, allAdFlag is "1" and splash is not "0".
        if (!isAppFirstGuide  && CalviTec.uistart
                && "1".equals(CalviTec.allAdFlag) && !"0".equals(CalviTec.splash)) {

            if (FileUtils.isMiChannel()) {
                if ("1".equals(CalviTec.misflash)) {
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

            // From here the listener decides when to finish: a failed load waits one second, and a
            // dismissal waits until the screen is in the foreground, using canJump.
            KjSplashAd ad = new KjSplashAd(this, "YOUR_KJ_SPLASH_AD_ID",
                    adContainer, adListener);
            ad.loadAndShowAd();

        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMainActivity();
                }
            }, 1000);
        }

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
            // Example: if the user tapped the ad and left, onPause set canJump to false. This
            // dismissal then only sets it true, and onResume sees true and finishes.
            if (canJump) {
                Log.d("ScreenSplash", "goToMainActivity...");

                finish();
            } else {
                canJump = true;
            }
        }

        @Override
        public void onAdReWard(int index) {
        }
    };

    public void goToMainActivity() {
        Log.d("ScreenSplash", "goToMainActivity...");
        // Finishes rather than starting ExtractAudioActivity, so control goes back to the activity
        // that launched this one.
        finish();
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
        // The first onResume only arms canJump. A later one finishes the screen only when a
        // dismissal arrived while the screen was paused.
        if (canJump) {
            if (canJump) {
                Log.d("ScreenSplash", "goToMainActivity...");

                finish();
            } else {
                canJump = true;
            }
        }
        canJump = true;
    }

}
