/*
 * Routes the server's reply to a user verification request. A success wraps the returned User
 * fields in a LufyToken. If channelActiveSite is null or empty, verification finishes through
 * LufyUserFetcher. Otherwise the token is stored on LufySDK, the progress dialog is hidden and the
 * activation dialog is shown. A failure runs the base error handling, reports the error to
 * LufyUserFetcher and logs the user out.
 */
package com.galdarix.lufy.sdk.user;

import android.text.TextUtils;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.domain.BaseServerCallback;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.domain.pojo.User;

public class UserVerifyCallback extends BaseServerCallback<User> {

    private boolean isSwitchAccount;

    public UserVerifyCallback(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    @Override
    public void onSuccess(User user, String message) {
        LufyToken token = new LufyToken(user.sdkToken, user.channelAccountId, user.channelAccount,
                user.channelName, user.channelActiveSite);
        if (TextUtils.isEmpty(user.channelActiveSite)) {
            LufyUserFetcher.onUserVerifySuccess(token, isSwitchAccount);
        } else {
            LufySDK.getInstance().setSdkToken(token);
            // The switch-account flag is kept on InnerSDK here because this path does not pass it
            // to LufyUserFetcher.
            InnerSDK.getInstance().setSwitchAccount(isSwitchAccount);
            InnerSDK.getInstance().hideProgressDialog();
            InnerSDK.getInstance().showActiveDialog();
        }
    }

    @Override
    public void onError(Result<User> serverResult, String msg) {
        super.onError(serverResult, msg);
        LufyUserFetcher.onUserVerifyError(isSwitchAccount);
        LufyUser.getInstance().logout();
    }

}
