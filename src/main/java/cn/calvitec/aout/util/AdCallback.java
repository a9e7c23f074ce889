/*
 * FileUtils.requestAdConfig calls these on its own worker thread, not on the main thread.
 */
package cn.calvitec.aout.util;

/**
 * Result of FileUtils.requestAdConfig. onComplete follows onSuccess or onFailure.
 */
public interface AdCallback {

    void onSuccess();

    void onFailure();

    void onComplete();
}
