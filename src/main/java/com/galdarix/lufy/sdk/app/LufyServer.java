/*
 * Holds the server time, upgrade URL and online-log flag from the init config, storing the flag as
 * true only for the value 1.
 */
package com.galdarix.lufy.sdk.app;

public class LufyServer {

	private long serverTime;
	
	private String sdkUpgradeUrl;

    private boolean isNeedOnlineLog;
	
	public LufyServer(long serverTime, String sdkUpgradeUrl, int isNeedOnlineLog) {
		this.serverTime = serverTime;
		this.sdkUpgradeUrl = sdkUpgradeUrl;
		this.isNeedOnlineLog = isNeedOnlineLog == 1;
	}
	
}
