/*
 * Share plugin contract under type 3, with an onDestroy teardown hook.
 */
package com.galdarix.lufy.sdk.plugin;

import android.os.Bundle;

public interface IShare extends IPlugin {
    int PLUGIN_TYPE = 3;

    void share(Bundle bundle);

    void share(int type, Bundle bundle);

    void onDestroy();
}
