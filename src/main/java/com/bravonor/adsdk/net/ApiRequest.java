/*
 * Sends ad requests and reads replies. requestApiAd POSTs the body as UTF-8 text to AD_SERVER +
 * /ad on a new thread and reads the reply only on status 200. The outcome goes to a main-looper
 * Handler, so exactly one of onReqSuccess or onReqFailed runs on the main thread per call.
 * FileUtils also uses readText.
 */
package com.bravonor.adsdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.global.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告请求: POSTs the encoded parameters to the ad server off the main thread and answers on the
 * main thread, since the loader then builds views.
 */
public class ApiRequest {

    public static final int CODE_API_AD = 13;//开屏API广告请求码

    public static void requestApiAd(Activity activity, final String body, final ReqCallBack<String> callBack) {
        // Built on the calling thread but bound to the main looper, so requestApiAd can be called
        // from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(GlobalConstants.AD_SERVER + "/ad").openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    // The body has to be complete before getResponseCode reads the status.
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == 200) {
                        result = readText(conn.getInputStream());
                    }
                    // Set even after a 200 but passed on only when result is still null; a 404
                    // gives "HTTP 404".
                    error = "HTTP " + status;
                    conn.disconnect();
                } catch (IOException e) {
                    Log.w("ApiRequest", "requestApiAd", e);
                    error = e.toString();
                }
                // Copied into finals because the posted Runnable can capture only effectively
                // final locals.
                final String reply = result;
                final String errMsg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply != null) {
                            callBack.onReqSuccess(CODE_API_AD, reply);
                        } else {
                            callBack.onReqFailed(CODE_API_AD, errMsg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads up to 4096 bytes per call until -1, so a 10000-byte body takes at least three
        // reads.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded once at the end, so a multi-byte UTF-8 character split across two chunks stays
        // whole.
        return bytes.toString("UTF-8");
    }
}
