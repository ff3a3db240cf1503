/*
 * Builds one shared OkHttpClient for the SDK on the first getInstance() call, through a holder
 * class. Every request first passes an interceptor that fails it when no network is available.
 * When the manifest meta-data flag LUFY_NETWORK_DEBUGGABLE is true, a logging interceptor then
 * records full request and response bodies. Connect, write and read timeouts are each 10 seconds.
 */
package com.galdarix.lufy.sdk.util;

import android.os.Bundle;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.domain.NoNetworkException;
import com.galdarix.lufy.sdk.okhttp3.Interceptor;
import com.galdarix.lufy.sdk.okhttp3.OkHttpClient;
import com.galdarix.lufy.sdk.okhttp3.Response;
import com.galdarix.lufy.sdk.okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientUtils {

    private OkHttpClient httpClient;

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static HttpClientUtils instance = new HttpClientUtils();
    }

    private HttpClientUtils() {
        boolean networkDebuggable = false;
        // The flag stays false when the meta-data bundle is null or lacks the key.
        Bundle manifest = LufySDK.getInstance().getMetaData();
        if (manifest != null && manifest.containsKey("LUFY_NETWORK_DEBUGGABLE")) {
            networkDebuggable = manifest.getBoolean("LUFY_NETWORK_DEBUGGABLE");
        }
        OkHttpClient.Builder singleBuilder = new OkHttpClient.Builder();
        // This interceptor is added before the logging one, so an offline call throws
        // NoNetworkException before any request is sent or logged.
        singleBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                if (!PhoneUtil.isNetworkAvailable()) {
                    throw new NoNetworkException();
                }
                return chain.proceed(chain.request());
            }
        });
        if (networkDebuggable) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            singleBuilder.addInterceptor(logging);
        }
        httpClient = singleBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

}
