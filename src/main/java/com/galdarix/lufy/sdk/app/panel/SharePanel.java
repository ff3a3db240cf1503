/*
 * A full-width share sheet anchored to the bottom, with five targets and a close view. onCreate
 * resolves the target ids by name into fields, and onClick compares clicked ids against them. Each
 * target sets a scene flag in the shared Bundle where it needs one, then passes the Bundle to
 * LufySDK.share with the game's share callback and leaves the sheet open. Any other click
 * dismisses the sheet and reports SHARE_RESULT_CANCEL to that callback if one is set.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.share.ShareBaseActivity;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.util.DisplayUtils;
import com.galdarix.lufy.sdk.util.LufyLog;
import com.galdarix.lufy.sdk.util.ResourceUtils;

/**
 * 微信、QQ、微博分享对话框
 */
public class SharePanel extends BasePanel implements View.OnClickListener{

    /**
     * Resolved in onCreate; until then these are 0 and match no clicked view.
     */
    private int weixinId;
    private int weixinZoneId;
    private int qqId;
    private int qqZoneId;
    private int weiboId;

    /**
     * The caller's Bundle is kept and changed in place across clicks. Each WeChat or QQ click
     * overwrites its own flag before sharing, but a Weibo share carries whatever flags earlier
     * clicks left behind.
     */
    private Bundle initParams;

    public SharePanel(Context context, Bundle initParams) {
        // Passes its own share style to the two-argument constructor instead of the shared base
        // style.
        super(context, ResourceUtils.getStyleId(context, "dalretra_center_share_dialog"));

        this.initParams = initParams;
        // Reads two keys at construction, so initParams must be non-null here or this line throws
        // a NullPointerException.
        LufyLog.e("initParams ",initParams.getString("share_bundle_title"),initParams.getString("share_bundle_picture_path"));

        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        LufyLog.e("ids is ",weixinId,weixinZoneId,qqId,qqZoneId,weiboId,v.getId());
        // share platform types: 0 wechat, 1 weibo, 2 qq
        if (v.getId() == weixinId) {
            // Both WeChat buttons make the same SHARE_TYPE_WECHAT call; only this flag tells them
            // apart, false for the first button and true for the zone button.
            initParams.putBoolean("share_bundle_wechat_scene_timeline", false);
            LufySDK.getInstance().share(ShareBaseActivity.SHARE_TYPE_WECHAT, initParams,LufySDK.getInstance().getGameShareCallback());
        } else if (v.getId() == weixinZoneId) {
            initParams.putBoolean("share_bundle_wechat_scene_timeline", true);
            LufySDK.getInstance().share(ShareBaseActivity.SHARE_TYPE_WECHAT, initParams,LufySDK.getInstance().getGameShareCallback());
        } else if (v.getId() == qqId) {
            // The QQ pair works the same way, with its own flag key, so a QQ choice never changes
            // the WeChat flag.
            initParams.putBoolean("share_bundle_qq_scene_timeline", false);
            LufySDK.getInstance().share(ShareBaseActivity.SHARE_TYPE_QQ, initParams,LufySDK.getInstance().getGameShareCallback());
        } else if (v.getId() == qqZoneId) {
            initParams.putBoolean("share_bundle_qq_scene_timeline", true);
            LufySDK.getInstance().share(ShareBaseActivity.SHARE_TYPE_QQ, initParams,LufySDK.getInstance().getGameShareCallback());
        }else if (v.getId() == weiboId) {
            // No scene flag is set for Weibo; the Bundle goes out as earlier clicks left it.
            LufySDK.getInstance().share(ShareBaseActivity.SHARE_TYPE_WEIBO, initParams,LufySDK.getInstance().getGameShareCallback());
        }else {
            // Only this branch dismisses the sheet. It catches every id not matched above,
            // including the close view.
            dismiss();
            ILufyShareCallback callback = LufySDK.getInstance().getGameShareCallback();
            // The game callback is optional; if none is set, cancelling simply closes the sheet.
            if(callback != null){
                callback.onResult(ShareBaseActivity.SHARE_RESULT_CANCEL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getContext(), "dalretra_center_dialog_share"));

        weixinId = ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_weixin");
        weixinZoneId = ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_weixin_zone");
        qqId = ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_qq");
        qqZoneId = ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_qq_zone");
        weiboId = ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_weibo");

        findViewById(weixinId).setOnClickListener(this);
        findViewById(weixinZoneId).setOnClickListener(this);
        findViewById(qqId).setOnClickListener(this);
        findViewById(qqZoneId).setOnClickListener(this);
        findViewById(weiboId).setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_share_close")).setOnClickListener(this);

        // Takes the full dialog width and bottom gravity in place of dialogWidth, so the sheet
        // sits along the bottom edge of the screen.
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width = DisplayUtils.getFullDialogWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }
}
