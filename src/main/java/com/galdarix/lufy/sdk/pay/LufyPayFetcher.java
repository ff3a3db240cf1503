/*
 * Static entry points a channel plugin calls to report payment outcomes. Each one posts its work
 * to the main thread and forwards the outcome to the game callback, if one is set.
 */
package com.galdarix.lufy.sdk.pay;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;

public class LufyPayFetcher {

    public static void onChannelPaySuccess() {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback gameCallback = LufySDK.getInstance().getGameCallback();
                if (gameCallback != null) {
                    gameCallback.onPaySuccess();
                }
            }
        });
    }

    public static void onChannelPayResult(final int code, final String msg) {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback gameCallback = LufySDK.getInstance().getGameCallback();
                if (gameCallback != null) {
                    // Code 0 is reported as STATUS_PAY_CANCEL; any other code, positive or
                    // negative, becomes STATUS_PAY_ERROR.
                    if (code == 0) {
                        gameCallback.onPayResult(LufyPay.STATUS_PAY_CANCEL, msg);
                    } else {
                        gameCallback.onPayResult(LufyPay.STATUS_PAY_ERROR, msg);
                    }
                }
            }
        });
    }
}
