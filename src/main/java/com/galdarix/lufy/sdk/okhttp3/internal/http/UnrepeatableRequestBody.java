package com.galdarix.lufy.sdk.okhttp3.internal.http;

/**
 * Marks a request body that is not repeatable, so the request body may be transmitted only once.
 */
public interface UnrepeatableRequestBody {
}
