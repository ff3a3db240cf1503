/*
 * Hands the scan engine's storage lookup to the SDK's Storage helper.
 */
package com.misarel.av.util;

import com.galdarix.lufy.sdk.util.Storage;

public class Utility {

	/**
	 * @return 外部存储的根路径
	 */
	public static String getExternalStoragePath() {
		return Storage.getSDCardPath();
	}
}
