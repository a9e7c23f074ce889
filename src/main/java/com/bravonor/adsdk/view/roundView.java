/*
 * Round skip button: a TextView with a round background drawable and white, centred 12 sp text
 * that SplashHelper fills with the countdown.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.bravonor.adsdk.R;

/**
 * 圆形跳过/倒计时按钮
 */
public class roundView extends TextView {

    public roundView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.round_bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
    }
}
