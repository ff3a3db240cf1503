/*
 * User returned by getInfoByToken. SerializedName ties each field to the server's JSON key, so
 * renaming a field keeps the wire format unchanged.
 */
package com.galdarix.lufy.sdk.domain.pojo;

import com.galdarix.lufy.sdk.gson.annotations.SerializedName;

public class User {
    @SerializedName("accountId")
    public String channelAccountId;
    @SerializedName("account")
    public String channelAccount;
    @SerializedName("nickName")
    public String channelName;
    @SerializedName("sid")
    public String sdkToken;
    @SerializedName("activeUrl")
    public String channelActiveSite;
}
