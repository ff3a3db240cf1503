/* Stand-in for the Weibo app's answer (com.sina.weibo.sdk 3.x): errCode 0 shared, 1 cancelled, 2 failed. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
