/*
 * A single, lazily created instance holds what the game hands over at init and the state set
 * later. init has to run first: it stores the activity and callback, sets AppContextHelper,
 * installs a CrashHandler once, reads the manifest meta-data and the assets settings, then sets up
 * share, user, pay and the app fetcher in that order. getCurrentPlatform and getGameID fall back
 * to 1 and 0 before init or when a key is absent. Lifecycle calls go to the registered listener
 * and do nothing without one.
 */
package com.galdarix.lufy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.lufy.sdk.app.AppContextHelper;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.app.LufyServer;
import com.galdarix.lufy.sdk.pay.LufyPay;
import com.galdarix.lufy.sdk.plugin.IActivityListener;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.user.LufyToken;
import com.galdarix.lufy.sdk.user.LufyUser;
import com.galdarix.lufy.sdk.util.SDKParams;
import com.galdarix.lufy.sdk.util.stream.StreamUtil;

import java.util.HashMap;
import java.util.Map;

import TorsaTix.container.impl.CrashHandler;

/**
 * Entry point of the SDK: keeps the game's activity and callbacks, the settings from assets, the
 * logged-in token, and hands the activity's lifecycle to the registered IActivityListener.
 */
public class LufySDK {

    /** The SDK settings in assets: {@code <string name="key">value</string>} entries. */
    public static final String SDK_PARAMS_FILE = "lufy_sdk_params.xml";
    /**
     * These are keys into the assets settings; SETTING_SERVER is also the system property that
     * init checks.
     */
    private static final String SETTING_SERVER = "Lufy_Server";
    private static final String SETTING_GAME_ID = "Lufy_Game_ID";
    private static final String SETTING_PLATFORM = "Lufy_Platform_ID";
    private static final String SETTING_QQ_APP_ID = "Lufy_QQ_App_ID";
    private static final String SETTING_WEIXIN_APP_ID = "Lufy_Weixin_App_ID";
    private static final String SETTING_WEIBO_APP_KEY = "Lufy_Weibo_App_Key";

    private Activity context;
    private ILufySDKCallback gameCallback;
    private ILufyShareCallback gameShareCallback;
    private IActivityListener activityListener;
    private SDKParams sdkParams;
    private Bundle metaData;
    private LufyToken sdkToken;
    private LufyServer sdkServer;
    private int gameServerId;

    /**
     * The JVM initialises the holder on the first getInstance, so the instance is created lazily
     * and exactly once without locking.
     */
    private static class SingletonHolder {
        private static LufySDK instance = new LufySDK();
    }

    public static LufySDK getInstance() {
        return SingletonHolder.instance;
    }

    private LufySDK() {
    }

    /**
     * Calling this again replaces the activity and callback, rebuilds the settings and reruns each
     * init below; autoLogin goes only to LufyAppFetcher.
     */
    public void init(Activity activity, ILufySDKCallback callback, boolean autoLogin) {
        context = activity;
        gameCallback = callback;
        AppContextHelper.init(activity.getApplicationContext());
        // A handler is installed only if the current default is not already a CrashHandler, so a
        // repeated init does not replace it with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity.getApplicationContext()));
        }
        try {
            // If the lookup fails, metaData keeps its previous value, which is null on the first
            // init.
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        StreamUtil.XMLToStringMap(params, StreamUtil.inputStreamFromAssets(SDK_PARAMS_FILE));
        // A run or test that starts the replacement SDK server on a port of its own points the SDK there.
        if (System.getProperty(SETTING_SERVER) != null) {
            params.put(SETTING_SERVER, System.getProperty(SETTING_SERVER));
        }
        // The settings have to exist before the inits below, since PluginFactory reads plug-in
        // class names through getSDKParams.
        sdkParams = new SDKParams(params);
        InnerSDK.getInstance().initShareParams(sdkParams.getString(SETTING_QQ_APP_ID),
                sdkParams.getString(SETTING_WEIXIN_APP_ID), sdkParams.getString(SETTING_WEIBO_APP_KEY));
        // The user plug-in is built with the activity stored above, so that activity must be set
        // first.
        LufyUser.getInstance().init();
        LufyPay.getInstance().init();
        LufyAppFetcher.init(autoLogin);
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public ILufySDKCallback getGameCallback() {
        return gameCallback;
    }

    public ILufyShareCallback getGameShareCallback() {
        return gameShareCallback;
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
    }

    public void runOnMainThread(Runnable task) {
        runOnMainThread(task, 0);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        // Each call makes a new Handler on the main looper; a zero delay still posts, so the task
        // runs later even when called from the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int serverId) {
        gameServerId = serverId;
    }

    public int getCurrentPlatform() {
        // Example: with no Lufy_Platform_ID setting, or when called before init, the platform is
        // 1.
        return sdkParams != null && sdkParams.contains(SETTING_PLATFORM) ? sdkParams.getInt(SETTING_PLATFORM) : 1;
    }

    public int getGameID() {
        // Example: with no Lufy_Game_ID setting, or when called before init, the game id is 0.
        return sdkParams != null && sdkParams.contains(SETTING_GAME_ID) ? sdkParams.getInt(SETTING_GAME_ID) : 0;
    }

    public LufyToken getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(LufyToken token) {
        sdkToken = token;
    }

    public void setSdkServer(LufyServer server) {
        sdkServer = server;
    }

    public void share(Bundle params, ILufyShareCallback callback) {
        // The callback is stored before the share starts because the share screens report through
        // getGameShareCallback; each call replaces the previous callback.
        gameShareCallback = callback;
        InnerSDK.getInstance().share(params);
    }

    public void share(int channel, Bundle params, ILufyShareCallback callback) {
        gameShareCallback = callback;
        InnerSDK.getInstance().share(channel, params);
    }

    /**
     * The listener's answer; with no listener registered the SDK's own exit dialog asks, and the
     * key is taken.
     */
    public boolean onBackPressed() {
        // When a listener is set, its answer alone decides and the exit dialog is not shown.
        if (activityListener != null) {
            return activityListener.onBackPressed();
        }
        InnerSDK.getInstance().showExitDialog();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forward and the lifecycle forwards below do nothing until setActivityListener
        // supplies a listener.
        if (activityListener != null) {
            activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) {
            activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityListener != null) {
            activityListener.onNewIntent(intent);
        }
    }

    public void onStart() {
        if (activityListener != null) {
            activityListener.onStart();
        }
    }

    public void onResume() {
        if (activityListener != null) {
            activityListener.onResume();
        }
    }

    public void onPause() {
        if (activityListener != null) {
            activityListener.onPause();
        }
    }

    public void onStop() {
        if (activityListener != null) {
            activityListener.onStop();
        }
    }

    public void onDestroy() {
        if (activityListener != null) {
            activityListener.onDestroy();
        }
    }
}
