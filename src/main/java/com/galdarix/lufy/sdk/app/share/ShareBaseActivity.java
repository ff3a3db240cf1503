/*
 * Holds the intent keys, length limits and result codes shared by the share screens, and reads and
 * checks the share extras for the subclasses. A subclass calls initParams from onCreate and then
 * tests isFinishing, because any failed check has already reported SHARE_RESULT_FAILED and closed
 * the screen. The fields set here are read by the subclasses to build their requests.
 * resultAndFinish reports a code to the game's share callback, if one is set, and then finishes
 * the activity.
 */
package com.galdarix.lufy.sdk.app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.ToastUtils;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.util.LufyLog;
import com.galdarix.lufy.sdk.util.stream.FileUtils;

/**
 * 消息分享的entry
 *
 */
public class ShareBaseActivity extends Activity {

    /**
     * 分享到微信
     */
    public static final int SHARE_TYPE_WECHAT = 0;
    /**
     * 分享到微博
     */
    public static final int SHARE_TYPE_WEIBO = 1;
    /**
     * 分享到QQ
     */
    public static final int SHARE_TYPE_QQ = 2;

    /**
     * 分享成功
     */
    public static final int SHARE_RESULT_SUCCESS = 1;
    /**
     * 分享取消
     */
    public static final int SHARE_RESULT_CANCEL = 0;
    /**
     * 分享失败
     */
    public static final int SHARE_RESULT_FAILED = -1;

    /**
     * Intent extra keys: the two scene keys hold booleans read by the WeChat and QQ screens, and
     * the other keys hold strings read by initParams.
     */
    public static final String SHARE_BUNDLE_WECHAT_SCENE_TIMELINE = "share_bundle_wechat_scene_timeline";

    public static final String SHARE_BUNDLE_QQ_SCENE_TIMELINE = "share_bundle_qq_scene_timeline";

    public static final String SHARE_BUNDLE_TITLE = "share_bundle_title";

    public static final String SHARE_BUNDLE_LINK = "share_bundle_link";

    public static final String SHARE_BUNDLE_DESC = "share_bundle_desc";

    public static final String SHARE_BUNDLE_PICTURE_PATH = "share_bundle_picture_path";

    /**
     * 链接长度限制，单位：char
     */
    public static final int LINK_LIMIT_LENGTH = 512;

    /**
     * 描述描述信息的长度限制，单位：char
     */
    public static final int DESC_LIMIT_LENGTH = 140;

    /**
     * 描述标题的长度限制，单位：char
     */
    public static final int TITLE_LIMIT_LENGTH = 140;

    /**
     * 本地图片路径的长度限制，单位：char
     */
    public static final int PATH_LIMIT_LENGTH = 512;

    /**
     * Set by initParams in the order title, description, picture path, link; once a check fails,
     * the later fields stay unset.
     */
    protected String mTitle;

    protected String mLink;

    protected String mDesc;

    protected String mPicturePath;

    /**
     * True when a non-empty link was given; subclasses then build a link share instead of an
     * image-only share.
     */
    protected boolean isLinkShare;

    /**
     * Each check stops at the first failure, after reporting SHARE_RESULT_FAILED and finishing, so
     * callers must test isFinishing before using the fields.
     */
    protected void initParams() {
        mTitle = getIntent().getStringExtra(SHARE_BUNDLE_TITLE);
        // A null or empty title passes and only the length is checked: a 140-char title passes and
        // a 141-char title fails.
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > TITLE_LIMIT_LENGTH) {
            LufyLog.e("分享标题不能为空，或者大于" + TITLE_LIMIT_LENGTH);
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        mDesc = getIntent().getStringExtra(SHARE_BUNDLE_DESC);
        if (!TextUtils.isEmpty(mDesc) && mDesc.length() > DESC_LIMIT_LENGTH) {
            LufyLog.e("分享描述不能为空，或者大于" + DESC_LIMIT_LENGTH);
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        mPicturePath = getIntent().getStringExtra(SHARE_BUNDLE_PICTURE_PATH);
        // Unlike the other extras, the picture path is required: null, empty or over 512 chars
        // fails, and the file must also exist, with a toast naming the missing path.
        if (TextUtils.isEmpty(mPicturePath) || mPicturePath.length() > PATH_LIMIT_LENGTH) {
            LufyLog.e("图片路径不能为空，且不能超长");
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        } else if (!FileUtils.isFileExists(mPicturePath)) {
            ToastUtils.show("分享的图片不存在" + mPicturePath);
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        mLink = getIntent().getStringExtra(SHARE_BUNDLE_LINK);
        if (!TextUtils.isEmpty(mLink) && mLink.length() > LINK_LIMIT_LENGTH) {
            LufyLog.e("链接不能为空，且不能超长");
            resultAndFinish(SHARE_RESULT_FAILED);
            return;
        }

        isLinkShare = !TextUtils.isEmpty(mLink);
    }

    /**
     * If no callback is set, the screen just closes without reporting the code.
     */
    protected void resultAndFinish(int code) {
        ILufyShareCallback callback = LufySDK.getInstance().getGameShareCallback();
        if (callback != null) {
            callback.onResult(code);
        }
        finish();
    }
}
