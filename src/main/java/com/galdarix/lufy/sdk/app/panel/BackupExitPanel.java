/*
 * A confirmation dialog that asks whether to quit the game, with its message and button labels set
 * in code on the exit layout. Either button dismisses the dialog and then reports the choice to
 * LufyAppFetcher.onExistResult: true for exit, false for going back to the game. Unlike the other
 * panels it keeps the Dialog default of being cancelable, so the back key can close it without
 * either report being sent.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.util.ResourceUtils;

/**
 * 退出游戏确认对话框
 */
public class BackupExitPanel extends BasePanel implements View.OnClickListener {

    private TextView tvMsg;
    private Button btnConfirm;
    private Button btnCancel;

    public BackupExitPanel(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getContext(),"dalretra_center_dialog_exit"));

        tvMsg = (TextView) findViewById(ResourceUtils.getId(getContext(),"dalretra_center_dialog_exit_content"));
        btnConfirm = (Button) findViewById(ResourceUtils.getId(getContext(),"dalretra_center_dialog_exit_confirm"));
        btnCancel = (Button) findViewById(ResourceUtils.getId(getContext(),"dalretra_center_dialog_exit_cancel"));

        tvMsg.setText("确定要退出游戏吗？");
        btnConfirm.setText("退出");
        btnCancel.setText("返回游戏");

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        super.dialogWidth();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ResourceUtils.getId(getContext(),"dalretra_center_dialog_exit_confirm")){
            // The dialog is dismissed before the result is reported, so it is already gone when
            // the receiver reacts.
            dismiss();
            LufyAppFetcher.onExistResult(true);
        } else if(v.getId()==ResourceUtils.getId(getContext(),"dalretra_center_dialog_exit_cancel")){
            dismiss();
            LufyAppFetcher.onExistResult(false);
        }
    }
}
