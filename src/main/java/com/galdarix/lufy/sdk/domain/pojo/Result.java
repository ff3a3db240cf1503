/*
 * Server envelope; BaseServerCallback treats result 0 as success and other codes as errors.
 */
package com.galdarix.lufy.sdk.domain.pojo;

public class Result<T> {
    public int result;
    public String message;
    public T data;
}
