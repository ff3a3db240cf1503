/*
 * Connects the game's Lufy SDK layer to LehihiSDKApi. It checks storage and phone-state
 * permissions, initializes the channel with pid and appKey from the SDK params, and runs login and
 * payment. It also drives the floating view from activity lifecycle events. The one shared
 * instance is the init, login and permission callback. Results go back through LufyAppFetcher,
 * LufyUserFetcher and LufyPayFetcher, with -1 for failure, 0 for cancel and 1 or a success call
 * for success. Init must succeed before login, because onInitSuccess registers the relogin
 * listener. Login must succeed before startPay, since payment reuses the username and token stored
 * by onLoginSuccess.
 */
package com.galdarix.lufy.lehaihai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.pay.LufyPayFetcher;
import com.galdarix.lufy.sdk.pay.PayInfoWrapper;
import com.galdarix.lufy.sdk.plugin.IActivityListener;
import com.galdarix.lufy.sdk.user.LufyUserFetcher;
import com.galdarix.lufy.sdk.util.MaterialDialogUtil;
import com.galdarix.lufy.sdk.util.PermissionUtil;
import com.galdarix.lufy.sdk.util.SDKParams;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.lehihi.LehihiSDKApi;
import com.zqhy.sdk.ui.FloatViewManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ChannelSDK implements IActivityListener, PermissionUtil.PermissionCallbacks, InitCallBack,
        LoginCallBack {
    /**
     * Sent with every account result so the Lufy layer can tell an account switch from a plain
     * login; UserImpl sets it before login or logout.
     */
    private boolean switchAccount = false;

    static String permissionTip = "游戏需要读取手机状态以及SDCard存储权限";
    /**
     * Tags the permission request; onRequestPermissionsResult ignores results that carry any other
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 9990770;
    /**
     * Saved by onLoginSuccess and sent with each payment; null until the first successful login.
     */
    private String token;
    private String username;

    /**
     * A missing pid or appKey falls back to 0 or an empty string, so init still runs and the
     * channel decides the outcome. That outcome arrives later in onInitSuccess or onInitFailure,
     * while an exception thrown here is reported as failure at once.
     */
    private void initSdk() {
        Activity context = LufySDK.getInstance().getContext();
        if (context == null) {
            LufyAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            int pid = 0;
            String appKey = "";
            SDKParams sdkParams = LufySDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains("pid")) {
                pid = sdkParams.getInt("pid");
            }
            if (sdkParams != null && sdkParams.contains("appKey")) {
                appKey = sdkParams.getString("appKey");
            }
            LehihiSDKApi.getInstance().init(context, pid, appKey, this);
        }
        catch (Exception e) {
            e.printStackTrace();
            LufyAppFetcher.onResult(-1, "初始化失败");
        }
    }

    /**
     * Returns the instance that SingletonHolder creates once, when it is first loaded.
     */
    public static ChannelSDK getInstance() {
        return SingletonHolder.instance;
    }

    void startPay(PayInfoWrapper wrapper) {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity == null) {
            LufyPayFetcher.onChannelPayResult(-1, "支付失败，关闭游戏重启试试");
            return;
        }
        // The Lufy order id travels in extendsinfo so the channel result can be matched to the
        // order; PayListener receives the outcome.
        PayParams params = new PayParams();
        params.extendsinfo = wrapper.orderInfo.orderId;
        params.username = this.username;
        params.token = this.token;
        params.serverid = String.valueOf(LufySDK.getInstance().getGameServerId());
        params.amount = wrapper.payInfo.getAmount();
        LehihiSDKApi.getInstance().pay(activity, params, new PayListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns true to consume the back press and lets the channel exit dialog decide, which
     * ExitListener then reports; with no activity it returns false so the default handling
     * applies.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity == null) {
            return false;
        }
        LehihiSDKApi.getInstance().exit(activity, new ExitListener(this), null);
        return true;
    }

    @Override
    public void onDestroy() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            FloatViewManager.getInstance(activity).destroyFloat();
        }
    }

    @Override
    public void onInitFailure(String message) {
        // The channel's message is dropped; the Lufy layer always gets the same failure text.
        LufyAppFetcher.onResult(-1, "初始化失败");
    }

    @Override
    public void onInitSuccess() {
        LufyAppFetcher.onResult(1, "初始化成功");
        //重新登录回调
        LehihiSDKApi.getInstance().registerReLoginCallBack(new ReLoginListener(this));
    }

    @Override
    public void onLoginCancel() {
        LufyUserFetcher.accountResult(0, "登录取消", this.switchAccount);
    }

    @Override
    public void onLoginFailure(String message) {
        LufyUserFetcher.accountResult(-1, "登录失败", this.switchAccount);
    }

    /**
     * Stores the credentials for later payments, then reports a query string to the Lufy layer.
     * Each value is URL-encoded as UTF-8 so that & or = inside a value cannot split the pairs,
     * e.g. id 42, name "a b", token t gives uid=42&username=a+b&token=t.
     */
    @Override
    public void onLoginSuccess(String id, String username, String token) {
        StringBuilder sb = new StringBuilder();
        try {
            this.username = username;
            this.token = token;
            sb.append("uid=").append(URLEncoder.encode(id, "UTF-8"));
            sb.append("&username=").append(URLEncoder.encode(username, "UTF-8"));
            sb.append("&token=").append(URLEncoder.encode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LufyUserFetcher.accountResult(-1, "登录失败", this.switchAccount);
            return;
        }
        LufyUserFetcher.accountSuccess(sb.toString(), this.switchAccount);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * The float is hidden while paused and shown again in onResume.
     */
    @Override
    public void onPause() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            FloatViewManager.getInstance(activity).hideFloat();
        }
    }

    /**
     * After a permanent denial the system prompt will not appear again, so failure is reported and
     * an app-settings dialog is posted to the main thread.
     */
    @Override
    public void onPermissionPermanentlyDenied(int requestCode, List<String> perms) {
        LufyAppFetcher.onResult(-1, permissionTip);
        LufySDK.getInstance().runOnMainThread(new PermissionDialogTask(this));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LufyAppFetcher.onResult(-1, permissionTip);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initSdk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // Only this class's own request code is passed on to PermissionUtil.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            FloatViewManager.getInstance(activity).showFloat();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Registers as activity listener first, so that permission results and lifecycle events reach
     * this object. If either permission is missing on Android below M, runtime requests are not
     * possible, so it reports failure and opens the settings dialog. On M and above it requests
     * the permissions and initSdk waits for onPermissionsGranted. With both permissions granted it
     * initializes right away.
     */
    public void sdkInitWrapper(Activity activity) {
        LufySDK.getInstance().setActivityListener(this);
        if (!PermissionUtil.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LufyAppFetcher.onResult(-1, permissionTip);
                MaterialDialogUtil.showAppSettingDialog(activity, permissionTip);
                return;
            }
            PermissionUtil.requestPermissions(activity, permissionTip, PERMISSION_REQUEST_CODE, this,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        initSdk();
    }

    /**
     * The result arrives through the onLogin callbacks; an exception thrown while starting login
     * is reported as a failure.
     */
    public void sdkLogin() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity == null) {
            LufyUserFetcher.accountResult(-1, "登录失败", this.switchAccount);
            return;
        }
        try {
            LehihiSDKApi.getInstance().login(activity, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LufyUserFetcher.accountResult(-1, "登录失败", this.switchAccount);
        }
    }

    /**
     * Only tells the Lufy layer that logout finished; the channel itself is not called.
     */
    public void sdkLogout() {
        LufyUserFetcher.onLogoutFinished();
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }
}
