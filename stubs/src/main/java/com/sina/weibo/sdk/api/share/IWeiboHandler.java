/* Stand-in for the Weibo share SDK's handler of the Weibo app's answers (com.sina.weibo.sdk 3.x). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
