/*
 * Forwards page start, page finish and error callbacks to an optional WebProgressListener, each
 * after the WebViewClient default runs. The listener can be set or replaced at any time, and null
 * turns forwarding off.
 */
package com.galdarix.lufy.sdk.app.pay.bridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.lufy.sdk.app.pay.WebProgressListener;

/**
 * The BridgeWebView's page client: page start, finish and load errors go to the progress listener.
 */
public class BridgeWebViewClient extends WebViewClient {

    private WebProgressListener webProgressListener;

    /**
     * The view argument is accepted but not kept.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }

    public void setWebProgressListener(WebProgressListener listener) {
        webProgressListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webProgressListener != null) {
            webProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webProgressListener != null) {
            webProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webProgressListener != null) {
            webProgressListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
