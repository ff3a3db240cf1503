/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) re-login callback: the channel asks the game to
 * log in again.
 */
package com.zqhy.sdk.callback;

public interface ReLoginCallBack {

    void onReLogin();
}
