/*
 * Provides null-tolerant hide and dismiss helpers for dialogs. It also builds an untitled,
 * non-cancelable dialog sized to its content; it is created once and only reshown on later calls
 * when the caller passes the previous instance back in.
 */
package com.galdarix.lufy.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class DialogUtils {

    public static void hideDialogSecurely(Dialog simpleDialog) {
        if (simpleDialog != null) {
            simpleDialog.hide();
        }
    }

    public static void dismissDialogSecurely(Dialog simpleDialog) {
        if (simpleDialog != null) {
            simpleDialog.dismiss();
        }
    }

    /**
     * 创建并显示包裹content的Dialog。
     *
     * @param context             activity的context
     * @param dialog              此前创建的dialog，如果此值不为空，则不需要重新create，只重新show
     * @param contentViewBuilder  内容view的构造接口
     * @param drawableResId       background的资源id
     */
    public static Dialog showWrapContentDialog(Context context, Dialog dialog, ContentViewBuilder contentViewBuilder, int drawableResId) {
        // A non-null dialog is only shown again, and its content and background stay as they were
        // set on creation.
        boolean createDialog = (dialog == null);
        if (createDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // 设置Title不可见
            dialog.setCancelable(false);
            // A fresh LayoutParams replaces the window's attributes, with only the width and
            // height set to wrap content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
        // The content view and background are applied after show(), and only for a newly created
        // dialog, so the builder runs once per dialog.
        if (createDialog) {
            dialog.setContentView(contentViewBuilder.build());
            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(drawableResId));
        }
        return dialog;
    }

    public interface ContentViewBuilder {

        View build();

    }

}
