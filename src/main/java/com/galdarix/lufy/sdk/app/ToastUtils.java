/*
 * Shows toasts on the main thread through one shared Toast, replacing its text on repeat calls
 * rather than creating new ones; empty or null text is ignored.
 */
package com.galdarix.lufy.sdk.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.lufy.sdk.LufySDK;

public class ToastUtils {

    /**
     * Created on the first show with that call's duration; later calls change only the text, so
     * their duration argument has no effect.
     */
    public static Toast instance;

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private ToastUtils() {
        throw new AssertionError();
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final CharSequence text, final int duration) {
        if (!TextUtils.isEmpty(text)) {
            LufySDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (instance == null) {
                        instance = Toast.makeText(AppContextHelper.getContext(), text, duration);
                    } else {
                        instance.setText(text);
                    }
                    instance.show();
                }
            });
        }
    }

    /**
     * Formatting happens before the emptiness check, so a format that yields an empty string shows
     * nothing.
     */
    public static void show(String format, Object... args) {
        show(String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(String format, int duration, Object... args) {
        show(String.format(format, args), duration);
    }

}
