/*
 * Answers questions about external and internal storage: whether external storage is mounted and
 * writable, which directories to use, and how much free space each has. Every free-space figure
 * comes from freeBytes, which queries StatFs for a path; freeMb and freeMbAtPath turn that byte
 * count into megabytes. App directories are found through the context that AppContextHelper
 * provides.
 */
package com.galdarix.lufy.sdk.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.galdarix.lufy.sdk.app.AppContextHelper;

import java.io.File;

/**
 * 存储卡相关
 */
public class Storage {

	public final static int INTERNAL = 0x01;
	public final static int SDCARD = 0x02;

	/**
	 * 判断SD卡是否已装载并可以使用
	 * 
	 * @return
	 */
	public static boolean isSDCardMouted() {
		// Mounted alone is not enough; the directory must also be writable, so read-only media
		// report false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * description：存储卡路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		File sdDir = Environment.getExternalStorageDirectory();
		// The same external directory is returned whether or not the state is mounted, so callers
		// needing usable storage must check isSDCardMouted first.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return sdDir.getAbsolutePath();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * DISCUSSION:获取内部存储路径
	 * 
	 * @return
	 */
	public static String getDataPath() {
		return AppContextHelper.getContext().getFilesDir().getParent();
	}

	/**
	 * DISCUSSION:获取缓存目录
	 * 
	 * @return
	 */
	public static String getCacheDir() {
		return AppContextHelper.getContext().getCacheDir().getAbsolutePath();
	}

	/**
	 * DISCUSSION:获取文件目录
	 * 
	 * @return
	 */
	public static String getFileDir() {
		return AppContextHelper.getContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * description：存储卡剩余空间
	 * 
	 * @return 单位MB
	 */
	public static double sdCardLeftSpaceMb() {
		return freeMbAtPath(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * description：存储卡剩余空间
	 * 
	 * @return 单位Byte
	 */
	public static long sdCardLeftSpaceByte() {
		return freeBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * description:判断内部存储空间是否充足 sizeMb:所需内部存储空间
	 */
	public static boolean internalEnough(int sizeMb) {
		return (internalLeftSpace() > sizeMb);
	}

	/**
	 * description:内部存储剩余空间
	 */
	public static double internalLeftSpace() {
		return freeMbAtPath(getFileDir());
	}
	
	public static boolean isAppDataDirLeftSpaceEnough(int size) {
		return getDataDirLeftSpace() > size;
	}

	public static boolean sdcardEnoughMb(int mb) {
		// The request must be strictly below the free megabytes: asking for 100 with exactly 100.0
		// MB free returns false.
		return isSDCardMouted() && !(mb >= sdCardLeftSpaceMb());
	}

	public static boolean sdcardEnoughByte(long byteSize) {
		return isSDCardMouted() && byteSize < sdCardLeftSpaceByte();
	}

	public static boolean isSdCardLeftSpaceEnough(int size) {
		File sdDir = Environment.getExternalStorageDirectory();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& sdDir.canWrite()) {
			// The size is compared in megabytes, not bytes.
			return size < getSdCardLeftSpace();
		}
		return false;
	}

	public static double getDataDirLeftSpace() {
		return freeMb(getFileDir());
	}

	public static double getSdCardLeftSpace() {
		return freeMb(getSDCardPath());
	}

	private static double freeMb(String path) {
		// Example: 52428800 free bytes / 1024 / 1024 gives 50.0 MB; the fraction is kept.
		return freeBytes(path) / 1024.0 / 1024.0;
	}

	private static double freeMbAtPath(String path) {
		return freeBytes(path) / 1024.0 / 1024.0;
	}

	@SuppressLint("NewApi")
	private static long freeBytes(String path) {
		long blockSize;
		long availableBlocks;

		StatFs stats = new StatFs(path);

		// Below API 18 only the int getters exist; from API 18 on, the long getters are used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stats.getBlockSize();
			availableBlocks = stats.getAvailableBlocks();
		} else {
			blockSize = stats.getBlockSizeLong();
			availableBlocks = stats.getAvailableBlocksLong();
		}

		// Both factors are long, so block size times available blocks is multiplied in 64 bits.
		return blockSize * availableBlocks;
	}
}
