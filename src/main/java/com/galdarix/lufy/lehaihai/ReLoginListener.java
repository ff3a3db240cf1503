/*
 * Handles a relogin request from the channel: it reports logout to the Lufy layer, then schedules
 * ReLoginTask on the main thread 550 ms later.
 */
package com.galdarix.lufy.lehaihai;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.user.LufyUserFetcher;
import com.zqhy.sdk.callback.ReLoginCallBack;

class ReLoginListener implements ReLoginCallBack {
    final ChannelSDK channelSdk;

    ReLoginListener(ChannelSDK channelSdk) {
        this.channelSdk = channelSdk;
    }

    @Override
    public void onReLogin() {
        LufyUserFetcher.onLogoutFinished();
        LufySDK.getInstance().runOnMainThread(new ReLoginTask(this), 550L);
    }
}
