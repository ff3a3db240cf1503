/*
 * Callbacks the game registers. LufyPay and LufyPayFetcher report payment results here with the
 * STATUS codes, and LufyPayFetcher delivers them on the main thread.
 */
package com.galdarix.lufy.sdk.plugin;

public interface ILufySDKCallback 
{
	void onResult(int code, String msg);

	/**Exist Callback*/
	void onExistResult(boolean isExist);
	
	void onPaySuccess();
	
	/**Pay Result*/
	void onPayResult(int code, String msg);
	
	void onLoginSuccess(String data);

	/**Login Result*/
	void onLoginResult(int code, String msg);
	
	void onSwitchAccountSuccess(String data);
	
	/**SwitchAccountResult*/
	void onSwitchAccountResult(int code, String msg);
	
	void onLogoutFinished();
		
}
