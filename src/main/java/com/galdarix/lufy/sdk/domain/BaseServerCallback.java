/*
 * Adapts Retrofit callbacks for endpoints that wrap their payload in a Result envelope into two
 * hooks: onSuccess for result code 0 and onError for the other outcomes. Non-2xx responses and
 * transport failures become a locally built Result with code -1 and a user-facing message, so
 * subclasses handle one error shape. Code 1016 bypasses onError, shows the server message and ends
 * the local login instead.
 */
package com.galdarix.lufy.sdk.domain;

import com.galdarix.lufy.sdk.app.ToastUtils;
import com.galdarix.lufy.sdk.domain.pojo.Result;
import com.galdarix.lufy.sdk.retrofit2.Call;
import com.galdarix.lufy.sdk.retrofit2.Callback;
import com.galdarix.lufy.sdk.retrofit2.Response;
import com.galdarix.lufy.sdk.user.LufyUserFetcher;

public abstract class BaseServerCallback<T> implements Callback<Result<T>> {
    public abstract void onSuccess(T t, String message);
    /**
     * The default shows the message as a toast; subclasses that override it replace that toast.
     */
    public void onError(Result<T> serverResult,String message) {
        ToastUtils.show(message);
    }
    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if(response.isSuccessful()){
            Result<T> result=response.body();
            if(result.result==0){
                onSuccess(result.data, result.message);
            }else if(result.result==1016){
                // user is no longer logged in on the server
                ToastUtils.show(result.message);
                LufyUserFetcher.onLogoutFinished();
            }else{
                onError(result, result.message);
            }
        }else{
            submitError("格式解析出错，请稍后重试");
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        if( t instanceof NoNetworkException){
            submitError("网络不给力哦，请检查网络设置");
        }else{
            submitError("服务器忙，请稍后重试");
        }
    }
    /**
     * Code -1 lets onError tell locally made errors apart from codes sent by the server.
     */
    private void submitError(String message) {
        Result<T> result=new Result<>();
        result.result=-1;
        result.message=message;
        onError(result, result.message);
    }
}
