/*
 * Builds one Retrofit client for the SDK server and wraps each endpoint of ServerService. Every
 * wrapper except dynamicReq adds the device info map from PhoneInfoMap to the request form. The
 * methods only create Call objects and the caller enqueues them. Calls of Result type fit
 * BaseServerCallback, which unwraps the envelope.
 */
package com.galdarix.lufy.sdk.domain;

import android.text.TextUtils;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.domain.pojo.OrderInfo;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.domain.pojo.SdkConfig;
import com.galdarix.lufy.sdk.domain.pojo.User;
import com.galdarix.lufy.sdk.okhttp3.ResponseBody;
import com.galdarix.lufy.sdk.pay.PayInfo;
import com.galdarix.lufy.sdk.retrofit2.Call;
import com.galdarix.lufy.sdk.retrofit2.Retrofit;
import com.galdarix.lufy.sdk.retrofit2.converter.gson.GsonConverterFactory;
import com.galdarix.lufy.sdk.util.HttpClientUtils;
import com.galdarix.lufy.sdk.util.JsonHolder;
import com.galdarix.lufy.sdk.util.PhoneInfoMap;
import com.galdarix.lufy.sdk.util.SDKParams;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 网络请求类
 */

public class NetworkApi {
    private final ServerService serverService;

    /**
     * The holder class defers construction until the first getInstance call, and class
     * initialization makes it happen once even across threads.
     */
    public static NetworkApi getInstance(){
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        private static NetworkApi instance=new NetworkApi();
    }

    /**
     * The base URL is read once here. If the SDK params are absent or lack Lufy_Server, the
     * built-in default is used. Params set after the first getInstance call have no effect on this
     * instance.
     */
    private NetworkApi() {
        String server="https://api.sdk-server.example";
        SDKParams sdkParams= LufySDK.getInstance().getSDKParams();
        if(sdkParams!=null&&sdkParams.contains("Lufy_Server")){
            server=sdkParams.getString("Lufy_Server");
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build();
        serverService = retrofit.create(ServerService.class);
    }

    /**
     * A token holding both '&' and '=' is sent as allSignParam; anything else, including null or
     * empty, is sent as token. For example, "a=1&b=2" takes the second branch and "abc" the first;
     * both reach the same endpoint.
     */
    public Call<Result<User>> getInfoByToken(String channelToken) {
        if(TextUtils.isEmpty(channelToken)||channelToken.indexOf("&")==-1||channelToken.indexOf("=")==-1){
            return serverService.getInfoByToken(channelToken, PhoneInfoMap.getInstance().getPhoneInfo());
        }else{
            return serverService.getInfoByExtraToken(channelToken, PhoneInfoMap.getInstance().getPhoneInfo());
        }
    }

    public Call<Result<Object>> checkActiveCode(String code) {
        return serverService.checkActiveCode(code, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * This is the only request that passes false to getPhoneInfo; the others use the no-argument
     * form.
     */
    public Call<Result<SdkConfig>> appInit() {
        return serverService.init(PhoneInfoMap.getInstance().getPhoneInfo(false));
    }

    public Call<Result<Object>> logout() {
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> serverLogin(String roleId, String roleName, String roleLevel) {
        return serverService.serverLogin(roleId, roleName, roleLevel, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> createRole(String roleId, String roleName) {
        return serverService.createRole(roleId, roleName, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> roleLevelUp(String roleId, String roleName, String roleLevel) {
        return serverService.roleLevelUp(roleId, roleName, roleLevel, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> uploadErrorLog(String content) {
        return serverService.uploadErrorLog(content, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> onlineLog() {
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * Maps PayInfo onto the server's form names (productId to goodsId, productName to goodsName,
     * level to roleLevel, customExtInfo to ext1). The amount is formatted with two decimals,
     * rounding half up, so 6 is sent as "6.00".
     */
    public Call<Result<OrderInfo>> getOrderId(PayInfo payInfo) {
        return serverService.getOrderId(payInfo.getProductId(),payInfo.getProductName(),
                new BigDecimal(payInfo.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),payInfo.getRoleId()
                ,payInfo.getLevel(),payInfo.getCustomExtInfo(),
                PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * The params form the whole request body, with no device info added. An absolute url is used
     * as given, and a relative one is resolved by Retrofit against the base URL.
     */
    public Call<ResponseBody> dynamicReq(String url, Map<String,String> params) {
        return serverService.dynamicReq(url,params);
    }
}
