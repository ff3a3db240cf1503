package com.galdarix.lufy.sdk.user;

import com.galdarix.lufy.sdk.plugin.IPlugin;

/**
 * The user plug-in: the channel's account calls.
 */
public interface IUser extends IPlugin {
    /**
     * Type key that selects the user plugin from PluginFactory.
     */
    int PLUGIN_TYPE = 1;

    void login();

    void loginWithExtra(String extra);

    void logout();

    void switchLogin();

    void loginServer(int serverId, String serverName);

    void loginRole(LufyUserInfo userInfo);

    void createRole(LufyUserInfo userInfo);

    void roleLevelUp(LufyUserInfo userInfo);

    void showFloatButton();

    void hideFloatButton();

    void showAccountCenter();
}
