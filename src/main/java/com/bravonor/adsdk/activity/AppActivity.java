/*
 * Shows an ad's landing page full screen in a WebView, taking the address and the title from
 * intent extras.
 */
package com.bravonor.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告落地页: loads "bravonor_adUrl" under the title "bravonor_adTitle".
 */
public class AppActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // passing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("bravonor_adTitle"));
        webView.loadUrl(getIntent().getStringExtra("bravonor_adUrl"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
