/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) pay callback.
 */
package com.zqhy.sdk.callback;

public interface PayCallBack {

    void onPaySuccess(String orderId);

    void onPayCancel();

    void onPayFailure(String message);
}
