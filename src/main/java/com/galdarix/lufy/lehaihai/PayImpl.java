/*
 * Lufy payment entry point that passes each payment to the shared ChannelSDK.startPay; PayListener
 * reports the result.
 */
package com.galdarix.lufy.lehaihai;

import android.app.Activity;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.pay.IPay;
import com.galdarix.lufy.sdk.pay.LufyPayFetcher;
import com.galdarix.lufy.sdk.pay.PayInfoWrapper;
import com.galdarix.lufy.sdk.user.LufyToken;

public class PayImpl implements IPay {
    public PayImpl(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        // Reports every method as supported.
        return true;
    }

    @Override
    public void pay(PayInfoWrapper wrapper, LufyToken token) {
        // An exception thrown while starting the channel payment is reported as a failed payment
        // instead of being propagated.
        Activity activity = LufySDK.getInstance().getContext();
        if (activity == null) {
            LufyPayFetcher.onChannelPayResult(-1, "支付失败，关闭游戏重启试试");
            return;
        }
        try {
            ChannelSDK.getInstance().startPay(wrapper);
        }
        catch (Exception e) {
            e.printStackTrace();
            LufyPayFetcher.onChannelPayResult(-1, "支付失败");
        }
    }
}
