/*
 * Contract of an engine that walks APKs as ScanItems and hands each one to its IScanner list. It
 * reports progress through a total count, the current index and the current item.
 */
package com.misarel.av.engine;

import android.content.Context;

/**
 * 扫描引擎：逐个扫描APK，由各扫描器判定
 */
public interface IScanEngine {

	int getTotalScanNumber(Context context);

	int getCurrentScanIndex(Context context);

	ScanItem getCurrentScanItem(Context context);

	/**
	 * 扫描全部APK，直到扫完或被取消
	 */
	void executeScan(Context context);

	void cancelScan(Context context);

	/**
	 * 更新各扫描器的病毒库，有一个失败时返回-1
	 */
	int updateVirusFile(Context context);

	IScanner[] getScanners();

	/**
	 * 扫描一个APK，1为病毒，0为安全
	 */
	int executeScan(Context context, ScanItem item);
}
