/*
 * Configuration payload returned by the init endpoint and filled by Gson from the JSON.
 */
package com.galdarix.lufy.sdk.domain.pojo;

public class SdkConfig {
    public int isNeedOnlineLog;
    public int isNeedUpgradeLog;
    public long serverTime;
    public String sdkUpgradeUrl;
}
