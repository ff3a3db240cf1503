/*
 * Callback contract for page loading events, which BridgeWebView's clients report to the view and
 * BaseWebView passes on to one registered listener.
 */
package com.galdarix.lufy.sdk.app.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebProgressListener {

    void onProgressChanged(WebView webView, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onWindowClose(WebView view);
}
