/* Stand-in for the Weibo share SDK's web page part (com.sina.weibo.sdk 3.x). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    /** Keeps the thumbnail as JPEG; a null bitmap leaves none. */
    public void setThumbImage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            thumbData = out.toByteArray();
        }
    }

    public boolean checkArgs() {
        return !TextUtils.isEmpty(identify) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(actionUrl)
                && thumbData != null;
    }
}
