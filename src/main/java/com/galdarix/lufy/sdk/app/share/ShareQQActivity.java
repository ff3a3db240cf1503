/*
 * Shares either a link card or a plain local image through the QQ SDK, chosen by whether
 * initParams found a link. onCreate checks for a QQ app id and valid extras, reads the timeline
 * flag, creates the Tencent instance and sends one shareToQQ request with this activity as the
 * listener. The QQ result comes back through onActivityResult, which hands it to the SDK, and then
 * reaches onComplete, onCancel or onError. Each of these reports a code and finishes.
 */
package com.galdarix.lufy.sdk.app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galdarix.lufy.sdk.app.InnerSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享界面
 */
public class ShareQQActivity extends ShareBaseActivity implements IUiListener {

    /**
     * Created only after all checks in onCreate pass; onActivityResult skips forwarding while it
     * is still null.
     */
    private Tencent mTencent;

    /**
     * Read from SHARE_BUNDLE_QQ_SCENE_TIMELINE in onCreate, before either share method turns it
     * into the cflag value.
     */
    private boolean isTimeline;

    /**
     * Reads the app label from the package manager; both share requests send it as appName.
     */
    private String getAppName(Context context) {
        Context applicationContext = context.getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) pm.getApplicationLabel(ai);
    }

    private void qqImageShare(String picturePath) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", picturePath);
        params.putString("appName", getAppName(this));
        // 纯图片分享
        params.putInt("req_type", 5);

        // 1：自动打开QQ空间，2：隐藏QQ空间
        params.putInt("cflag", isTimeline ? 1 : 2);

        mTencent.shareToQQ(this, params, this);
    }

    /**
     * 分享一个web上的链接到QQ
     *
     * @param title
     * @param desc
     * @param link
     * @param picturePath
     */
    private void qqWebPageShare(String title, String desc, String link, String picturePath) {
        Bundle params = new Bundle();
        // 分享图文
        params.putInt("req_type", 1);

        params.putString("title", title);

        params.putString("summary", desc);

        params.putString("targetUrl", link);

        if (!TextUtils.isEmpty(picturePath)) {
            params.putString("imageUrl", picturePath);
        }

        params.putString("appName", getAppName(this));

        // 1：自动打开QQ空间，2：隐藏QQ空间
        params.putInt("cflag", isTimeline ? 1 : 2);

        mTencent.shareToQQ(this, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mTencent != null) {
            // Passes the returned result to the QQ SDK, which then calls onComplete, onCancel or
            // onError on this listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onCancel() {
        resultAndFinish(SHARE_RESULT_CANCEL);
    }

    @Override
    public void onComplete(Object o) {
        resultAndFinish(SHARE_RESULT_SUCCESS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the activity is being recreated, so it sends nothing and
        // reports success at once.
        if (savedInstanceState != null) {
            resultAndFinish(SHARE_RESULT_SUCCESS);
            return;
        }

        if (TextUtils.isEmpty(InnerSDK.getInstance().getQQAppId())) {
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        // The QQ app id is checked first, so a missing id fails before any extras are read.
        initParams();
        // 参数校验失败时已经回调并结束
        if (isFinishing()) {
            return;
        }

        isTimeline = getIntent().getBooleanExtra(ShareBaseActivity.SHARE_BUNDLE_QQ_SCENE_TIMELINE, false);

        mTencent = Tencent.createInstance(InnerSDK.getInstance().getQQAppId(), getApplicationContext());

        // A link share sends the title, summary, target link and image; otherwise only the local
        // image is shared.
        if (isLinkShare) {
            qqWebPageShare(mTitle, mDesc, mLink, mPicturePath);
        } else {
            qqImageShare(mPicturePath);
        }
    }

    @Override
    public void onError(UiError uiError) {
        resultAndFinish(SHARE_RESULT_FAILED);
    }
}
