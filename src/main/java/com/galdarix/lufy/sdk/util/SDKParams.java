/*
 * A read-only view over a private copy of the SDK settings.
 */
package com.galdarix.lufy.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK settings, key to text value.
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // Copied so that later changes to the caller's map do not reach these settings.
        this.configs = new HashMap<>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        // A missing key throws NullPointerException and a non-integer value throws
        // NumberFormatException; surrounding spaces are trimmed, so " 42 " gives 42.
        return Integer.parseInt(configs.get(key).trim());
    }
}
