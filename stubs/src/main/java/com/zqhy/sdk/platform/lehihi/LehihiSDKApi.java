/*
 * Stand-in for the channel's sign-in and billing SDK (com.zqhy.sdk), which is not rebuilt here.
 * Its screens are plain dialogs that a person or a test answers: login asks for an account name
 * (OK = success with a token made here, an empty name = failure, Cancel = cancel), exit asks exit
 * or continue. Pay answers unpaid unless a test's own call to setPayAnswer says otherwise.
 * Answers reach the caller on the main thread, as the channel's would.
 */
package com.zqhy.sdk.platform.lehihi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.PayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LehihiSDKApi {

    public static final int PAY_UNPAID = 0;
    public static final int PAY_PAID = 1;
    public static final int PAY_CANCEL = 2;

    private static final LehihiSDKApi instance = new LehihiSDKApi();

    /** Account name to the channel's user id, given in the order the names first log in. */
    private final Map<String, String> accounts = new HashMap<>();
    private ReLoginCallBack reLoginCallBack;
    private int payAnswer = PAY_UNPAID;

    public static LehihiSDKApi getInstance() {
        return instance;
    }

    public void init(Activity activity, final int pid, final String appKey, final InitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pid <= 0 || TextUtils.isEmpty(appKey)) {
                    callBack.onInitFailure("pid or appKey missing");
                } else {
                    callBack.onInitSuccess();
                }
            }
        });
    }

    public void login(Activity activity, final LoginCallBack callBack) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            callBack.onLoginFailure("账号不能为空");
                            return;
                        }
                        String id = accounts.get(name);
                        if (id == null) {
                            id = String.valueOf(10000 + accounts.size());
                            accounts.put(name, id);
                        }
                        callBack.onLoginSuccess(id, name, UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onLoginCancel();
                    }
                })
                .show();
    }

    public void exit(Activity activity, final ExitCallBack callBack, Object extra) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExit();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onContinueGame();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancel();
                    }
                })
                .show();
    }

    public void pay(Activity activity, final PayParams params, final PayCallBack callBack) {
        final int answer = payAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == PAY_PAID) {
                    callBack.onPaySuccess(params.extendsinfo);
                } else if (answer == PAY_CANCEL) {
                    callBack.onPayCancel();
                } else {
                    callBack.onPayFailure("未支付");
                }
            }
        });
    }

    public void registerReLoginCallBack(ReLoginCallBack callBack) {
        reLoginCallBack = callBack;
    }

    /** Test hook: the answer of the following payments (PAY_UNPAID, PAY_PAID or PAY_CANCEL). */
    public void setPayAnswer(int answer) {
        payAnswer = answer;
    }

    /** Test hook: the channel asks the game to log in again, as when its session ends. */
    public void requestReLogin() {
        if (reLoginCallBack != null) {
            reLoginCallBack.onReLogin();
        }
    }
}
