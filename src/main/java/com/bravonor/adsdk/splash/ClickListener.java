package com.bravonor.adsdk.splash;

import android.view.View;

class ClickListener implements View.OnClickListener {

    private final ApiListener apiListener;

    public ClickListener(ApiListener apiListener) {
        this.apiListener = apiListener;
    }

    @Override
    public void onClick(View v) {

        // There is no canShake guard here, so every tap calls onAdClickApi again.
        apiListener.loader.stopShake();
        if (apiListener.loader.apiListener != null) {
            apiListener.loader.apiListener.onAdClickApi(null);
        }

    }
}
