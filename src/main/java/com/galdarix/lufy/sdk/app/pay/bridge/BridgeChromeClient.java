/*
 * Forwards two chrome events to an optional WebProgressListener after the WebChromeClient default
 * runs; with no listener, each event gets only the default handling.
 */
package com.galdarix.lufy.sdk.app.pay.bridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galdarix.lufy.sdk.app.pay.WebProgressListener;

/**
 * The BridgeWebView's chrome client: load progress and a page closing its window go to the
 * progress listener.
 */
public class BridgeChromeClient extends WebChromeClient {

    private WebProgressListener webProgressListener;

    public void setWebProgressListener(WebProgressListener listener) {
        webProgressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The super call keeps the platform's default handling, and the listener gets newProgress
        // unchanged, from 0 to 100.
        super.onProgressChanged(view, newProgress);
        if (webProgressListener != null) {
            webProgressListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (webProgressListener != null) {
            webProgressListener.onWindowClose(window);
        }
    }
}
