/*
 * Callbacks for API ads: a load result carrying the parsed AdKjApiData, a shown view, clicks,
 * errors as code and message, and timeouts.
 */
package com.bravonor.adsdk.Interface;

import android.view.ViewGroup;

import com.bravonor.adsdk.bean.AdKjApiData;

/**
 * API广告加载、展示、点击回调
 */
public interface KjApiListener {

    void onAdClickApi(Object object);

    void onAdErrorApi(String code, String msg);

    void onAdLoadSucessApi(AdKjApiData data);

    void onAdShowApi(ViewGroup view, Object object);

    void onAdTimeoutApi(String errMsg);
}
