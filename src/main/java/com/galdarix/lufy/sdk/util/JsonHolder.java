/*
 * Holds one shared Gson instance, created lazily through a singleton, for converting objects to
 * and from JSON.
 */
package com.galdarix.lufy.sdk.util;

import com.galdarix.lufy.sdk.gson.Gson;
import com.galdarix.lufy.sdk.gson.GsonBuilder;

public class JsonHolder {

    /**
     * HTML characters such as < and & are written unescaped, and non-static inner classes are left
     * out of serialization.
     */
    private Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .disableInnerClassSerialization()
            .create();

    public static JsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JsonHolder instance = new JsonHolder();
    }

    private JsonHolder() {
    }

    public Gson getJsonParser() {
        return gson;
    }

    public String toJson(Object data) {
        return gson.toJson(data);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

}
