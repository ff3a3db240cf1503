/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) init callback.
 */
package com.zqhy.sdk.callback;

public interface InitCallBack {

    void onInitSuccess();

    void onInitFailure(String message);
}
