/*
 * Pairs a payment request with its order; orderInfo is null on platform 1.
 */
package com.galdarix.lufy.sdk.pay;

import com.galdarix.lufy.sdk.domain.pojo.OrderInfo;

public class PayInfoWrapper {
    public PayInfo payInfo;
    public OrderInfo orderInfo;
}
