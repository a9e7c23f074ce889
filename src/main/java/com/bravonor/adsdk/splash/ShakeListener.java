/*
 * Turns shakes from the ShakeDetector into an ad click through the loader's listener, using the
 * loader's canShake flag as a one-shot latch. If the activity is gone at that moment, the latch
 * stays set and nothing happens.
 */
package com.bravonor.adsdk.splash;

import com.bravonor.adsdk.Utils.ShakeDetector;

class ShakeListener implements ShakeDetector.OnShakeListener {

    private final BitmapTarget bitmapTarget;

    public ShakeListener(BitmapTarget bitmapTarget) {
        this.bitmapTarget = bitmapTarget;
    }

    @Override
    public void onShake() {


        // Stops the detector first. canShake then goes false, so only the first shake reaches
        // onAdClickApi.
        bitmapTarget.apiListener.loader.stopShake();
        if (bitmapTarget.apiListener.loader.isCanShake()) {
            if (bitmapTarget.apiListener.loader.checkActivity()) return;
            bitmapTarget.apiListener.loader.setCanShake(!bitmapTarget.apiListener.loader.isCanShake());
            bitmapTarget.apiListener.loader.apiListener.onAdClickApi(null);
        }
    }
}
