/*
 * Shares an image through the Weibo share SDK, and for a link also adds text and a webpage card.
 * onCreate needs a Weibo app key and an installed Weibo app before it reads the extras with
 * initParams and sends one multi-message request. The Weibo reply arrives as an intent, through
 * onNewIntent, or through onCreate when the activity is recreated. It is passed to
 * handleWeiboResponse, which calls onResponse to map the error code to a share result and finish.
 */
package com.galdarix.lufy.sdk.app.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.util.graphics.ThumbnailUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪微博的分享调用
 */
public class ShareWeiboActivity extends ShareBaseActivity implements IWeiboHandler.Response {

    /**
     * Passed to ThumbnailUtil.scale as both width and height for the webpage thumbnail.
     */
    private static final int THUMBNAIL_SIZE = 150;

    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TextUtils.isEmpty(InnerSDK.getInstance().getWeiboAppKey())) {
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, InnerSDK.getInstance().getWeiboAppKey());
        // The app is registered before the install check and before any request is sent or reply
        // handled.
        mWeiboShareAPI.registerApp();

        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        // Unlike the other share screens, a recreated activity does not report success here; it
        // reads the Weibo reply from its intent instead.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }

        initParams();
        // 参数校验失败时已经回调并结束
        if (isFinishing()) {
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = mPicturePath;
        // checkArgs decides whether each part is attached; a part that fails is left out, and the
        // request is still sent with whatever remains.
        if (imageObject.checkArgs()) {
            weiboMessage.imageObject = imageObject;
        }

        if (isLinkShare) {
            TextObject textObject = new TextObject();
            // For a link share, the title is sent both as the post text and as the card's default
            // text.
            textObject.text = mTitle;
            if (textObject.checkArgs()) {
                weiboMessage.textObject = textObject;
            }

            WebpageObject mediaObject = new WebpageObject();
            // A fresh GUID identifies each webpage object.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = mTitle;
            mediaObject.description = mDesc;

            mediaObject.setThumbImage(ThumbnailUtil.scale(mPicturePath, THUMBNAIL_SIZE, THUMBNAIL_SIZE));
            mediaObject.actionUrl = mLink;
            mediaObject.defaultText = mTitle;

            if (mediaObject.checkArgs()) {
                weiboMessage.mediaObject = mediaObject;
            }
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接收微博客户端返回的数据。
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 微博客户端接口分享的相关回调，0：成功，1：取消，2：失败
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A null response, or any code other than 0, 1 or 2, reports nothing and leaves the
        // activity open; for example, code 1 reports SHARE_RESULT_CANCEL, whose value is 0.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
            case 0:
                resultAndFinish(SHARE_RESULT_SUCCESS);
                break;
            case 1:
                resultAndFinish(SHARE_RESULT_CANCEL);
                break;
            case 2:
                resultAndFinish(SHARE_RESULT_FAILED);
                break;
            default:
                break;
            }
        }
    }
}
