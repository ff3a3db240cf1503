/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) floating account button: it only keeps whether the
 * button is shown.
 */
package com.zqhy.sdk.ui;

import android.content.Context;

public class FloatViewManager {

    private static FloatViewManager instance;

    private boolean shown;

    public static synchronized FloatViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void showFloat() {
        shown = true;
    }

    public void hideFloat() {
        shown = false;
    }

    public void destroyFloat() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
