/*
 * Shows a help page in a WebView under a custom title bar, taking the page address from the
 * "HELP_URI" extra and an optional title from "HELP_TITLE". Like SettingsActivity, it registers a
 * receiver in onCreate that finishes it on the "cn.calvitec.aout.finish.activity" broadcast.
 * onDestroy unregisters that receiver and destroys the WebView.
 */
package cn.calvitec.aout.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvitec.aout.R;

import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {
    /**
     * Set in onCreate, then destroyed and nulled in onDestroy, so it is only usable between those
     * two calls.
     */
    public WebView webView = null;

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("WebViewActivity", "onReceive: " + intent);
            WebViewActivity.this.finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalviTec.lastShowAdTime = 0;

        IntentFilter clearFilter = new IntentFilter("cn.calvitec.aout.finish.activity");
        this.registerReceiver(finishReceiver, clearFilter);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_webview);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.help_activity_title_bar);

        String title = this.getIntent().getStringExtra("HELP_TITLE");
        // A missing or empty title keeps whatever text the title bar layout already has.
        if (null != title && title.length() > 0) {
            TextView titleTv = findViewById(R.id.help_activity_help_text_view);
            titleTv.setText(title);
        }
        ImageView back = findViewById(R.id.help_activity_back_image_view);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewIn) {
                Log.v("WebViewActivity", "mBackImageView onClick");
                finish();

            }
        });

        webView = findViewById(R.id.webview);

        String uri = this.getIntent().getStringExtra("HELP_URI");
        // The URI extra is passed to loadUrl as it comes from the intent, without any check.
        webView.loadUrl(uri);

    }


    @Override
    public void onResume() {
        super.onResume();
        CalviTec.onActivityResumed(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
        // destroy runs after the receiver is unregistered, and the field is then cleared so the
        // activity no longer holds the released view.
        webView.destroy();
        webView = null;

    }


}
