/* Stand-in for the Weibo share SDK's image part (com.sina.weibo.sdk 3.x): a local image file. */
package com.sina.weibo.sdk.api;

import java.io.File;

public class ImageObject {
    public String imagePath;

    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }
}
