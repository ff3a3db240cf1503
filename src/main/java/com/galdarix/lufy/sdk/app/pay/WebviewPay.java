/*
 * Backup pay path that opens the order's pay URL in LufyPayActivity, started from the SDK's
 * current activity. Before launching, it reports result code 0 to LufyPayFetcher. When the SDK
 * holds no activity, it reports -1 with a failure message and starts nothing.
 */
package com.galdarix.lufy.sdk.app.pay;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.pay.LufyPayFetcher;
import com.galdarix.lufy.sdk.pay.PayInfoWrapper;
import com.galdarix.lufy.sdk.plugin.IBackupPay;
import com.galdarix.lufy.sdk.user.LufyToken;

public class WebviewPay implements IBackupPay {

    public WebviewPay(Activity mainActivity) {
    }

    @Override
    public void pay(PayInfoWrapper payInfoWrapper , LufyToken lufyToken){
        Activity mainActivity = LufySDK.getInstance().getContext();
        if (mainActivity == null) {
            LufyPayFetcher.onChannelPayResult(-1 , "支付失败，关闭游戏重启试试");
        }else{
            // The 0 result is sent before the activity starts, so it marks the pay page being
            // opened rather than a finished payment.
            LufyPayFetcher.onChannelPayResult(0 , "启用支付");
            Intent intent = new Intent(mainActivity, LufyPayActivity.class);
            intent.putExtra(LufyPayActivity.BUNDLE_URL_PATH, payInfoWrapper.orderInfo.payUrlStr);
            mainActivity.startActivity(intent);
        }
    }

}
