package com.galdarix.lufy.sdk.plugin;

import android.app.Activity;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.util.LufyLog;
import com.galdarix.lufy.sdk.util.SDKParams;

/**
 * Builds plug-ins from the class names in the SDK settings, each with its (Activity) constructor.
 */
public class PluginFactory {

    /** Setting keys by plug-in type: user 1, pay 2, share 3, backup pay 4. */
    private static final String[] PLUGIN_KEYS = {null, "Lufy_User_Plugin", "Lufy_Pay_Plugin",
            "Lufy_Share_Plugin", "Lufy_Backup_Pay_Plugin"};

    private static class SingletonHolder {
        private static PluginFactory instance = new PluginFactory();
    }

    public static PluginFactory getInstance() {
        return SingletonHolder.instance;
    }

    private PluginFactory() {
    }

    /**
     * Null when the settings name no class for the type or it cannot be built.
     */
    public Object initPlugin(int type) {
        SDKParams sdkParams = LufySDK.getInstance().getSDKParams();
        if (type < 1 || type >= PLUGIN_KEYS.length || sdkParams == null || !sdkParams.contains(PLUGIN_KEYS[type])) {
            LufyLog.e("no plugin set for type ", type);
            return null;
        }
        try {
            return Class.forName(sdkParams.getString(PLUGIN_KEYS[type])).getConstructor(Activity.class)
                    .newInstance(LufySDK.getInstance().getContext());
        } catch (Exception e) {
            LufyLog.e("plugin of type ", type, " cannot be built: ", e);
            return null;
        }
    }
}
