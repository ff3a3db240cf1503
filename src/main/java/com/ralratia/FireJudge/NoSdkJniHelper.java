/*
 * Turns game requests, received through SdkJniInterface overrides, into LufySDK user, payment and
 * share calls. Login and logout delegate to LufyUser. enterGame and SDKEventLog build a
 * LufyUserInfo from the role fields and report a server login, a role login, a role creation or a
 * level-up. pay converts an amount in fen into a PayInfo for LufyPay. shareGame copies a bundled
 * image to external storage and passes it to the SDK share call along with the fixed title,
 * description and link; shareCallback shows the outcome as a toast.
 */
package com.ralratia.FireJudge;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.ToastUtils;
import com.galdarix.lufy.sdk.app.share.ShareBaseActivity;
import com.galdarix.lufy.sdk.pay.LufyPay;
import com.galdarix.lufy.sdk.pay.PayInfo;
import com.galdarix.lufy.sdk.plugin.ILufyShareCallback;
import com.galdarix.lufy.sdk.user.LufyUser;
import com.galdarix.lufy.sdk.user.LufyUserInfo;
import com.ralratia.util.SdkJniInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NoSdkJniHelper extends SdkJniInterface {
	private static final String TAG = "NoSdkJniHelper";
	/**
	 * Replaced by each role report, so it holds only the most recently reported role.
	 */
	private LufyUserInfo userInfo;

	// 分享回调接口
	private ILufyShareCallback shareCallback = new ILufyShareCallback() {

		@Override
		public void onResult(int result) {
			// Only the three known share results produce a toast; any other value is ignored
			// silently.
			switch (result) {
				case ShareBaseActivity.SHARE_RESULT_SUCCESS:
					ToastUtils.show("分享成功");
					break;
				case ShareBaseActivity.SHARE_RESULT_CANCEL:
					ToastUtils.show("分享被取消");
					break;
				case ShareBaseActivity.SHARE_RESULT_FAILED:
					ToastUtils.show("分享失败");
					break;
			}
		}
	};

	// 分享标题
	private String shareTitle = "《热血1.76》真传奇纯净不变态";
	// 分享描述
	private String shareDesc = "经典传奇1.76，全面升级，强势回归，重拾青春热血记忆，再临玛法大陆，携手怒战沙巴克！游戏下载链接：http://m.game.example/download";
	// 分享链接
	private String shareLink = "http://m.game.example/download";
	// 图片路径
	private String sharePicturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "test.png";
	// 分享到微信是否到朋友圈
	private boolean shareToTimeline = true;

	// 指纹
	private String fingerprint = "";

	private String roleid = "";
	private String rolename = "";
	private String roleLevel = "1";
	private String playerId = "";
	// cpid
	private String cpid = "YOUR_CP_ID";
	// gameid
	private String gameid = "YOUR_GAME_ID";
	// md5key
	private String md5key = "YOUR_MD5_KEY";
	private ProgressDialog initLoadingProgress;
	private boolean close = true;

	// 读取图片
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened; the IOException is printed rather than
		// thrown.
		Bitmap image = null;
		AssetManager am = FireJudge.getContext().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	//图片储存到sd
	public static void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException
	{
		BufferedOutputStream os = null;
		try
		{
			File file = new File(filePath);
			// The path must contain a separator; for example, "/x/rexue176/share.png" gives the
			// parent "/x/rexue176", which is created along with any missing ancestors.
			String parentPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
			File parentDir = new File(parentPath);
			if(!parentDir.exists()){
				parentDir.mkdirs();
			}
			// If the file already exists, FileOutputStream still truncates it, so the new image
			// replaces the old one.
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		finally
		{
			// Close errors are logged, not rethrown, while IOExceptions from creating or opening
			// the file still reach the caller.
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(IOException e)
				{
					Log.e("ERROR", e.getMessage(), e);
				}
			}
		}
	}

	// 角色数据上报
	@Override
	public void SDKEventLog(String ServerID, String ServerName, String RoleID, String RoleName,
							String RoleLv, String exInfo, int CreateType) {

		if (exInfo != "") {
			try {
				// Malformed JSON or a missing key throws JSONException, which is printed; the role
				// report below still runs either way.
				JSONObject exinfoobj = new JSONObject(exInfo);
				exinfoobj.get("roleVipLevel").toString();
				exinfoobj.get("roleMoney").toString();
				exinfoobj.get("roleCTime").toString();
				exinfoobj.get("roleParty").toString();
				exinfoobj.get("oldLevel").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// CreateType 0 reports a new role with data type 1, and 1 reports a level-up with data
			// type 2; any other value reports nothing.
			switch (CreateType) {
				case 0: // 创建角色
					userInfo = new LufyUserInfo();
					userInfo.setDataType(1);
					// A non-numeric ServerID throws NumberFormatException here, before anything is
					// sent to the SDK.
					userInfo.setServerID(Integer.parseInt(ServerID));
					userInfo.setServerName(ServerName);
					// Milliseconds are converted to whole seconds by integer division, for example
					// 12345678 ms becomes 12345.
					userInfo.setCreateServerTime(System.currentTimeMillis()/1000L);
					userInfo.setRoleID(RoleID);
					userInfo.setRoleName(RoleName);
					userInfo.setRoleLevel(RoleLv);
					userInfo.setBalance(0);
					LufyUser.getInstance().createRole(userInfo);
					break;
				case 1: // 升级etc.
					userInfo = new LufyUserInfo();
					userInfo.setDataType(2);
					userInfo.setServerID(Integer.parseInt(ServerID));
					userInfo.setServerName(ServerName);
					userInfo.setCreateServerTime(System.currentTimeMillis()/1000L);
					userInfo.setRoleID(RoleID);
					userInfo.setRoleName(RoleName);
					userInfo.setRoleLevel(RoleLv);
					userInfo.setBalance(0);
					LufyUser.getInstance().roleLevelUp(userInfo);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void Updated(String updateDataId, String updateDataName,
						boolean isNeedUpdate) {
	}

	@Override
	public void Updating(String updateDataId) {
		try {
			Map<String, Object> nUpdateData = new HashMap<>();
			nUpdateData.put("updateDataId", updateDataId);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void enterGame(String ServerID, String ServerName, String RoleID,
						  String RoleName, String RoleLv, String exInfo) {
		// The server login is reported before the role login, and both use the same parsed server
		// id.
		LufyUser.getInstance().loginServer(Integer.parseInt(ServerID), ServerName);
		userInfo = new LufyUserInfo();
		userInfo.setDataType(2);
		userInfo.setServerID(Integer.parseInt(ServerID));
		userInfo.setServerName(ServerName);
		userInfo.setCreateServerTime(System.currentTimeMillis()/1000L);
		userInfo.setRoleID(RoleID);
		userInfo.setRoleName(RoleName);
		userInfo.setRoleLevel(RoleLv);
		userInfo.setBalance(0);
		LufyUser.getInstance().loginRole(userInfo);
	}

	@Override
	public void exitSDK(boolean isAlert) {
		// Exit goes through the SDK's back-press handling, the same hook the activity uses for the
		// back key.
		LufySDK.getInstance().onBackPressed();
	}
	public String getSDPath() {
		File sdDir = null;

		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			// 用getExternalStorageDirectory()获取外部存储目录即 SDCard
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();

	}
	@Override
	public void initSDK(String extInfo, boolean landscape) {
		Log.d(TAG, "initSDK");
		System.out.println("============1=============");
		// This only switches the activity to the update screen, which then checks and loads the
		// game library.
		Cocos2dxActivity.getContext().switchToShineView();
	}

	@Override
	public void login(String extInfo) {
		LufyUser.getInstance().login();
	}

	@Override
	public void logout() {
		LufyUser.getInstance().logout();
	}

	// 调起支付
	@Override
	public void pay(int amountFen, String extInfo, String productID, String roleID, String roleName,
					String roleLv, String productName, String productDesc, String gameOrderID, int num) {

		Log.e("ididid", "WWWWWWWWWWWWWWWWWWW" + gameOrderID);

		PayInfo payInfo = new PayInfo();
		payInfo.setAppName("荣耀战争");
		payInfo.setRoleId(roleID);
		payInfo.setRoleName(roleName);
		payInfo.setLevel(String.valueOf(roleLv));
		// Fen are converted to yuan by integer division: 600 fen gives an amount of 6, product id
		// "6" and product name "60" followed by the currency label.
		payInfo.setAmount(amountFen / 100);
		payInfo.setProductId(amountFen/100+"");
		payInfo.setProductName(amountFen * 10/100 + "元宝");
		// The game's order id travels with the payment as custom extra info.
		payInfo.setCustomExtInfo(gameOrderID);
		LufyPay.getInstance().pay(payInfo);
	}

	@Override
	public void upgrade(String name, String desc, String callbackInfo) {

	}

	// 分享图片到sd卡
	@Override
	public void shareGame(String ServerID, String ServerName) throws Exception {
		// The bundled asset is written to rexue176/share.png under the external storage root, and
		// that copy's path is what gets shared.
		Bitmap bitmap = getImageFromAssetsFile("test.png");
		String sharePath = getSDPath() + "/rexue176/share.png";
		saveBitmapToFile(bitmap, sharePath);
		Bundle bundle = new Bundle();
		bundle.putString("share_bundle_title", shareTitle);
		bundle.putString("share_bundle_desc", shareDesc);
		bundle.putString("share_bundle_link", shareLink);
		bundle.putString("share_bundle_picture_path", sharePath);
		bundle.putBoolean("share_bundle_wechat_scene_timeline", shareToTimeline);
		// The outcome of the share is delivered to shareCallback, which maps it to a toast.
		LufySDK.getInstance().share(bundle, shareCallback);
	}

}
