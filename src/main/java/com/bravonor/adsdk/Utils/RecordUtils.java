/*
 * Stores strings in a private preferences file used only by this SDK; apply returns at once and
 * writes to disk in the background.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

/**
 * 记录: keeps values in the SDK's own SharedPreferences.
 */
public class RecordUtils {

    public static final String PREFS = "bravonor_adsdk";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
