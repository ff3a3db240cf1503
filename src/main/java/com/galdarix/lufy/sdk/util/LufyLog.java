package com.galdarix.lufy.sdk.util;

import android.util.Log;

public class LufyLog {

    private static final String TAG = "LufySDK";

    /**
     * Logs the parts joined into one error line.
     */
    public static void e(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.e(TAG, sb.toString());
    }
}
