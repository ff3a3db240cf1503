/*
 * Declares the SDK server's HTTP endpoints for Retrofit. Each method posts a form-encoded body
 * built from its named fields plus a caller-supplied map, and each fixed endpoint returns the
 * Result envelope around its payload type. Paths start with a slash, so Retrofit resolves them
 * from the host root and drops any path in the configured base URL. getInfoByToken and
 * getInfoByExtraToken share one path and differ only in the field name that carries the token.
 * NetworkApi fills the map with device info.
 */
package com.galdarix.lufy.sdk.domain;

import com.galdarix.lufy.sdk.domain.pojo.OrderInfo;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.domain.pojo.SdkConfig;
import com.galdarix.lufy.sdk.domain.pojo.User;
import com.galdarix.lufy.sdk.okhttp3.ResponseBody;
import com.galdarix.lufy.sdk.retrofit2.Call;
import com.galdarix.lufy.sdk.retrofit2.http.Field;
import com.galdarix.lufy.sdk.retrofit2.http.FieldMap;
import com.galdarix.lufy.sdk.retrofit2.http.FormUrlEncoded;
import com.galdarix.lufy.sdk.retrofit2.http.POST;
import com.galdarix.lufy.sdk.retrofit2.http.Url;

import java.util.Map;

/**
 * 服务器接口
 */
public interface ServerService {
    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/unionOperation/user/getInfoByToken")
    Call<Result<User>> getInfoByToken(@Field("token")String channelToken, @FieldMap()Map<String,String> phoneInfo);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/unionOperation/user/getInfoByToken")
    Call<Result<User>> getInfoByExtraToken(@Field("allSignParam")String channelToken, @FieldMap()Map<String,String> phoneInfo);

    /**
     * 激活码获取权限接口
     */
    @FormUrlEncoded
    @POST("/unionOperation/user/checkActiveCode")
    Call<Result<Object>> checkActiveCode(@Field("code")String code, @FieldMap()Map<String,String> phoneInfo);

    /**
     * 初始化接口
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/open")
    Call<Result<SdkConfig>> init(@FieldMap()Map<String,String> phoneInfo);

    /**
     * 退出接口
     */
    @FormUrlEncoded
    @POST("/unionOperation/user/userLogout")
    Call<Result<Object>> logout( @FieldMap()Map<String,String> phoneInfo);
    /**
     * 选服
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/userServerLogin")
    Call<Result<Object>> serverLogin(@Field("roleId")String roleId,@Field("roleName")String roleName,@Field("roleLevel")String roleLevel, @FieldMap()Map<String,String> phoneInfo);
    /**
     * 创建角色
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/createRole")
    Call<Result<Object>> createRole(@Field("roleId")String roleId, @Field("roleName")String roleName, @FieldMap()Map<String,String> phoneInfo);
    /**
     * 角色升级
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/upgradeRole")
    Call<Result<Object>> roleLevelUp(@Field("roleId")String roleId, @Field("roleName")String roleName,@Field("roleLevel")String roleLevel, @FieldMap()Map<String,String> phoneInfo);
    /**
     * 错误日志
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/error")
    Call<Result<Object>> uploadErrorLog( @Field("content")String content, @FieldMap()Map<String,String> phoneInfo);
    /**
     * 在线日志
     */
    @FormUrlEncoded
    @POST("/unionOperation/log/userServerOnline")
    Call<Result<Object>> onlineLog( @FieldMap()Map<String,String> phoneInfo);

    /**
     * 获取订单号
     */
    @FormUrlEncoded
    @POST("/unionOperation/pay/getOrderId")
    Call<Result<OrderInfo>> getOrderId(@Field("goodsId") String goodsId, @Field("goodsName") String goodsName, @Field("rmbCount") String rmbCount,
                                                       @Field("roleId") String roleId, @Field("roleLevel") String roleLevel, @Field("ext1") String customExtInfo,
                                                  @FieldMap()Map<String,String> phoneInfo);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> dynamicReq(@Url String url, @FieldMap()Map<String,String> phoneInfo);
}
