/*
 * A static holder for the application context. The four shortcut accessors dereference it, so they
 * throw NullPointerException before LufySDK.init, while getContext just returns null.
 */
package com.galdarix.lufy.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The application context, set by LufySDK.init, for the parts that have no activity at hand.
 */
public class AppContextHelper {

    private static Context context;

    public static void init(Context applicationContext) {
        // LufySDK passes the application context here, so holding it statically keeps no activity
        // alive.
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    public static AssetManager assets() {
        return context.getAssets();
    }

    public static Resources resources() {
        return context.getResources();
    }

    public static PackageManager packageManager() {
        return context.getPackageManager();
    }

    public static String packageName() {
        return context.getPackageName();
    }
}
