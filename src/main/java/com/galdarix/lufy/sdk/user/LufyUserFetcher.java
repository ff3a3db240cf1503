package com.galdarix.lufy.sdk.user;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.domain.LogServerCallback;
import com.galdarix.lufy.sdk.domain.NetworkApi;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;

/**
 * Carries the channel's account results to the SDK server and the game. Every game callback runs
 * on the main thread; a switch-account flag picks the switch-account callbacks.
 */
public class LufyUserFetcher {

    public static void accountResult(final int code, final String msg, final boolean isSwitchAccount) {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
                if (callback != null) {
                    if (isSwitchAccount) {
                        callback.onSwitchAccountResult(code, msg);
                    } else {
                        callback.onLoginResult(code, msg);
                    }
                }
            }
        });
    }

    /**
     * The channel's login goes to the server, which answers the SDK's own token; a progress dialog
     * shows meanwhile.
     */
    public static void accountSuccess(final String channelToken, final boolean isSwitchAccount) {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSDK.getInstance().showProgressDialog();
                NetworkApi.getInstance().getInfoByToken(channelToken).enqueue(new UserVerifyCallback(isSwitchAccount));
            }
        });
    }

    public static void onUserVerifySuccess(final LufyToken token, final boolean isSwitchAccount) {
        LufySDK.getInstance().setSdkToken(token);
        InnerSDK.getInstance().hideProgressDialog();
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
                if (callback != null) {
                    if (isSwitchAccount) {
                        callback.onSwitchAccountSuccess(token.getToken());
                    } else {
                        callback.onLoginSuccess(token.getToken());
                    }
                }
            }
        });
    }

    public static void onUserVerifyError(boolean isSwitchAccount) {
        InnerSDK.getInstance().hideProgressDialog();
        accountResult(-1, "登录失败", isSwitchAccount);
    }

    /**
     * The server is told with the token still in the request, then the token is dropped.
     */
    public static void onLogoutFinished() {
        NetworkApi.getInstance().logout().enqueue(new LogServerCallback());
        LufySDK.getInstance().setSdkToken(null);
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
                if (callback != null) {
                    callback.onLogoutFinished();
                }
            }
        });
    }
}
