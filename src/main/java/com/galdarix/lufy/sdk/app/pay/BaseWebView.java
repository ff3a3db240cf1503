/*
 * Sets up a WebView subclass for pay pages: the constructor configures focus, touch, long-press
 * and WebSettings behavior. It records the WebViewClient and WebChromeClient it is given, so the
 * getters return them. It also implements WebProgressListener and forwards each callback to the
 * listener set through setProgressListener, dropping the callback when none is set. A touch
 * listener with a scrollable flag lets setScrollable block move events, and onDraw can move the
 * view to a software layer when hardware acceleration is turned off. A static helper deletes old
 * files under the app cache directory and removes two WebView databases.
 */
package com.galdarix.lufy.sdk.app.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.Date;

public class BaseWebView extends WebView implements WebProgressListener {
    private static final String TAG = BaseWebView.class.getSimpleName();

    /**
     * Read on every onDraw; when false, the view switches itself to a software layer the next time
     * it draws on a hardware-accelerated canvas.
     */
    private boolean enableHardwareAccelerated = true;
    /**
     * Shared with the touch listener installed in initWebSettings, which delegates to it, so
     * setScrollable still takes effect after the constructor's listener is replaced.
     */
    private ScrollableTouchListener defaultTouchListener;

    /**
     * Kept because the overridden getWebViewClient returns this field instead of asking the
     * superclass.
     */
    private WebViewClient coreClient;
    private WebChromeClient chromeClient;
    private WebProgressListener pageListener;

    public BaseWebView(Context context) {
        super(context);
        setTag(WebView.class);
        // The listener must exist before initWebSettings runs, since the wrapping listener set
        // there calls it on every touch; the setOnTouchListener call below is then replaced by
        // that wrapper.
        defaultTouchListener = new ScrollableTouchListener();
        setOnTouchListener(defaultTouchListener);
        initWebSettings();
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        if (enableHardwareAccelerated != enable) {
            enableHardwareAccelerated = enable;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        coreClient = client;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return coreClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        chromeClient = client;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void setProgressListener(WebProgressListener listener) {
        pageListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebSettings() {
        // Scale 0 lets the WebView choose the initial zoom.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);

        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not start.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Regains focus on press and release so that page inputs can get key events. It then
        // answers as the scroll listener does, so the WebView handles the touch unless scrolling
        // is off.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return defaultTouchListener.onTouch(v, event);
            }
        });

        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends a marker to the platform user agent so served pages can recognise requests from
        // this view.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " lufysdk");
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Each forwarding callback below does nothing until setProgressListener has been called;
     * passing null turns forwarding off again.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (pageListener != null) {
            pageListener.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageListener != null) {
            pageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onWindowClose(WebView view) {
        if (pageListener != null) {
            pageListener.onWindowClose(view);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void drawWithoutAccelerated(Canvas canvas) {
        // The version guard is needed because isHardwareAccelerated and setLayerType are only
        // available from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (canvas.isHardwareAccelerated()) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        if (!enableHardwareAccelerated) {
            drawWithoutAccelerated(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Only move events are blocked; presses and releases still reach the WebView, so taps on links
     * and inputs keep working when scrolling is off.
     */
    public void setScrollable(boolean scrollable) {
        if (defaultTouchListener != null) {
            defaultTouchListener.scrollable = scrollable;
        }
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Passing 0 days makes the cutoff the current time, so files and emptied subfolders under the
     * cache directory are removed while the directory itself stays. deleteDatabase returns false
     * for a name that does not exist, and the result is ignored here.
     */
    public static void clearWebviewCache(Context appContext) {
        // WebView访问缓存目录
        clearCacheInDirByDays(appContext.getCacheDir(), 0);
        appContext.deleteDatabase("webview.db");
        appContext.deleteDatabase("webviewCache.db");
    }

    /**
     * Returns the number of files and folders deleted under dir, not counting dir itself; a null,
     * non-directory or empty dir gives 0.
     */
    static int clearCacheInDirByDays(File dir, int numDays) {
        int count = 0;
        if (dir == null || !dir.isDirectory()) {
            return count;
        }

        File[] children = dir.listFiles();
        if (children == null || 0 == children.length) {
            return count;
        }

        try {
            // Cutoff in epoch millis: with numDays 2 and now at T, entries last modified before T
            // minus 172800000 ms are deleted. DAY_IN_MILLIS is a long, so the product is computed
            // in long arithmetic.
            long pastLine = new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS;
            for (File child : children) {
                // Children are cleared before their own age is checked, so a folder can be deleted
                // once its contents are gone, since File.delete fails on a non-empty directory.
                if (child.isDirectory()) {
                    count += clearCacheInDirByDays(child, numDays);
                }
                if (child.lastModified() < pastLine) {
                    if (child.delete()) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returning true consumes the event, which happens only for ACTION_MOVE while scrolling is
     * off; every other event returns false so the WebView handles it.
     */
    private static class ScrollableTouchListener implements OnTouchListener {
        public boolean scrollable = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return !scrollable && event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }

    class BaseJavascriptInterface {
        final BaseWebView webView;

        BaseJavascriptInterface(BaseWebView webView) {
            this.webView = webView;
        }
    }
}
