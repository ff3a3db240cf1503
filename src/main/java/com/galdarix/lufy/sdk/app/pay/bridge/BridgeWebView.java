/*
 * WebView that wires BridgeWebViewClient and BridgeChromeClient to itself as their progress
 * listener, so their events pass through BaseWebView to whatever listener is set. showWebPage
 * either loads a URL in this view, or hands it to an external viewer. When loading in place, it
 * can append URL-encoded query parameters and can first clear history and cookies.
 */
package com.galdarix.lufy.sdk.app.pay.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;

import com.galdarix.lufy.sdk.app.AppContextHelper;
import com.galdarix.lufy.sdk.app.ToastUtils;
import com.galdarix.lufy.sdk.app.pay.BaseWebView;
import com.galdarix.lufy.sdk.util.EncryptUtils;

import java.util.HashMap;

public class BridgeWebView extends BaseWebView {

    public BridgeWebView(Context context) {
        super(context);
        initWebView();
    }

    private void initWebView() {
        // Both clients get this view as listener; BaseWebView then forwards each event to the
        // listener from setProgressListener.
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(this);
        webViewClient.setWebProgressListener(this);
        setWebViewClient(webViewClient);
        BridgeChromeClient chromeClient = new BridgeChromeClient();
        chromeClient.setWebProgressListener(this);
        setWebChromeClient(chromeClient);
    }

    public void showWebPage(String url, boolean external, boolean isClean, HashMap<String, String> params) {
        if (url != null) {
            // Clearing history and all cookies first makes the page start without earlier
            // navigation or cookie state.
            if (isClean) {
                this.clearHistory();
                CookieSyncManager.createInstance(AppContextHelper.getContext());
                CookieManager.getInstance().removeAllCookie();
            }
            if (!external) {
                if (params != null && params.size() != 0) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(url);
                    if (!url.endsWith("?") && !url.endsWith("&")) {
                        buffer.append("?");
                    }
                    for (String key : params.keySet()) {
                        buffer.append(key).append("=").append(EncryptUtils.toURLEncoded(params.get(key))).append("&");
                    }
                    buffer.deleteCharAt(buffer.length() - 1);
                    this.loadUrl(buffer.toString());

                } else {
                    this.loadUrl(url);
                }

            } else {
                try {
                    // Opens the URL with an ACTION_VIEW intent through the view's context; if no
                    // app can handle it, a toast asks the user to check for an available browser.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    ToastUtils.show("请检查是否存在可用浏览器");
                }
            }
        }
    }

    /**
     * A single-entry history always reports false, so a back press in LufyPayActivity then
     * finishes the activity instead of navigating.
     */
    @Override
    public boolean canGoBack() {
        WebBackForwardList history = copyBackForwardList();
        if (history.getSize() > 1) {
            return history.getCurrentIndex() > 0;
        }
        return false;
    }
}
