/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) exit-screen callback.
 */
package com.zqhy.sdk.callback;

public interface ExitCallBack {

    void onExit();

    void onContinueGame();

    void onCancel();
}
