/*
 * Coordinates SDK start-up between a server init request and the channel's own init result, and
 * reports one combined outcome to the game on the main thread. init sends the request at most once
 * at a time and records the server config and a time baseline, while onResult records the channel
 * result. Whichever of the two arrives second triggers the report, except that a channel failure
 * is reported at once. On the first successful init of the day, any stored crash log is also
 * uploaded in the background.
 */
package com.galdarix.lufy.sdk.app;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.domain.BaseServerCallback;
import com.galdarix.lufy.sdk.domain.LogServerCallback;
import com.galdarix.lufy.sdk.domain.NetworkApi;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.domain.pojo.SdkConfig;
import com.galdarix.lufy.sdk.local.LocalApi;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.galdarix.lufy.sdk.retrofit2.Response;
import com.galdarix.lufy.sdk.user.LufyUser;

import java.io.IOException;

public class LufyAppFetcher {

    /**
     * Set only inside a successful combined report; false until then.
     */
    private static boolean isFirstInitToday = false;
    public static boolean isOnlineLogNeeded = false;

    private static boolean isInitialized = false;
    private static boolean isSDKInitialized = false;
    /**
     * Guards against duplicate in-flight requests; cleared in both onSuccess and onError so init
     * can be retried after a failure.
     */
    private static boolean isRequestingInit = false;

    /**
     * serverInitTime comes from config.serverTime, and localInitTime is the System.nanoTime
     * reading taken when it arrived.
     */
    private static long serverInitTime;
    private static long localInitTime;

    public static boolean isFirstInitToday() {
        return isFirstInitToday;
    }

    public static void setIsInitialized(boolean flag) {
        isInitialized = flag;
    }

    public static boolean isSDKInitialized() {
        return isSDKInitialized;
    }

    // Server time in seconds, advanced by the local time elapsed since init
    public static long getCurrentServerTime() {
        // Before a server time is known, falls back to the device clock in seconds.
        if (serverInitTime == 0) {
            return System.currentTimeMillis() / 1000;
        } else {
            // Elapsed nanoseconds are truncated to whole seconds: with serverInitTime 1000 and
            // 2.5e9 ns elapsed, this gives 1000 + 2 = 1002. nanoTime is monotonic, so changes to
            // the device clock do not shift the result.
            return (System.nanoTime() - localInitTime) / 1000000000 + serverInitTime;
        }
    }

    /**
     * Returns true only when a new request was started, and false if init already succeeded or a
     * request is pending. autoLogin triggers a login after a successful response.
     */
    public static boolean init(final boolean autoLogin) {
        if (!isInitialized && !isRequestingInit) {
            isRequestingInit = true;
            NetworkApi.getInstance().appInit().enqueue(new BaseServerCallback<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig config, String msg) {
                    LufySDK.getInstance().setSdkServer(new LufyServer(config.serverTime, config.sdkUpgradeUrl, config.isNeedOnlineLog));
                    serverInitTime = config.serverTime;
                    localInitTime = System.nanoTime();
                    isInitialized = true;
                    isRequestingInit = false;
                    if (config.isNeedOnlineLog == 1) {
                        isOnlineLogNeeded = true;
                    }
                    if (config.isNeedUpgradeLog == 1) {
                        isUpgradeLogNeeded = true;
                    }
                    // Reports now only if the channel already succeeded; otherwise onResult
                    // reports when it arrives.
                    if (isSDKInitialized) {
                        onLufyInitResult();
                    }
                    if (autoLogin) {
                        LufyUser.getInstance().login();
                    }
                }
                @Override
                public void onError(Result<SdkConfig> serverResult, String errMsg) {
                    // isInitialized stays false, so any report made here is a failure.
                    super.onError(serverResult, errMsg);
                    isRequestingInit = false;
                    if (isSDKInitialized) {
                        onLufyInitResult();
                    }
                }
            });
            return true;
        }
        return false;
    }

    public static void startOnlineLog() {
        NetworkApi.getInstance().onlineLog().enqueue(new LogServerCallback());
    }

    /**
     * A code of 1 means channel success. A failure is reported at once, while a success waits if
     * the server request is still pending. If init was never requested, the report is made now
     * with isInitialized as it stands.
     */
    public static void onResult(int code, String msg) {
        isSDKInitialized = code == 1;
        Log.e("LufySDK", "channel init code success " + isSDKInitialized);
        if (!isSDKInitialized || !isRequestingInit) {
            onLufyInitResult();
        }
    }

    private static void onLufyInitResult() {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
                if (callback != null) {
                    int code;
                    String msg;
                    // Success needs both the server config and the channel init.
                    if (isInitialized && isSDKInitialized) {
                        code = 1;
                        msg = "初始化成功";
                        // Read before updateLastInitTime records this init, so the daily check is
                        // made against the previous init time.
                        LufyAppFetcher.isFirstInitToday = LocalApi.getInstance().isFirstInitToday();
                        LocalApi.getInstance().updateLastInitTime();
                        if (isFirstInitToday) {
                            stateDailyLog();
                        }
                    } else {
                        code = -1;
                        msg = "初始化失败";
                    }
                    callback.onResult(code, msg);
                }
            }
        });
    }

    /**
     * Runs on a separate thread because execute() performs the upload synchronously. The stored
     * log is cleared only on a successful response; an IOException or an error response keeps it
     * for a later attempt.
     */
    private static void stateDailyLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String exception = LocalApi.getInstance().getUncaughtExceptionLog();
                if (!TextUtils.isEmpty(exception)) {
                    try {
                        Response<Result<Object>> result = NetworkApi.getInstance().uploadErrorLog(exception).execute();
                        if (result.isSuccessful()) {
                            LocalApi.getInstance().clearExceptionLog();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Delivers the exit decision on the main thread; ExitDialogListener passes false.
     */
    public static void onExistResult(final boolean exist) {
        LufySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
                if (callback != null) {
                    callback.onExistResult(exist);
                }
            }
        });
    }

    /**
     * Set by init's onSuccess when config.isNeedUpgradeLog is 1, and never reset to false in this
     * class.
     */
    public static boolean isUpgradeLogNeeded = false;

}
