package com.galdarix.lufy.sdk.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.galdarix.lufy.sdk.app.AppContextHelper;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;

import TorsaTix.container.impl.CrashHandler;

/**
 * What the SDK keeps on the device: the time of the last init, and the crash log that
 * CrashHandler records.
 */
public class LocalApi {

    private static final String PREFS = "lufy_local";
    private static final String KEY_LAST_INIT_TIME = "last_init_time";
    /** CrashHandler's record file. */
    private static final String FILE_APP_CRASH = "app_crash";

    private static class SingletonHolder {
        private static LocalApi instance = new LocalApi();
    }

    public static LocalApi getInstance() {
        return SingletonHolder.instance;
    }

    private LocalApi() {
    }

    private SharedPreferences prefs() {
        return AppContextHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when no init was recorded yet on the current server day.
     */
    public boolean isFirstInitToday() {
        long last = prefs().getLong(KEY_LAST_INIT_TIME, 0);
        return last == 0 || !day(last).equals(day(LufyAppFetcher.getCurrentServerTime()));
    }

    public void updateLastInitTime() {
        prefs().edit().putLong(KEY_LAST_INIT_TIME, LufyAppFetcher.getCurrentServerTime()).apply();
    }

    private static String day(long seconds) {
        return DateFormat.format("yyyyMMdd", seconds * 1000).toString();
    }

    public String getUncaughtExceptionLog() {
        return CrashHandler.fetchStr(AppContextHelper.getContext(), FILE_APP_CRASH);
    }

    public void clearExceptionLog() {
        AppContextHelper.getContext().deleteFile(FILE_APP_CRASH);
    }
}
