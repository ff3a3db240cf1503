/*
 * Single-method callback that reports a share outcome as an integer code.
 */
package com.galdarix.lufy.sdk.plugin;

/**
 * 分享回调
 */
public interface ILufyShareCallback {
  void onResult(int code);
}
