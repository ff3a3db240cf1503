/*
 * Builds system intents and starts them from any Context.
 */
package com.galdarix.lufy.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's own screens: a web page, the dialer, the app's settings.
 */
public class SystemNavigator {

    public static void url(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void dial(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in; no call is placed until the user
        // acts.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void appSetting(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void start(Context context, Intent intent) {
        // Required because the context may be the application rather than an Activity. An intent
        // that no app can handle throws ActivityNotFoundException, which is not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
