/*
 * Turns protocol text into single-line Base64 and back, using UTF-8 both ways; encode("ab") gives
 * "YWI=".
 */
package com.bravonor.adsdk.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 广告协议编码: Base64 of the UTF-8 text, without line breaks.
 */
public class DataCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Gives "" for text that is not Base64, which the loader then reports as unparsable.
     */
    public static String decode(String text) {
        try {
            // NO_WRAP on decode matches the single-line form that encode produces.
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
