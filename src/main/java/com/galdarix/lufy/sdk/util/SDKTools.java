/*
 * Reads facts from the app's own installed package: a channel tag carried in the name of a zip
 * entry under META-INF, and whether a given asset file exists.
 */
package com.galdarix.lufy.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * The channel written into the app's own package as an entry named META-INF/prefix+value, or
     * null when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        // sourceDir is the path of the installed APK, which is opened as a zip archive.
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        // try-with-resources closes the zip on every return, including the early return from
        // inside the loop.
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in zip order wins; e.g. prefix "ch_" and entry
                // META-INF/ch_abc give "abc".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException e) {
            LufyLog.e("no channel in ", apk, ": ", e);
        }
        return null;
    }

    public static boolean assetsFileExist(Context context, String fileName) {
        try {
            // Opening the stream is the existence test; the stream is closed at once and never
            // read.
            InputStream in = context.getAssets().open(fileName);
            CloseUtils.closeIO(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
