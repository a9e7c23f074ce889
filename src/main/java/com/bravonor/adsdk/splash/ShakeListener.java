package com.bravonor.adsdk.splash;

import com.bravonor.adsdk.Utils.ShakeDetector;

class ShakeListener implements ShakeDetector.OnShakeListener {

    private final BitmapTarget bitmapTarget;

    public ShakeListener(BitmapTarget bitmapTarget) {
        this.bitmapTarget = bitmapTarget;
    }

    @Override
    public void onShake() {


        // Stops the detector first. canShow then goes false, so only the first shake reaches
        // onAdClickApi.
        bitmapTarget.apiListener.loader.startShake();
        if (bitmapTarget.apiListener.loader.isCanShow()) {
            if (bitmapTarget.apiListener.loader.checkActivity()) return;
            bitmapTarget.apiListener.loader.setCanShow(!bitmapTarget.apiListener.loader.isCanShow());
            bitmapTarget.apiListener.loader.apiListener.onAdClickApi(null);
        }
    }
}
