package com.galdarix.lufy.sdk.app.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.panel.SharePanel;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.plugin.IShare;

/**
 * The share plug-in (type 3): the share panel, and the share screen of each target.
 */
public class ShareImpl implements IShare {

    private SharePanel sharePanel;

    /**
     * The activity argument is not used; the panel and the screens open on the SDK's current activity.
     */
    public ShareImpl(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void share(Bundle bundle) {
        onDestroy();
        sharePanel = new SharePanel(LufySDK.getInstance().getContext(), bundle);
        sharePanel.show();
    }

    /**
     * Starts the screen of the type (ShareBaseActivity.SHARE_TYPE_...) with the bundle as extras;
     * an unknown type reports a failure.
     */
    @Override
    public void share(int type, Bundle bundle) {
        Class<?> screen = type == ShareBaseActivity.SHARE_TYPE_WECHAT ? ShareWechatActivity.class
                : type == ShareBaseActivity.SHARE_TYPE_WEIBO ? ShareWeiboActivity.class
                : type == ShareBaseActivity.SHARE_TYPE_QQ ? ShareQQActivity.class : null;
        if (screen == null) {
            ILufyShareCallback callback = LufySDK.getInstance().getGameShareCallback();
            if (callback != null) {
                callback.onResult(ShareBaseActivity.SHARE_RESULT_FAILED);
            }
            return;
        }
        Activity activity = LufySDK.getInstance().getContext();
        activity.startActivity(new Intent(activity, screen).putExtras(bundle));
    }

    @Override
    public void onDestroy() {
        if (sharePanel != null) {
            sharePanel.dismiss();
            sharePanel = null;
        }
    }
}
