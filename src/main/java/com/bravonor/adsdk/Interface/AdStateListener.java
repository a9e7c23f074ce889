/*
 * Receives show, click and error events for a loaded ad; KjSplashAd turns each call into a GET to
 * the ad server's /stat path.
 */
package com.bravonor.adsdk.Interface;

/**
 * 广告展示、点击、错误的统计上报
 */
public interface AdStateListener {

    void show(String seat, String slotId, String adType, int adId);

    void click(String seat, String slotId, String adType, int adId);

    void error(String seat, String msg, String errorTag, String slotId, String code, int adType);
}
