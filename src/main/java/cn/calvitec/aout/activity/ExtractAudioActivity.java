/*
 * Main screen: creating it resets the resume ad clock and marks the first-run guide done. Its
 * buttons open Settings and the bundled help page in WebViewActivity, and its resume and pause
 * feed the resume ad timing and the analytics library. Destroying it sends the finish broadcast to
 * the screens it opened.
 */
package cn.calvitec.aout.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calvitec.aout.R;

import com.umeng.analytics.MobclickAgent;

/**
 * The main screen that the splash opens; it leads to Settings and Help.
 */
public class ExtractAudioActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero makes the first onResume after creation only start the clock, so the splash that
        // just opened this screen is not followed at once by a resume ad.
        CalviTec.lastShowAdTime = 0;

        // The first-run guide is done once the main screen is reached, so later launches may show
        // the splash ad.
        getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit().putBoolean("isAppFirstGuide", false).commit();

        setContentView(R.layout.activity_extract_audio);

        findViewById(R.id.main_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewIn) {
                startActivity(new Intent(ExtractAudioActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.main_help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewIn) {
                Intent intent = new Intent(ExtractAudioActivity.this, WebViewActivity.class);
                intent.putExtra("HELP_URI", "file:///android_asset/help.html");
                intent.putExtra("HELP_TITLE", getString(R.string.help_title));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, where lastShowAdTime is
        // still 0.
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
        // Settings and Help close on this broadcast.
        sendBroadcast(new Intent("cn.calvitec.aout.finish.activity"));
    }
}
