/*
 * Order data returned by the getOrderId pay endpoint, read through public fields.
 */
package com.galdarix.lufy.sdk.domain.pojo;

public class OrderInfo {
    public String orderId;
    public String notifyUri;
    public String isH5Url;
    public String payUrlStr;
}
