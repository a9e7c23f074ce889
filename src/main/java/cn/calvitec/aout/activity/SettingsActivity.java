/*
 * Builds a four-row on/off list from booleans in the "CalviTecPreference" store and writes each
 * tap straight back to that store. onCreate reads the four keys, turns each into an on or off
 * drawable in a row map, and hands the list to a SimpleAdapter. The click listener re-reads the
 * tapped key, flips it, commits it, swaps the icon in the same row map and tells the adapter to
 * redraw. The row order set in onCreate is the position-to-key mapping the click listener relies
 * on. onResume notifies CalviTec and MobclickAgent, while onPause notifies only MobclickAgent.
 */
package cn.calvitec.aout.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.calvitec.aout.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen with four on/off rows. Each row's icon mirrors a boolean in the
 * "CalviTecPreference" store, and tapping a row flips that value.
 */
public class SettingsActivity extends Activity {
    /**
     * Row maps backing the adapter, in display order. Indexes 0 to 3 must stay vibrator, keep
     * screen on, hide advance button and test button, because the click listener picks the
     * preference key by position. Each map holds an icon drawable id and a title under the two
     * keys the adapter binds.
     */
    public List<Map<String,Object>> items = new ArrayList<Map<String, Object>>();
    public ListView listView;

    /**
     * Closes this screen whenever "cn.calvitec.aout.finish.activity" is broadcast. It is registered
     * in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SettingsActivity", "onReceive: " + intent);
            SettingsActivity.this.finish();
        }
    };

    /**
     * Built over items itself, so editing a row map and then calling notifyDataSetChanged is
     * enough to redraw an icon.
     */
    public SimpleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the shared CalviTec.lastShowAdTime to 0 each time this screen is created;
        // WebViewActivity does the same.
        CalviTec.lastShowAdTime = 0;

        IntentFilter clearFilter = new IntentFilter("cn.calvitec.aout.finish.activity");
        this.registerReceiver(finishReceiver, clearFilter);

        // Must come before setContentView, since Android rejects window feature requests once
        // content is set; setFeatureInt below then installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_settings);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.settings_activity_title_bar);

        // The custom title's back image closes the screen, just as the system back key would.
        ImageView back = findViewById(R.id.settings_activity_back_image_view);
        back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View viewIn) {
                Log.v("SettingsActivity", "mBackImageView onClick");
                finish();

            }
        });

        listView = findViewById(R.id.settingsList);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        // Cleared so the list holds exactly the four rows added below.
        items.clear();
        Map<String,Object> vibratorItem = new HashMap<String, Object>();



        SharedPreferences mePrefs = getSharedPreferences("CalviTecPreference",
                MODE_PRIVATE);
        // The defaults here must match the ones in the click listener. With no stored value,
        // vibrator and keep-screen-on show as on, while the two button rows show as off.
        boolean isVibrator = mePrefs.getBoolean("isVibrator", true);
        if (isVibrator) {
            vibratorItem.put("settings_list_icon", R.drawable.on);
        } else {
            vibratorItem.put("settings_list_icon", R.drawable.off);
        }

        vibratorItem.put("settings_list_title", getText(R.string.settings_activity_close_vibrator_title));

        items.add(vibratorItem);


        boolean isKeepScreenOn = mePrefs.getBoolean("isKeepScreenOn", true);

        Map<String,Object> keepScreenOnItem = new HashMap<String, Object>();
        if (isKeepScreenOn) {
            keepScreenOnItem.put("settings_list_icon", R.drawable.on);
        } else {
            keepScreenOnItem.put("settings_list_icon", R.drawable.off);
        }
        keepScreenOnItem.put("settings_list_title", getText(R.string.settings_activity_keep_screen_on_title));
        items.add(keepScreenOnItem);

        // 是否隐藏高级按钮
        boolean ishideAdvanceButton = mePrefs.getBoolean("ishideAdvanceButton", false);

        Map<String,Object> hideAdvanceItem = new HashMap<String, Object>();
        if (ishideAdvanceButton) {
            hideAdvanceItem.put("settings_list_icon", R.drawable.on);
        } else {
            hideAdvanceItem.put("settings_list_icon", R.drawable.off);
        }
        hideAdvanceItem.put("settings_list_title", getText(R.string.settings_activity_hide_advance_button_on_title));
        items.add(hideAdvanceItem);


        //test button
        boolean isShowTestButton = mePrefs.getBoolean("isShowTestRotateButton", false);

        Map<String,Object> testItem = new HashMap<String, Object>();
        if (isShowTestButton) {
            testItem.put("settings_list_icon", R.drawable.on);
        } else {
            testItem.put("settings_list_icon", R.drawable.off);
        }
        testItem.put("settings_list_title", getText(R.string.settings_activity_show_test_button_on_title));
        items.add(testItem);

        // The from and to arrays pair by index: the icon value goes to settingsListItemPic and the
        // title goes to settingsListItemTitle.
        adapter = new SimpleAdapter(this,
                                    items,
                                    R.layout.activity_settings_list_item,
                                    new String[]{"settings_list_icon", "settings_list_title"},
                                    new int[]{R.id.settingsListItemPic, R.id.settingsListItemTitle}
                                    );

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parentIn, View viewIn, int position, long idIn) {

                // Reads the stored value rather than the icon, so the preference decides the new
                // state. Example: on a fresh install, tapping row 0 reads the default true, sets
                // the off icon and commits false; the next tap reads false and switches back to
                // on.
                SharedPreferences prefs = getSharedPreferences("CalviTecPreference",
                                                                                 MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (position == 0) {
                    boolean isVibrator = prefs.getBoolean("isVibrator", true);
                    if (isVibrator == false) {
                        items.get(position).put("settings_list_icon", R.drawable.on);
                        editor.putBoolean("isVibrator", true);
                    } else {
                        items.get(position).put("settings_list_icon", R.drawable.off);
                        editor.putBoolean("isVibrator", false);
                    }
                    // commit writes synchronously, so the new value is stored before this listener
                    // returns.
                    editor.commit();

                } else if (1 ==position) {
                    boolean isKeepScreenOn = prefs.getBoolean("isKeepScreenOn", true);
                    if (isKeepScreenOn == false) {
                        items.get(position).put("settings_list_icon", R.drawable.on);
                        editor.putBoolean("isKeepScreenOn", true);
                    } else {
                        items.get(position).put("settings_list_icon", R.drawable.off);
                        editor.putBoolean("isKeepScreenOn", false);
                    }
                    editor.commit();
                } else if (2 ==position) {// 是否隐藏高级按钮
                    boolean ishideAdvanceButton = prefs.getBoolean("ishideAdvanceButton", false);
                    if (ishideAdvanceButton == false) {
                        items.get(position).put("settings_list_icon", R.drawable.on);
                        editor.putBoolean("ishideAdvanceButton", true);
                    } else {
                        items.get(position).put("settings_list_icon", R.drawable.off);
                        editor.putBoolean("ishideAdvanceButton", false);
                    }
                    editor.commit();
                } else if (3 ==position) {
                    boolean isShowTestRotateButton = prefs.getBoolean("isShowTestRotateButton", false);
                    if (isShowTestRotateButton == false) {
                        items.get(position).put("settings_list_icon", R.drawable.on);
                        editor.putBoolean("isShowTestRotateButton", true);
                    } else {
                        items.get(position).put("settings_list_icon", R.drawable.off);
                        editor.putBoolean("isShowTestRotateButton", false);
                    }
                    editor.commit();

                }

                // Runs for every tap; a position beyond 3 changes nothing but still triggers a
                // redraw.
                adapter.notifyDataSetChanged();

            }

        });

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

    }
}
