/*
 * Keeps one shared PhoneInfo and turns it into a parameter map for server requests. Device, SDK
 * and channel fields are read once, when getInstance() first runs. Each getPhoneInfo call then
 * refreshes the event id, game server id, server time and signature on that shared object before
 * converting it. It can also overlay the current login token.
 */
package com.galdarix.lufy.sdk.util;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.user.LufyToken;

import java.util.Map;

public class PhoneInfoMap {

    private PhoneInfo data;

    public static PhoneInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static PhoneInfoMap instance = new PhoneInfoMap();
    }

    private PhoneInfoMap() {
        data = new PhoneInfo();
        data.eventId = 0;
        data.did = PhoneUtil.getDeviceId();
        data.appVersion = PhoneUtil.getGameVersion();
        data.sdkVersion = PhoneUtil.getSDKVersion();
        // These "0" defaults stay in the object; only the returned map gets the token's values.
        data.userId = "0";
        data.sid = "0";
        data.os = PhoneUtil.getOS();
        data.osVersion = PhoneUtil.getOSVersion();
        data.deviceType = PhoneUtil.getDeviceType();
        data.device = PhoneUtil.getDeviceModel();
        data.screen = PhoneUtil.getResolution();
        data.mno = PhoneUtil.getProvidersName();
        data.nm = PhoneUtil.getNetworkType();
        data.platformId = LufySDK.getInstance().getCurrentPlatform();
        data.channelId = InnerSDK.getInstance().getCurrentNameChannel();
        data.adId = InnerSDK.getInstance().getCurrentADChannel();
        data.gameId = LufySDK.getInstance().getGameID();
    }

    public Map<String, String> getPhoneInfo() {
        return getPhoneInfo(0, true);
    }

    public Map<String, String> getPhoneInfo(boolean isWithToken) {
        return getPhoneInfo(0, isWithToken);
    }

    public Map<String, String> getPhoneInfo(int eventId, boolean isWithToken) {
        // These writes change the shared instance, so a later call made without an event id resets
        // eventId to 0.
        data.eventId = eventId;
        data.serverId = LufySDK.getInstance().getGameServerId();
        data.time = LufyAppFetcher.getCurrentServerTime();
        // The signature is the upper-case MD5 of the server time followed by a fixed string. For
        // example, a time of 12345 hashes "12345" plus that string.
        data.sign = EncryptUtils.md5AndUpperCase(data.time + "SIGN_SALT_PLACEHOLDER");
        Map<String, String> phoneInfo = MapUtil.format(data);
        // With isWithToken false or no stored token, the map keeps the userId and sid produced
        // from data.
        if (isWithToken) {
            LufyToken token = LufySDK.getInstance().getSdkToken();
            if (token != null) {
                phoneInfo.put("userId", token.getChannelAccountId());
                phoneInfo.put("sid", token.getToken());
            }
        }
        return phoneInfo;
    }

}
