package com.galdarix.lufy.sdk.util;

import com.misarel.av.util.MD5;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class EncryptUtils {

    public static String md5AndUpperCase(String text) {
        return MD5.getMD5(text.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US);
    }
}
