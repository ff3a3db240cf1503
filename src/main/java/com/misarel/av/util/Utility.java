package com.misarel.av.util;

import android.os.Environment;

public class Utility {

	/**
	 * @return 外部存储的根路径
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
