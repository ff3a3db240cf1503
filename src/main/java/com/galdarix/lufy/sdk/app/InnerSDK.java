/*
 * Central singleton that lazily builds and caches the SDK's dialogs and plugins, reads channel and
 * in-game currency settings with fixed fallbacks, and reports login outcomes to the game. Dialogs
 * are created on first show from LufySDK's context and kept in fields. Some hide methods keep the
 * instance for reuse; others drop it so the next show builds a fresh one. destroy dismisses and
 * clears all four. Share and backup-pay plugins come from PluginFactory on first use, and a failed
 * load is reported straight to the matching callback instead of forwarding the request.
 */
package com.galdarix.lufy.sdk.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.panel.ActivePanel;
import com.galdarix.lufy.sdk.app.panel.BackupExitPanel;
import com.galdarix.lufy.sdk.app.panel.LoadingPanel;
import com.galdarix.lufy.sdk.app.panel.MessagePanel;
import com.galdarix.lufy.sdk.pay.LufyPayFetcher;
import com.galdarix.lufy.sdk.pay.PayInfoWrapper;
import com.galdarix.lufy.sdk.plugin.IBackupPay;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.plugin.IShare;
import com.galdarix.lufy.sdk.plugin.PluginFactory;
import com.galdarix.lufy.sdk.user.LufyToken;
import com.galdarix.lufy.sdk.util.CloseUtils;
import com.galdarix.lufy.sdk.util.SDKParams;
import com.galdarix.lufy.sdk.util.SDKTools;
import com.galdarix.lufy.sdk.util.SystemNavigator;

import java.io.IOException;
import java.io.InputStream;

public class InnerSDK {

	private static final String ASSETS_BACK_CHANNEL_ID = "LUFY_GAME_BACK_CHANNEL_ID";
	private static final String ASSETS_CURRENCY_NAME = "Lufy_Game_Currency_Name";
	private static final String ASSETS_CURRENCY_ICON = "dalretra_currency_icon.png";
	private static final String ASSETS_CURRENCY_RATE = "Lufy_Game_Currency_Rate";
	
	private String qqAppId;
	private String weixinAppId;
	private String weiboAppKey;
	
	/**
	 * Set by setSwitchAccount and read when closeAllDialogAndReturn's posted callback runs, where
	 * it selects the switch-account callbacks over the login ones.
	 */
	boolean isSwitchAccount;
	
	private Dialog exitPanel;
	private ActivePanel activePanel;
	private LoadingPanel loadingPanel;
	private MessagePanel msgPanel;

	private IShare sharePlugin;
	private IBackupPay backupPay;

	public static InnerSDK getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The instance is created when this holder class is first touched, on the first getInstance
	 * call, and JVM class initialization guarantees a single instance.
	 */
	private static class SingletonHolder {
		private static InnerSDK instance = new InnerSDK();
	}

	public void initShareParams(String qq, String weixin, String weibo){
		this.qqAppId = qq;
		this.weixinAppId = weixin;
		this.weiboAppKey = weibo;
	}

	/**
	 * The text after the "lufyad_" prefix must be numeric, since Integer.parseInt throws on
	 * anything else; when no channel is found the result is 0.
	 */
	public int getCurrentADChannel() {
		String channel = SDKTools.getLogicChannel(AppContextHelper.getContext(), "lufyad_");
		return channel == null ? 0 : Integer.parseInt(channel);
	}

	public int getCurrentNameChannel() {
		String channelDynamic = SDKTools.getLogicChannel(AppContextHelper.getContext(), "lufyname_");
		int channel;
		if (channelDynamic == null) {
			// Fall back to the channel id configured in the SDK params
			SDKParams sdkParams = LufySDK.getInstance().getSDKParams();
			// Fallback order is the dynamic channel, then the configured id, then 0.
			channel = sdkParams != null && sdkParams.contains(ASSETS_BACK_CHANNEL_ID) ? sdkParams.getInt(ASSETS_BACK_CHANNEL_ID) : 0;
		} else {
			channel = Integer.parseInt(channelDynamic);
		}
		return channel;
	}
	
	public String getGameCurrencyName() {
		SDKParams sdkParams = LufySDK.getInstance().getSDKParams();
		// The default name is used when params are missing or lack the key.
		return sdkParams != null && sdkParams.contains(ASSETS_CURRENCY_NAME) ? sdkParams.getString(ASSETS_CURRENCY_NAME) : "游戏币";
	}
	
	public int getGameCurrencyRate() {
		SDKParams sdkParams = LufySDK.getInstance().getSDKParams();
		// Without a configured rate, 10 is returned.
		return sdkParams != null && sdkParams.contains(ASSETS_CURRENCY_RATE) ? sdkParams.getInt(ASSETS_CURRENCY_RATE) : 10;
	}
	
	public Bitmap getGameCurrencyIcon() {
		// Returns null when the asset is absent, when opening it fails, or when decoding yields no
		// bitmap.
		if (SDKTools.assetsFileExist(AppContextHelper.getContext(), ASSETS_CURRENCY_ICON)){
			try {
				InputStream inputStream = AppContextHelper.assets().open(ASSETS_CURRENCY_ICON);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				CloseUtils.closeIO(inputStream);
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getWeiboAppKey() {
		return weiboAppKey;
	}

	public String getWeixinAppId() {
		return weixinAppId;
	}

	public String getQQAppId() {
		return qqAppId;
	}

	public void setSwitchAccount(boolean switchAccount) {
		this.isSwitchAccount = switchAccount;
	}

	public void showExitDialog() {
		// Created once and reused on later calls; it is rebuilt only after destroy clears the
		// field.
		if (exitPanel == null) {
			exitPanel = new BackupExitPanel(LufySDK.getInstance().getContext());
		}
		exitPanel.show();
	}

	/**
	 * Loads the plugin on first use and caches it. While loading fails the field stays null, so
	 * the next call tries again. Each failure reports a pay result of 0 with a cancel message, so
	 * the game still gets an answer. Returns whether pay may proceed.
	 */
	private boolean initBackupPay() {
		if (backupPay == null) {
			backupPay = (IBackupPay) PluginFactory.getInstance().initPlugin(IBackupPay.PLUGIN_TYPE);
		}
		if (backupPay == null) {
			LufyPayFetcher.onChannelPayResult(0, "支付取消");
		}
		return backupPay != null;
	}

	public void pay(PayInfoWrapper info, LufyToken token) {
		if (initBackupPay()) {
			backupPay.pay(info, token);
		}
	}

	/**
	 * Same caching as initBackupPay; a missing plugin reports -1 to the game's share callback if
	 * one is registered.
	 */
	private boolean initSharePlugin() {
		if (sharePlugin == null) {
			sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
		}
		if (sharePlugin == null) {
			ILufyShareCallback callback = LufySDK.getInstance().getGameShareCallback();
			if (callback != null) {
				callback.onResult(-1);
			}
		}
		return sharePlugin != null;
	}

	public void share(int channel, Bundle params) {
		if (initSharePlugin()) {
			sharePlugin.share(channel, params);
		}
	}

	public void share(Bundle params) {
		if (initSharePlugin()) {
			sharePlugin.share(params);
		}
	}

	public void showActiveDialog() {
		if (activePanel == null) {
			activePanel = new ActivePanel(LufySDK.getInstance().getContext());
		}
		activePanel.show();
	}

	/**
	 * Only hides, so the cached panel is shown again by the next showActiveDialog.
	 */
	public void hideActiveDialog() {
		if (activePanel != null) {
			activePanel.hide();
		}
	}

	/**
	 * An existing panel is updated in place via changeMsg instead of being rebuilt.
	 */
	public void showMessageDialog(String title, String msg, String confirm, int currentType) {
		if (msgPanel == null) {
			msgPanel = new MessagePanel(LufySDK.getInstance().getContext(), title, msg, confirm, currentType);
		} else {
			msgPanel.changeMsg(title, msg, confirm, currentType);
		}
		msgPanel.show();
	}

	public void hideMessageDialog() {
		if (msgPanel != null) {
			msgPanel.dismiss();
			// Clearing the field makes the next showMessageDialog build a new panel.
			msgPanel = null;
		}
	}

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * The message is used only when the panel is created. A second call with a different message
	 * while the panel is still cached shows the old text until hideProgressDialog clears it.
	 */
	public void showProgressDialog(String message) {
		if (loadingPanel == null) {
			loadingPanel = new LoadingPanel(LufySDK.getInstance().getContext(), message);
		}
		loadingPanel.show();
	}

	public void hideProgressDialog() {
		if (loadingPanel != null) {
			loadingPanel.dismiss();
			loadingPanel = null;
		}
	}

	public void goToActivationSite() {
		// Closes the message dialog before leaving for the channel's activation site.
		hideMessageDialog();
		SystemNavigator.url(LufySDK.getInstance().getContext(), LufySDK.getInstance().getSdkToken().getChannelActiveSite());
	}

	/**
	 * Tears down every dialog on the calling thread, then reports the result to the game callback
	 * on the main thread. True passes the current token to the success method, false reports -1,
	 * and isSwitchAccount picks the switch-account or the login methods.
	 */
	public void closeAllDialogAndReturn(final boolean result) {
		destroy();
		LufySDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILufySDKCallback callback = LufySDK.getInstance().getGameCallback();
				if (callback != null) {
					if (result) {
                        if (isSwitchAccount) {
                            callback.onSwitchAccountSuccess(LufySDK.getInstance().getSdkToken().getToken());
                        } else {
                            callback.onLoginSuccess(LufySDK.getInstance().getSdkToken().getToken());
                        }
					} else {
                        if (isSwitchAccount) {
                            callback.onSwitchAccountResult(-1, "激活不成功或未到开服时间");
                        } else {
                            callback.onLoginResult(-1, "激活不成功或未到开服时间");
                        }
					}
				}
			}
		});
	}

	public void destroy() {
		if (activePanel != null) {
			activePanel.dismiss();
			activePanel = null;
		}
		if (loadingPanel != null) {
			loadingPanel.dismiss();
			loadingPanel = null;
		}
		if (msgPanel != null) {
			msgPanel.dismiss();
			msgPanel = null;
		}
		if (exitPanel != null) {
			exitPanel.dismiss();
			exitPanel = null;
		}
		// The plugin gets onDestroy but the field is kept, so later share calls reuse it;
		// backupPay is left untouched.
		if (sharePlugin != null) {
			sharePlugin.onDestroy();
		}
	}

}
