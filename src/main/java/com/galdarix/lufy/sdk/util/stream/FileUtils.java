package com.galdarix.lufy.sdk.util.stream;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** True when the path names an existing file (not a folder). */
    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
