/*
 * One callback that reports a splash load as a state string plus a tag and a message.
 */
package com.bravonor.adsdk.Interface;

/**
 * 开屏加载结果回调(接入方传入): state is "success" or "error".
 */
public interface KpState {

    void onAdLoaded(String state, String tag, String msg);
}
