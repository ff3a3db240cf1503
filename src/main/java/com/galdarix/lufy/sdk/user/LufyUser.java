package com.galdarix.lufy.sdk.user;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.plugin.PluginFactory;

/**
 * The game's account calls, each handed to the user plug-in; they do nothing until init has
 * loaded one.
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

    public void loginRole(LufyUserInfo userInfo) {
        if (userPlugin != null) {
            userPlugin.loginRole(userInfo);
        }
    }

    public void createRole(LufyUserInfo userInfo) {
        if (userPlugin != null) {
            userPlugin.createRole(userInfo);
        }
    }

    public void roleLevelUp(LufyUserInfo userInfo) {
        if (userPlugin != null) {
            userPlugin.roleLevelUp(userInfo);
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
