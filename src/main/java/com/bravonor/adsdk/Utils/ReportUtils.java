/*
 * Sends report requests one after another on a new thread and logs each status or failure.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报: sends every address off the main thread; one failure does not stop the others.
 */
public class ReportUtils {

    public static void report(Activity activity, final String[] urls, final int code, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(3000);
                        // Any method other than POST, in any letter case, is sent as GET; nothing
                        // is written to the body, so a POST carries no payload.
                        conn.setRequestMethod("POST".equalsIgnoreCase(method) ? "POST" : "GET");
                        // getResponseCode sends the request and waits for the reply; the code
                        // argument appears only in this log line.
                        Log.d("ReportUtils", code + " " + conn.getRequestMethod() + " " + url + " -> " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        Log.w("ReportUtils", "report failed: " + url, e);
                    }
                }
            }
        }).start();
    }
}
