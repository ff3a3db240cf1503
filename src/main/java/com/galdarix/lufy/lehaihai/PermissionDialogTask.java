/*
 * Runs on the main thread after a permanent permission denial and shows the app-settings dialog
 * with the permission tip; it does nothing when no activity is current.
 */
package com.galdarix.lufy.lehaihai;

import android.app.Activity;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.util.MaterialDialogUtil;

class PermissionDialogTask implements Runnable {
    final ChannelSDK channelSdk;

    PermissionDialogTask(ChannelSDK channelSdk) {
        this.channelSdk = channelSdk;
    }

    @Override
    public void run() {
        Activity activity = LufySDK.getInstance().getContext();
        if (activity != null) {
            MaterialDialogUtil.showAppSettingDialog(activity, ChannelSDK.permissionTip);
        }
    }
}
