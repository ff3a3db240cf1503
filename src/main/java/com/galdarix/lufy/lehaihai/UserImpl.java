/*
 * Lufy user interface backed by the shared ChannelSDK. Constructing it starts the permission
 * checks and channel init. Login, logout and account switching go through ChannelSDK, and the
 * float button follows show and hide requests. Role, server and account-center calls do nothing
 * here.
 */
package com.galdarix.lufy.lehaihai;

import android.app.Activity;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.user.IUser;
import com.galdarix.lufy.sdk.user.LufyUserFetcher;
import com.galdarix.lufy.sdk.user.LufyUserInfo;
import com.zqhy.sdk.ui.FloatViewManager;

public class UserImpl implements IUser {
    public UserImpl(Activity activity) {
        // Creating this object starts initialization, so by the time login is called init has
        // usually already reported.
        ChannelSDK.getInstance().sdkInitWrapper(activity);
    }

    @Override
    public void createRole(LufyUserInfo userInfo) {
    }

    @Override
    public void hideFloatButton() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            FloatViewManager.getInstance(activity).hideFloat();
        }
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        return true;
    }

    @Override
    public void login() {
        // If init has not finished, this login is reported as failed and init is started again, or
        // a resource failure is reported when no activity exists; the caller has to call login
        // again after init succeeds.
        if (!LufyAppFetcher.isSDKInitialized()) {
            LufyUserFetcher.accountResult(-1, "登录失败", false);
            Activity activity = LufySDK.getInstance().getContext();
            if (activity == null) {
                LufyAppFetcher.onResult(-1, "游戏资源加载失败");
            } else {
                ChannelSDK.getInstance().sdkInitWrapper(activity);
            }
        } else {
            // Clearing the flag tags the results as a normal login rather than a switch.
            ChannelSDK.getInstance().setSwitchAccount(false);
            ChannelSDK.getInstance().sdkLogin();
        }
    }

    @Override
    public void loginRole(LufyUserInfo userInfo) {
    }

    @Override
    public void loginServer(int serverId, String serverName) {
    }

    @Override
    public void loginWithExtra(String extra) {
        login();
    }

    @Override
    public void logout() {
        ChannelSDK.getInstance().setSwitchAccount(false);
        ChannelSDK.getInstance().sdkLogout();
    }

    @Override
    public void roleLevelUp(LufyUserInfo userInfo) {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void showFloatButton() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            FloatViewManager.getInstance(activity).showFloat();
        }
    }

    @Override
    public void switchLogin() {
        // Marks the following account results as a switch and reports logout; no login starts
        // here, and login() clears the flag again before it calls the channel.
        ChannelSDK.getInstance().setSwitchAccount(true);
        ChannelSDK.getInstance().sdkLogout();
    }
}
