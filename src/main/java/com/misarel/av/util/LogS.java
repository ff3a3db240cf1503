package com.misarel.av.util;

import android.util.Log;

/**
 * Debug log of the scan engine's utilities.
 */
public class LogS {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
