/*
 * Receives either the response body or an error message, each with the caller's request code.
 */
package com.bravonor.adsdk.api.Interface;

/**
 * 网络请求回调, code is the request code the caller passed on.
 */
public interface ReqCallBack<T> {

    void onReqSuccess(int code, T result);

    void onReqFailed(int code, String errMsg);
}
