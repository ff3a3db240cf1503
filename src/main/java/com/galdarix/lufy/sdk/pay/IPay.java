/*
 * Payment plugin contract, loaded through the plugin factory as type 2.
 */
package com.galdarix.lufy.sdk.pay;

import com.galdarix.lufy.sdk.plugin.IPlugin;
import com.galdarix.lufy.sdk.user.LufyToken;

public interface IPay extends IPlugin {
    int PLUGIN_TYPE = 2;
    void pay(PayInfoWrapper info, LufyToken token);
}
