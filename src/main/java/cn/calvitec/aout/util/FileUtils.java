/*
 * Loads the ad flags over HTTP on a new thread, parses the JSON with Gson into AdConfig and copies
 * every field into CalviTec's static fields before it signals the caller. It also compares
 * CalviTec.channel against one fixed channel name; channel is null until CalviTec.onCreate has
 * run, and then the check gives false.
 */
package cn.calvitec.aout.util;

import android.util.Log;

import cn.calvitec.aout.activity.CalviTec;

import com.bravonor.adsdk.net.ApiRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app's ad flags and tells which store channel the app came from.
 */
public class FileUtils {

    /**
     * The ad settings address; by default the stand-in server stubs/AdServer.java on this machine.
     */
    public static String AD_CONFIG_URL = "http://localhost:8765/config";

    /**
     * The flags as the settings server sends them.
     */
    static class AdConfig {
        /**
         * Gson fills these by field name; a key missing from the JSON leaves its field null, or
         * false for uistart.
         */
        String allAdFlag;
        String misflash;
        String splash;
        String reward;
        String type;
        String zyinsert;
        String space;
        boolean uistart;
    }

    /**
     * Calls back on its own background thread: ScreenSplash blocks the main thread while it waits.
     * On a failure the flags in CalviTec stay as they were.
     */
    public static void requestAdConfig(final AdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AD_CONFIG_URL).openConnection();
                    // Connecting and reading each give up after 1500 ms, which bounds how long a
                    // waiting caller is held before onFailure.
                    conn.setConnectTimeout(1500);
                    conn.setReadTimeout(1500);
                    int status = conn.getResponseCode();
                    if (status != 200) {
                        throw new IOException("HTTP " + status);
                    }
                    // A body that is not an AdConfig object makes Gson throw, and an empty body
                    // gives null, so the next line throws; either way control reaches the catch
                    // before any flag changes.
                    AdConfig config = new Gson().fromJson(ApiRequest.readText(conn.getInputStream()), AdConfig.class);
                    conn.disconnect();
                    CalviTec.allAdFlag = config.allAdFlag;
                    CalviTec.misflash = config.misflash;
                    CalviTec.splash = config.splash;
                    CalviTec.reward = config.reward;
                    CalviTec.type = config.type;
                    CalviTec.zyinsert = config.zyinsert;
                    CalviTec.space = config.space;
                    CalviTec.uistart = config.uistart;
                    callback.onSuccess();
                } catch (Exception e) {
                    Log.w("FileUtils", "requestAdConfig failed", e);
                    callback.onFailure();
                }
                // Outside the try, so it runs after either outcome.
                callback.onComplete();
            }
        }).start();
    }

    public static boolean isMiChannel() {
        return "xiaomi".equals(CalviTec.channel);
    }
}
