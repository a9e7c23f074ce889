/*
 * Receives the splash ad's lifecycle; SplashHelper calls onAdDismiss only once per splash.
 */
package com.bravonor.adsdk.Interface;

/**
 * 开屏广告状态回调(接入方实现)
 */
public interface KjSplashAdListener {

    void onADLoaded();

    void onFailed(String error);

    void onAdShow();

    void onAdClick();

    void onADExposure();

    void onAdDismiss();

    void onAdReWard(int index);
}
