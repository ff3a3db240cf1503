/* Stand-in for the Weibo share SDK's text part (com.sina.weibo.sdk 3.x). */
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

public class TextObject {
    public String text;

    public boolean checkArgs() {
        return !TextUtils.isEmpty(text);
    }
}
