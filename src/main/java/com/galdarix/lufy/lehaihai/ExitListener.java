/*
 * Reports the choice made in the channel exit dialog opened from onBackPressed: only onExit
 * confirms exit with true, and cancel or continue both report false.
 */
package com.galdarix.lufy.lehaihai;

import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.zqhy.sdk.callback.ExitCallBack;

class ExitListener implements ExitCallBack {
    final ChannelSDK channelSdk;

    ExitListener(ChannelSDK channelSdk) {
        this.channelSdk = channelSdk;
    }

    @Override
    public void onCancel() {
        LufyAppFetcher.onExistResult(false);
    }

    @Override
    public void onContinueGame() {
        LufyAppFetcher.onExistResult(false);
    }

    @Override
    public void onExit() {
        LufyAppFetcher.onExistResult(true);
    }
}
