package com.misarel.av.engine;

import android.content.Context;

/**
 * 扫描器
 */
public interface IScanner {

	/**
	 * @return 1为病毒，0为安全
	 */
	int scan(Context context, ScanItem item);

	/**
	 * 更新病毒库
	 *
	 * @return 失败时为-1
	 */
	int update(Context context);
}
