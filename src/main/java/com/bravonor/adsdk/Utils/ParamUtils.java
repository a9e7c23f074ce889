/*
 * Builds the JSON parameters of an ad request and fills the size macros in click report addresses
 * from GlobalConstants.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;

import com.bravonor.adsdk.global.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数与上报地址处理
 */
public class ParamUtils {

    public static String buildParams(Activity activity, String type, String posId, String slotId) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("posId", posId);
            params.put("slotId", slotId);
            params.put("packageName", activity.getPackageName());
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, and these string
            // values with fixed keys cause neither.
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    /**
     * Fills the click report macros with the measured ad container size.
     */
    public static String formatUrl(String url) {
        // With the container measured at 1080 by 600, w=__WIDTH__&h=__HEIGHT__ becomes
        // w=1080&h=600; before any measurement both are 0.
        return url.replace("__WIDTH__", String.valueOf(GlobalConstants.KJ_API_WIDTH))
                .replace("__HEIGHT__", String.valueOf(GlobalConstants.KJ_API_HEIGHT));
    }
}
