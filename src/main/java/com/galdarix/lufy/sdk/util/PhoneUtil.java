/*
 * Reads device, app and network facts through the application context that AppContextHelper holds,
 * mostly as text. Each method looks its fact up again on every call; nothing is cached. Where a
 * system service or the package info is unavailable, the method returns null. The network checks
 * treat a missing connectivity service as no network.
 */
package com.galdarix.lufy.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galdarix.lufy.sdk.app.AppContextHelper;

/**
 * The device facts sent with every request to the SDK server.
 */
public class PhoneUtil {

    /**
     * A fixed version reported for this SDK, separate from the game's own version.
     */
    private static final String SDK_VERSION = "1.0";

    public static String getDeviceId() {
        // Reads the secure setting ANDROID_ID, which is null when the setting is absent.
        return Settings.Secure.getString(AppContextHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getGameVersion() {
        try {
            // Flags 0 asks for the basic package info; versionName comes from the app's manifest
            // and can be null.
            return AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getResolution() {
        DisplayMetrics dm = AppContextHelper.resources().getDisplayMetrics();
        // Width first, then height, in pixels, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getProvidersName() {
        TelephonyManager tm = (TelephonyManager) AppContextHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is missing; the operator name itself can be empty.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * "wifi", "mobile", another network's type name, or "none".
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that is known but not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Other connection types fall back to the system's type name for that network.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
