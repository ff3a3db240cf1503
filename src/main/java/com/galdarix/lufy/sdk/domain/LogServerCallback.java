/*
 * Ignores both outcomes; the empty onError replaces the base toast, so failures stay silent.
 */
package com.galdarix.lufy.sdk.domain;

import com.galdarix.lufy.sdk.domain.pojo.Result;

public class LogServerCallback extends BaseServerCallback<Object> {
    @Override
    public void onSuccess(Object data, String message) {

    }

    @Override
    public void onError(Result<Object> serverResult, String message) {

    }
}
