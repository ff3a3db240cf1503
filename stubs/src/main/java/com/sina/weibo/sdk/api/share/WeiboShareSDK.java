/*
 * Stand-in for the Weibo share SDK 3.x (com.sina.weibo.sdk), which is not rebuilt here. sendRequest
 * plays the Weibo app as a plain dialog showing what is shared; its answer (分享 = errCode 0, 取消 = 1)
 * comes back as the Weibo app's does: a new intent to the sending activity, read by
 * handleWeiboResponse. Weibo counts as installed unless a test's own call to setWeiboAppInstalled
 * says otherwise.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    private static boolean weiboAppInstalled = true;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI();
    }

    /** Test hook: whether the Weibo app is on the device. */
    public static void setWeiboAppInstalled(boolean installed) {
        weiboAppInstalled = installed;
    }

    private static final class ShareAPI implements IWeiboShareAPI {
        private boolean registered;

        @Override
        public boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return weiboAppInstalled;
        }

        @Override
        public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!registered || !weiboAppInstalled) {
                return false;
            }
            WeiboMultiMessage message = request.multiMessage;
            StringBuilder shared = new StringBuilder();
            if (message.textObject != null) {
                shared.append(message.textObject.text).append('\n');
            }
            if (message.mediaObject != null) {
                shared.append(message.mediaObject.description).append('\n').append(message.mediaObject.actionUrl).append('\n');
            }
            if (message.imageObject != null) {
                shared.append(message.imageObject.imagePath);
            }
            new AlertDialog.Builder(activity)
                    .setTitle("分享到微博")
                    .setMessage(shared)
                    .setCancelable(false)
                    .setPositiveButton("分享", (dialog, which) -> answer(activity, 0))
                    .setNegativeButton("取消", (dialog, which) -> answer(activity, 1))
                    .show();
            return true;
        }

        private void answer(Activity activity, int errCode) {
            activity.startActivity(new Intent(activity, activity.getClass()).putExtra(EXTRA_ERR_CODE, errCode));
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
            handler.onResponse(response);
            return true;
        }
    }
}
