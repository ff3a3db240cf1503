/*
 * Payment plugin contract under type 4, taking the same inputs as IPay.
 */
package com.galdarix.lufy.sdk.plugin;

import com.galdarix.lufy.sdk.pay.PayInfoWrapper;
import com.galdarix.lufy.sdk.user.LufyToken;

public interface IBackupPay {
    int PLUGIN_TYPE = 4;
    void pay(PayInfoWrapper info, LufyToken token);
}
