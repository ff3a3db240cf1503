/* Stand-in for the Weibo share SDK's message (com.sina.weibo.sdk 3.x): text, image and web page. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
