/*
 * A non-cancelable message dialog with a title, an HTML-formatted message and one confirm button.
 * Its texts and action type come from the constructor, or later from changeMsg. The close icon and
 * the confirm button share one handler, so both carry out the action chosen by currentType. That
 * action either ends the flow through InnerSDK or swaps this dialog back for the activation
 * dialog.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.util.ResourceUtils;

/**
 * 消息提示框
 */
public class MessagePanel extends BasePanel implements View.OnClickListener {

    /**
     * Action types decide what both buttons do. 0 closes every SDK dialog with true, -4 with false,
     * -1 and -2 return to the activation dialog, and -3 also opens the activation site first.
     */
    public static final int ACTION_TYPE_SUCCESS = 0;
    public static final int ACTION_TYPE_ERROR = -1;
    public static final int ACTION_TYPE_ERROR_EMPTY = -2;
    public static final int ACTION_TYPE_ERROR_USED = -3;
    public static final int ACTION_TYPE_ERROR_OPEN = -4;

    private String title;
    private String message;
    private String confirmMsg;
    /**
     * The constructor always replaces this initial value. A type other than the five constants
     * makes both buttons do nothing.
     */
    private int currentType = ACTION_TYPE_ERROR;

    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnConfirm;

    public MessagePanel(Context context, String title, String message, String confirmMsg, int actionType) {
        super(context);

        setCancelable(false);

        this.title = title;
        this.message = message;
        this.confirmMsg = confirmMsg;
        this.currentType = actionType;
    }

    /**
     * This must be called only after onCreate has run, because it writes to the views assigned
     * there. It updates the dialog in place and changes the action of both buttons.
     */
    public void changeMsg(String title, String message, String confirmMsg, int actionType){
        this.title = title;
        this.message = message;
        this.confirmMsg = confirmMsg;
        this.currentType = actionType;

        tvTitle.setText(this.title);
        // The message is parsed as HTML, so markup in server text such as line breaks is rendered
        // rather than shown literally.
        tvMsg.setText(Html.fromHtml(this.message));
        btnConfirm.setText(this.confirmMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getContext(), "dalretra_center_dialog_message"));

        tvTitle = (TextView) findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_title"));
        View vClose = findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_close"));
        tvMsg = (TextView) findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_message_content"));
        btnConfirm = (Button) findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_message_confirm"));

        tvTitle.setText(title);
        tvMsg.setText(Html.fromHtml(message));
        btnConfirm.setText(confirmMsg);

        vClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        super.dialogWidth();
    }

    @Override
    public void onClick(View v) {
        // Both ids lead into the same switch, so the close icon does not simply dismiss; it
        // performs the same action as confirm.
        if (v.getId() == ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_close")
                || v.getId() == ResourceUtils.getId(getContext(), "dalretra_center_dialog_message_confirm")) {
            switch (currentType){
                case ACTION_TYPE_SUCCESS :
                    InnerSDK.getInstance().closeAllDialogAndReturn(true);
                    break;
                case ACTION_TYPE_ERROR_OPEN:
                    InnerSDK.getInstance().closeAllDialogAndReturn(false);
                    break;
                case ACTION_TYPE_ERROR_EMPTY:
                case ACTION_TYPE_ERROR:
                    // The message dialog is hidden first so it does not stay on top of the
                    // reopened activation dialog.
                    InnerSDK.getInstance().hideMessageDialog();
                    InnerSDK.getInstance().showActiveDialog();
                    break;
                case ACTION_TYPE_ERROR_USED:
                    // The site is opened first, and then this dialog is swapped for the activation
                    // dialog, the same as for the two error types above.
                    InnerSDK.getInstance().goToActivationSite();
                    InnerSDK.getInstance().hideMessageDialog();
                    InnerSDK.getInstance().showActiveDialog();
                    break;
            }
        }
    }
}
