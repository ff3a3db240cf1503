/*
 * An abstract Dialog base for the SDK panels. Subclasses pick either the shared style through the
 * one-argument constructor or their own theme through the other. The panels that use dialogWidth
 * call it at the end of onCreate to set the window width from DisplayUtils.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.galdarix.lufy.sdk.util.DisplayUtils;
import com.galdarix.lufy.sdk.util.ResourceUtils;

/**
 * Base for the SDK dialogs. The one-argument constructor applies the shared
 * dalretra_center_base_dialog style.
 */
public abstract class BasePanel extends Dialog {

    public BasePanel(Context context) {
        super(context, ResourceUtils.getStyleId(context, "dalretra_center_base_dialog"));
    }

    public BasePanel(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置对话框宽度
     */
    protected void dialogWidth(){
        // Reads the window's layout attributes, changes only the width, and sets them back so the
        // window applies the change; height and gravity keep whatever the style gave them.
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width = DisplayUtils.getDialogWidth();
        getWindow().setAttributes(lp);
    }
}
