/*
 * Routes a game's payment request to a payment plugin. init loads the plugin once through the
 * plugin factory. On platform 1, pay hands the request straight to the plugin with no order.
 * Otherwise it first asks the server for an order, then channelPay passes the order id, notify URL
 * and order data to the inner SDK or to the plugin. A server error reaches the game callback as
 * STATUS_PAY_ERROR. init must run before pay, because nothing reaches the plugin while payPlugin
 * is null.
 */
package com.galdarix.lufy.sdk.pay;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.domain.BaseServerCallback;
import com.galdarix.lufy.sdk.domain.NetworkApi;
import com.galdarix.lufy.sdk.domain.pojo.OrderInfo;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.galdarix.lufy.sdk.plugin.PluginFactory;

import java.math.BigDecimal;

public class LufyPay {

    public static final int STATUS_PAY_ERROR = -1;
    public static final int STATUS_PAY_CANCEL = 0;

    /**
     * Stays null until init succeeds; isSupport then returns false.
     */
    private IPay payPlugin;

    /**
     * The holder class creates the single instance the first time getInstance is called.
     */
    private static class SingletonHolder {
        private static LufyPay instance = new LufyPay();
    }

    public static LufyPay getInstance() {
        return SingletonHolder.instance;
    }

    private LufyPay() {

    }

    public void init() {
        if (payPlugin == null) {
            payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        }
    }

    public boolean isSupport(String methodName) {
        return payPlugin != null && payPlugin.isSupportMethod(methodName);
    }

    void channelPay(PayInfo payInfo, OrderInfo serverResult) {
        if (payPlugin != null) {
            payInfo.setCustomExtInfo(serverResult.orderId);
            payInfo.setNotifyUrl(serverResult.notifyUri);

            PayInfoWrapper wrapper = new PayInfoWrapper();
            wrapper.payInfo = payInfo;
            wrapper.orderInfo = serverResult;
            // Orders whose isH5Url is "1" go through the inner SDK instead of the plugin;
            // TextUtils.equals treats a null flag as not equal, so a null flag takes the plugin
            // path.
            if (TextUtils.equals(serverResult.isH5Url,"1")) {
                InnerSDK.getInstance().pay(wrapper,LufySDK.getInstance().getSdkToken());
            } else {
                payPlugin.pay(wrapper, LufySDK.getInstance().getSdkToken());
            }
        }
    }

    public void pay(final PayInfo payInfo) {
        Log.e("LufySDK","check role name "+payInfo.getRoleName());
        if (LufySDK.getInstance().getCurrentPlatform() == 1) {
            if (payPlugin != null) {
                PayInfoWrapper wrapper = new PayInfoWrapper();
                wrapper.payInfo = payInfo;
                wrapper.orderInfo = null;
                payPlugin.pay(wrapper, LufySDK.getInstance().getSdkToken());
            }
        } else {
            // Rounds the amount half-up to two decimals before requesting an order, for example
            // 12.346 becomes 12.35.
            payInfo.setAmount(new BigDecimal(payInfo.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            // The order request runs asynchronously, and success calls channelPay with the
            // returned order.
            NetworkApi.getInstance().getOrderId(payInfo).enqueue(new BaseServerCallback<OrderInfo>() {
                @Override
                public void onSuccess(OrderInfo serverResult, String message) {
                    channelPay(payInfo, serverResult);
                }

                @Override
                public void onError(Result<OrderInfo> serverResult, String msg) {
                    ILufySDKCallback gameCallback = LufySDK.getInstance().getGameCallback();
                    if (gameCallback != null) {
                        gameCallback.onPayResult(STATUS_PAY_ERROR, msg);
                    }
                }
            });
        }
    }

}
