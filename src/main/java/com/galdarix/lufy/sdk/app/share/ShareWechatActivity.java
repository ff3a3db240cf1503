/*
 * Sends a link card or an image to WeChat, either to a chat or to the timeline, through the WeChat
 * open SDK. onCreate checks the WeChat app id and the extras through initParams, creates the API
 * object, sends one request and then finishes at once. No WeChat reply is handled here. The share
 * callback is called only on the early failure paths, on a recreated instance, where it reports
 * success, or when the image file is missing.
 */
package com.galdarix.lufy.sdk.app.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.app.ToastUtils;
import com.galdarix.lufy.sdk.util.graphics.ThumbnailUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享界面，可分享到会话或朋友圈
 */
public class ShareWechatActivity extends ShareBaseActivity {

    /**
     * Passed to ThumbnailUtil.scale as both width and height for the thumbnail in both kinds of
     * share.
     */
    private static final int THUMBNAIL_SIZE = 150;

    private IWXAPI wxApi;

    /**
     * Checks again that the file exists before it is read, and reports failure if it is gone.
     */
    private void wechatImageShare(String picturePath, boolean isTimeline) {
        File file = new File(picturePath);
        if (!file.exists()) {
            ToastUtils.show("图片不存在");
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        WXImageObject imageObj = new WXImageObject();
        // The full image is sent by its path, while a scaled bitmap of the same file becomes the
        // thumbnail.
        imageObj.setImagePath(picturePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        Bitmap bmp = ThumbnailUtil.scale(picturePath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds; the link share uses the same
        // time with a web prefix.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // The timeline flag selects the timeline scene; otherwise the message goes to a chat
        // session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void wechatWebPageShare(String title, String desc, String link, String picturePath,
            boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 标题
        msg.title = title;
        // 描述
        msg.description = desc;

        // The required picture also serves as the link card's thumbnail.
        Bitmap bmp = ThumbnailUtil.scale(picturePath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

        // 设置缩略图
        msg.setThumbImage(bmp);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = "web" + System.currentTimeMillis();
        req.message = msg;

        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance reports success without sending again.
        if (savedInstanceState != null) {
            resultAndFinish(SHARE_RESULT_SUCCESS);
            return;
        }

        if (TextUtils.isEmpty(InnerSDK.getInstance().getWeixinAppId())) {
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        initParams();
        // 参数校验失败时已经回调并结束
        if (isFinishing()) {
            return;
        }

        boolean isTimeline = getIntent().getBooleanExtra(ShareBaseActivity.SHARE_BUNDLE_WECHAT_SCENE_TIMELINE,
                false);
        // Created only after the app id and extras pass their checks, so both share methods can
        // use it.
        wxApi = WXAPIFactory.createWXAPI(this, InnerSDK.getInstance().getWeixinAppId());
        if (isLinkShare) {
            wechatWebPageShare(mTitle, mDesc, mLink, mPicturePath, isTimeline);
        } else {
            wechatImageShare(mPicturePath, isTimeline);
        }

        // Finishes right after the request is sent, without waiting for a WeChat reply.
        finish();
    }
}
