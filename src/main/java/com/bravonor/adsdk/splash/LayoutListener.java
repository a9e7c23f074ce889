/*
 * Records the container's measured width and height into GlobalConstants after a global layout,
 * removing itself first so that later layout passes cannot overwrite the stored values.
 */
package com.bravonor.adsdk.splash;

import android.view.ViewTreeObserver;

import com.bravonor.adsdk.global.GlobalConstants;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final BitmapTarget bitmapTarget;

    public LayoutListener(BitmapTarget bitmapTarget) {
        this.bitmapTarget = bitmapTarget;
    }

    @Override
    public void onGlobalLayout() {

        //取消监听器
        bitmapTarget.apiListener.loader.getContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        GlobalConstants.KJ_API_WIDTH = bitmapTarget.apiListener.loader.getContainer().getMeasuredWidth();
        GlobalConstants.KJ_API_HEIGHT = bitmapTarget.apiListener.loader.getContainer().getMeasuredHeight();

    }
}
