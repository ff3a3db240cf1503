/*
 * Builds the SDK's home directory paths by appending the LufySdkCenter folder to the external
 * storage and data paths that Storage reports.
 */
package com.galdarix.lufy.sdk.util;

import java.io.File;

public class PathUtil {

    private static final String SDK_HOME = "LufySdkCenter";

    public static String getSdkSDCardPath() {
        return Storage.getSDCardPath() + File.separator + SDK_HOME;
    }

    public static String getSdkDataPath() {
        return Storage.getDataPath() + File.separator + SDK_HOME;
    }

}
