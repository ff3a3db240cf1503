/*
 * Base plugin contract that lets callers ask whether a method name is supported.
 */
package com.galdarix.lufy.sdk.plugin;

public interface IPlugin {

    boolean isSupportMethod(String methodName);

}
