package com.galdarix.lufy.sdk.util;

import com.misarel.av.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class EncryptUtils {

    public static String md5AndUpperCase(String text) {
        return MD5.getMD5(text.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US);
    }

    /** The text as a URL query value in UTF-8, e.g. "6 元" becomes "6+%E5%85%83". */
    public static String toURLEncoded(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
