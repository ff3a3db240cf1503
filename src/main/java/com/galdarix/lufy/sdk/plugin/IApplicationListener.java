/*
 * Hooks a plugin implements to receive the application's create, base-context attach and
 * configuration-change events.
 */
package com.galdarix.lufy.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
