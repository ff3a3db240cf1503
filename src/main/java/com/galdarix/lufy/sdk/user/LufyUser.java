package com.galdarix.lufy.sdk.user;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.domain.LogServerCallback;
import com.galdarix.lufy.sdk.domain.NetworkApi;
import com.galdarix.lufy.sdk.plugin.PluginFactory;

/**
 * The game's account calls, each handed to the user plug-in; they do nothing until init has
 * loaded one. The role calls are also reported to the SDK server.
 */
public class LufyUser {

    private IUser userPlugin;

    private static class SingletonHolder {
        private static LufyUser instance = new LufyUser();
    }

    public static LufyUser getInstance() {
        return SingletonHolder.instance;
    }

    private LufyUser() {
    }

    /**
     * Builds the plug-in for the activity that LufySDK was initialised with.
     */
    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void loginWithExtra(String extra) {
        if (userPlugin != null) {
            userPlugin.loginWithExtra(extra);
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    /**
     * The server id is kept for the reports that follow.
     */
    public void loginServer(int serverId, String serverName) {
        LufySDK.getInstance().setGameServerId(serverId);
        if (userPlugin != null) {
            userPlugin.loginServer(serverId, serverName);
        }
    }

    /**
     * The server gets the role's login, and the online log where its config asked for it.
     */
    public void loginRole(LufyUserInfo userInfo) {
        if (userPlugin != null) {
            userPlugin.loginRole(userInfo);
            NetworkApi.getInstance().serverLogin(userInfo.getRoleID(), userInfo.getRoleName(),
                    userInfo.getRoleLevel()).enqueue(new LogServerCallback());
            if (LufyAppFetcher.isOnlineLogNeeded) {
                LufyAppFetcher.startOnlineLog();
            }
        }
    }

    /**
     * The role's server id is kept for the reports, as loginServer keeps the one entered.
     */
    public void createRole(LufyUserInfo userInfo) {
        LufySDK.getInstance().setGameServerId(userInfo.getServerID());
        if (userPlugin != null) {
            userPlugin.createRole(userInfo);
            NetworkApi.getInstance().createRole(userInfo.getRoleID(), userInfo.getRoleName())
                    .enqueue(new LogServerCallback());
        }
    }

    /**
     * Reported to the server only where its config asked for level-up logs, with the role's server id.
     */
    public void roleLevelUp(LufyUserInfo userInfo) {
        LufySDK.getInstance().setGameServerId(userInfo.getServerID());
        if (userPlugin != null) {
            userPlugin.roleLevelUp(userInfo);
            if (LufyAppFetcher.isUpgradeLogNeeded) {
                NetworkApi.getInstance().roleLevelUp(userInfo.getRoleID(), userInfo.getRoleName(),
                        userInfo.getRoleLevel()).enqueue(new LogServerCallback());
            }
        }
    }

    public void showFloatButton() {
        if (userPlugin != null) {
            userPlugin.showFloatButton();
        }
    }

    public void hideFloatButton() {
        if (userPlugin != null) {
            userPlugin.hideFloatButton();
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }
}
