/*
 * An immutable snapshot of three values copied from a PackageInfo when the item is built.
 */
package com.misarel.av.engine;

import android.content.pm.PackageInfo;

/**
 * 一个待扫描的APK文件
 */
public class ScanItem {
	private final String apkName;
	private final String apkPath;
	private final String packageName;

	/**
	 * @param info APK文件的包信息，applicationInfo的dataDir为文件名，publicSourceDir为路径
	 */
	public ScanItem(PackageInfo info) {
		// info and its applicationInfo must be non-null, or construction throws
		// NullPointerException.
		apkName = info.applicationInfo.dataDir;
		apkPath = info.applicationInfo.publicSourceDir;
		packageName = info.packageName;
	}

	public String getApkName() {
		return apkName;
	}

	public String getApkPath() {
		return apkPath;
	}

	public String getPackageName() {
		return packageName;
	}
}
