/*
 * A non-cancelable dialog that collects an activation code and submits it through
 * NetworkApi.checkActiveCode. On submit it hides itself and shows a progress dialog before the
 * request is enqueued. The callback then either closes every SDK dialog with a true result, or
 * hides the progress and shows a MessagePanel whose action type depends on the server's result
 * code. The close button ends the flow with false, and a third view opens the activation site
 * through InnerSDK.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.domain.BaseServerCallback;
import com.galdarix.lufy.sdk.domain.NetworkApi;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.util.ResourceUtils;

/**
 * 激活码验证对话框
 */
public class ActivePanel extends BasePanel implements View.OnClickListener {

    private EditText etActivationCode;

    public ActivePanel(Context context) {
        super(context);

        // The back key and outside taps cannot dismiss this dialog, so the only exits are the
        // views handled in onClick.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getContext(), "dalretra_center_dialog_active"));

        ((TextView)findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_title"))).setText("请输入本次邀请体验激活码");
        findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_close")).setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_active_submit")).setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_active_url")).setOnClickListener(this);
        // Kept as a field so the submit branch can read the text at click time.
        etActivationCode = (EditText) findViewById(ResourceUtils.getId(getContext(), "dalretra_center_dialog_active_code"));

        super.dialogWidth();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click with the same ResourceUtils call used in
        // onCreate, so both sides resolve to the same value.
        if(v.getId() == ResourceUtils.getId(getContext(), "dalretra_center_dialog_header_close")) {
            InnerSDK.getInstance().closeAllDialogAndReturn(false);
        } else if(v.getId() == ResourceUtils.getId(getContext(), "dalretra_center_dialog_active_submit")) {
            // The text is sent as typed, with no trim or empty check here; an empty code is still
            // submitted, and any rejection comes back through onError.
            String activationCode = etActivationCode.getText().toString();
            // The dialog hides before the progress shows, so only the progress is visible while
            // the request runs; a MessagePanel can later bring this dialog back through
            // showActiveDialog.
            InnerSDK.getInstance().hideActiveDialog();
            InnerSDK.getInstance().showProgressDialog();
            NetworkApi.getInstance().checkActiveCode(activationCode).enqueue(new BaseServerCallback<Object>() {
                @Override
                public void onSuccess(final Object serverResult, final String message) {
                    // Success passes true; only the close button passes false.
                    InnerSDK.getInstance().closeAllDialogAndReturn(true);
                }

                @Override
                public void onError(final Result<Object> serverResult, final String msg) {
                    InnerSDK.getInstance().hideProgressDialog();
                    // server result codes map to MessagePanel action types
                    switch (serverResult.result) {
                        // For example, 2001 maps to action 0, so the message button closes
                        // everything with true. A result code outside 2001 to 2005 matches no
                        // case, so no message dialog follows the hidden progress.
                        case 2001:
                            InnerSDK.getInstance().showMessageDialog("温馨提示", msg, "确认", 0);
                            break;
                        case 2002:
                            InnerSDK.getInstance().showMessageDialog("温馨提示", msg, "确认", -2);
                            break;
                        case 2003:
                            InnerSDK.getInstance().showMessageDialog("温馨提示", msg, "确认", -1);
                            break;
                        case 2004:
                            InnerSDK.getInstance().showMessageDialog("温馨提示", msg, "一键获取激活码", -3);
                            break;
                        case 2005:
                            InnerSDK.getInstance().showMessageDialog("温馨提示", msg, "稍后再来", -4);
                            break;
                    }
                }
            });
        } else if(v.getId() == ResourceUtils.getId(getContext(), "dalretra_center_dialog_active_url")) {
            InnerSDK.getInstance().goToActivationSite();
        }
    }

}
