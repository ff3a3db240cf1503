/* Stand-in for the Weibo share SDK's utilities (com.sina.weibo.sdk 3.x). */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
