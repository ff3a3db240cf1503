/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) login callback.
 */
package com.zqhy.sdk.callback;

public interface LoginCallBack {

    void onLoginSuccess(String id, String username, String token);

    void onLoginCancel();

    void onLoginFailure(String message);
}
