/*
 * Full-screen activity that shows the pay URL from the launching intent in a BridgeWebView and
 * reflects page loading in a progress bar. It registers itself as the view's progress listener.
 * Page start shows the bar, progress updates set its value, page finish hides it, and a window
 * close request finishes the activity. The close button and a back press with no history left also
 * finish it, and the WebView is torn down in onDestroy.
 */
package com.galdarix.lufy.sdk.app.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galdarix.lufy.sdk.app.pay.bridge.BridgeWebView;
import com.galdarix.lufy.sdk.util.ResourceUtils;

public class LufyPayActivity extends Activity implements View.OnClickListener, WebProgressListener {
    /**
     * Intent extra key read in onCreate; WebviewPay puts the pay URL under it.
     */
    static final String BUNDLE_URL_PATH = "bundle_url_others";

    private ProgressBar viewProgress;
    private BridgeWebView coreWebView;
    private FrameLayout webContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are looked up by name at runtime through ResourceUtils, so the
        // layout must define act_webview with act_web_progress, act_web_container and
        // act_web_close.
        setContentView(ResourceUtils.getLayoutId(this, "act_webview"));

        viewProgress = (ProgressBar) findViewById(ResourceUtils.getId(this, "act_web_progress"));
        webContainer = (FrameLayout) findViewById(ResourceUtils.getId(this, "act_web_container"));
        findViewById(ResourceUtils.getId(this, "act_web_close")).setOnClickListener(this);

        coreWebView = new BridgeWebView(this);
        coreWebView.setProgressListener(this);
        webContainer.addView(coreWebView);

        String urlOthers = getIntent().getStringExtra(BUNDLE_URL_PATH);
        // Loads in place with no query parameters and without clearing history or cookies; a null
        // URL loads nothing.
        coreWebView.showWebPage(urlOthers, false, false, null);
    }
    
    /**
     * Relies on BridgeWebView's canGoBack, which needs at least two history entries with the
     * current one past the first.
     */
    private boolean internalOnBackPressed(){
    	boolean isBack = false;
    	if (coreWebView.canGoBack()) {
    		coreWebView.goBack();
    		isBack = true;
    	} 
    	return isBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "act_web_close")) {
            finish();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        viewProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        viewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        viewProgress.setProgress(newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onWindowClose(WebView view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. When no history is left it finishes the activity.
        // Either way it consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!internalOnBackPressed()) {
            	finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the view detached before destroy, so it is out of the view tree
        // when its resources are released.
        coreWebView.stopLoading();
        webContainer.removeView(coreWebView);
        coreWebView.destroy();
        super.onDestroy();
    }
}
