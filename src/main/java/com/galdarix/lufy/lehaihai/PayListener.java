/*
 * Turns channel payment callbacks into Lufy results: 0 on cancel, -1 on failure with the channel
 * message dropped, and a success call that ignores the channel order id.
 */
package com.galdarix.lufy.lehaihai;

import com.galdarix.lufy.sdk.pay.LufyPayFetcher;
import com.zqhy.sdk.callback.PayCallBack;

class PayListener implements PayCallBack {
    final ChannelSDK channelSdk;

    PayListener(ChannelSDK channelSdk) {
        this.channelSdk = channelSdk;
    }

    @Override
    public void onPayCancel() {
        LufyPayFetcher.onChannelPayResult(0, "取消支付");
    }

    @Override
    public void onPayFailure(String message) {
        LufyPayFetcher.onChannelPayResult(-1, "支付失败");
    }

    @Override
    public void onPaySuccess(String orderId) {
        LufyPayFetcher.onChannelPaySuccess();
    }
}
