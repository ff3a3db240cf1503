package com.ralratia.util;

/**
 * The bridge between the native game and the SDK: the game calls the abstract methods through
 * SdkJniHelper, and the static callbacks are native methods that report back into the game.
 */
public abstract class SdkJniInterface {

	public abstract void initSDK(String extInfo, boolean landscape);

	public abstract void login(String extInfo);

	public abstract void logout();

	public abstract void exitSDK(boolean isAlert);

	public abstract void pay(int amountFen, String extInfo, String productID, String roleID, String roleName,
			String roleLv, String productName, String productDesc, String gameOrderID, int num);

	public abstract void enterGame(String ServerID, String ServerName, String RoleID, String RoleName,
			String RoleLv, String exInfo);

	public abstract void SDKEventLog(String ServerID, String ServerName, String RoleID, String RoleName,
			String RoleLv, String exInfo, int CreateType);

	public abstract void upgrade(String name, String desc, String callbackInfo);

	public abstract void shareGame(String ServerID, String ServerName) throws Exception;

	public abstract void Updating(String updateDataId);

	public abstract void Updated(String updateDataId, String updateDataName, boolean isNeedUpdate);

	public static native void _loginCallBack(String code, String msg, String token);

	public static native void _logoutCallBack(String code, String msg);

	public static native void _exitCallBack(String code, String msg);

	public static native void _payCallBack(String code, String msg);
}
