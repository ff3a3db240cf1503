package com.galdarix.lufy.sdk.domain;

import java.io.IOException;

/**
 * 网络不可用异常
 */

public class NoNetworkException extends IOException {
}
