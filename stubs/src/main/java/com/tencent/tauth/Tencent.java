/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), which is not rebuilt here. shareToQQ plays the
 * QQ app as a plain dialog showing what is shared: 分享 answers the listener's onComplete, 取消 its
 * onCancel, as QQ's answer reaches the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** req_type 5 shares the local image imageLocalUrl; otherwise title, summary and targetUrl. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        String shared = params.getInt("req_type") == 5 ? params.getString("imageLocalUrl")
                : params.getString("title") + "\n" + params.getString("summary") + "\n" + params.getString("targetUrl");
        new AlertDialog.Builder(activity)
                .setTitle(params.getInt("cflag") == 1 ? "分享到QQ空间" : "分享到QQ")
                .setMessage(params.getString("appName") + ": " + shared)
                .setCancelable(false)
                .setPositiveButton("分享", (dialog, which) -> listener.onComplete(new JSONObject()))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    /** The dialog answers the listener itself, so no activity result belongs to QQ: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
