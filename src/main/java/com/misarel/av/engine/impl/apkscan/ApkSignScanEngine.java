/*
 * Scans every .apk file found under external storage with a fixed array of scanners, exposes
 * progress through getters and reports each result to an optional Handler. getInstance keeps one
 * shared engine, built with the first Context it receives. executeScan(Context) first walks the
 * storage tree to collect archives and turns each parseable one into a ScanItem. It then runs
 * executeScan(Context, ScanItem) on each item in order and posts the result through afterScan.
 * cancelScan only sets a flag that is checked between items, so the item in progress still
 * finishes.
 */
package com.misarel.av.engine.impl.apkscan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.misarel.av.engine.IScanEngine;
import com.misarel.av.engine.IScanner;
import com.misarel.av.engine.ScanItem;
import com.misarel.av.util.AppUtil;
import com.misarel.av.util.Utility;
import com.secneo.secdroid.engine.impl.apkscan.DexScanner;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkSignScanEngine implements IScanEngine {
	public final static int MODE_SCAN_SDCARD = 11;
	public final static int MODE_SCAN_SYSTEM = 12;
	public final static int MODE_SCAN_DIR = 13;
	public static final int MSG_BEFOR_SCAN = 0x0;
	public static final int MSG_AFTER_SCAN = 0x1;
	public final static int MSG_SCAN_OVER = 0x2;
	private static ApkSignScanEngine mEngine = null;
	private int mTotalApkCount = 0;
	private int mCurrentApkIdx = 0;
	private boolean isCancelled = false;
	private ScanItem mCurrentScanItem = null;
	boolean isIniting = false;
	/**
	 * Cleared and rebuilt at the start of each executeScan(Context), so items from an earlier run
	 * don't carry over.
	 */
	private List<ScanItem> mScanItemList = new ArrayList<ScanItem>();
	private IScanner[] mScanners;
	Context context;
	int mode = -1;
	private boolean isScanning = false;
	private Handler mHandler;
	
	
	private ApkSignScanEngine(Context context) {
		this.context = context;
		// executeScan and updateVirusFile iterate whatever this array holds, in array order.
		mScanners = new IScanner[]{new DexScanner(this.context)};
	}

	public static ApkSignScanEngine getInstance(Context context) {
		// Later calls return the existing engine and never use their context argument.
		if(mEngine == null){
			mEngine = new ApkSignScanEngine(context);
		}
		
		return mEngine;
	}

	@Override
	public int getTotalScanNumber(Context context) {
		return mTotalApkCount;
	}

	@Override
	public int getCurrentScanIndex(Context context) {
		return mCurrentApkIdx;
	}

	@Override
	public ScanItem getCurrentScanItem(Context context) {
		return mCurrentScanItem;
	}

	@Override
	public void executeScan(Context context) {
		isScanning = true;
		isCancelled = false;
		// isIniting is true only while archives are collected and parsed, so a caller polling it
		// can tell collection apart from scanning; mTotalApkCount keeps its previous value (0 on
		// the first run) until collection ends.
		isIniting = true;
		mScanItemList.clear();
		for (PackageInfo packageInfo : getScanAppList(context)) {
			mScanItemList.add(new ScanItem(packageInfo));
		}
		isIniting = false;
		mTotalApkCount = mScanItemList.size();
		// Cancellation is checked before each item; cancelling during the third of ten items
		// (index 2) finishes it, increments the index to 3 and exits, so the index then counts the
		// items started.
		for (mCurrentApkIdx = 0; mCurrentApkIdx < mTotalApkCount && !isCancelled; mCurrentApkIdx++) {
			mCurrentScanItem = mScanItemList.get(mCurrentApkIdx);
			// The result sent as "state" is the 0 or 1 from the per-item scan.
			afterScan(mCurrentScanItem.getPackageName(), mCurrentScanItem.getApkPath(), executeScan(context, mCurrentScanItem));
		}
		isScanning = false;
	}

	@Override
	public void cancelScan(Context context) {
		this.isCancelled = true;
	}

	@Override
	public int updateVirusFile(Context context) {
		// The first scanner returning -1 stops the loop, so later scanners are not updated; any
		// other return value counts as success and gives 1.
		for (int i = 0; i < mScanners.length; i++) {
			int re = mScanners[i].update(context);
			// 如果其中一个引擎更新失败，则认为返回失败
			if (re == -1) {
				return -1;
			}
		}

		return 1;
	}

	@Override
	public IScanner[] getScanners() {
		return mScanners;
	}

	@Override
	public int executeScan(Context context, ScanItem item) {
		boolean detected = false;
		// Stops at the first scanner returning 1; every other value, including -1, counts as
		// clean, so the result is always 0 or 1.
		for (int i = 0; i < mScanners.length; i++) {
			int re = mScanners[i].scan(context, item);
			if (re == 1) {
				detected = true;
				break;
			}
		}

		if (detected) {
			return 1;
		}
		return 0;
	} 
 
	private ArrayList<File> getAllApkFile(Context context){
		String path = Utility.getExternalStoragePath();
		File file = new File(path);
		ArrayList<File> al = new ArrayList<File>();
		ArrayList<File> list = new ArrayList<File>();
		list.add(file);
		FileFilter dirFilter = new FileFilter(){
			@Override
			public boolean accept(File file){
				return file.isDirectory();
			}
		};
		FileFilter fileFilter = new FileFilter(){
			@Override
			public boolean accept(File file){
				return file.getPath().toLowerCase().endsWith(".apk");
			}
		};
		// The list works as a stack for an iterative depth-first walk; listFiles returns null for
		// unreadable directories or a missing root, and those are skipped, so absent storage
		// yields an empty result.
		while(list.size()!=0)
		{
			File fPath = list.remove(list.size()-1);
			File[] listA = fPath.listFiles(dirFilter);
			if(listA!=null)
			{
				Collections.addAll(list, listA);
			}
			// The suffix test is case-insensitive, so "Game.APK" is collected too.
			File listF[] = fPath.listFiles(fileFilter);
			if(listF!=null)
			{
				Collections.addAll(al, listF);
			}
		}
		return al;
	}
	
	private  List<PackageInfo> getScanAppList(Context context ){
		List<PackageInfo> l = new ArrayList<PackageInfo>();
		ArrayList<File> al = getAllApkFile(context);
		int num = al.size();
		for(int i=0;i<num;i++)
		{			
			PackageInfo packageInfo = AppUtil.getPackageInfoOfApkFile(context, al.get(i).getPath());
			// unparsable archives yield no package info
			if (packageInfo == null) {
				continue;
			}
			// Each PackageInfo is made to carry the name and full path of the archive it came
			// from.
			packageInfo.applicationInfo.dataDir = al.get(i).getName();
			packageInfo.applicationInfo.publicSourceDir = al.get(i).getPath();
			l.add(packageInfo);
		}
		return l;
	}

	public boolean isIniting() {
		return isIniting;
	}
	
	
	private void afterScan(String packageName, String apkPath, int type) {
		// A null name or path throws out of executeScan(Context), ending the loop before
		// isScanning is set back to false.
		if (packageName == null || apkPath == null || type == -1) {
			throw new NullPointerException();
		}
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("name", packageName);
		data.putString("filePath", apkPath);
		data.putInt("state", type);
		msg.setData(data);
		msg.what = MSG_AFTER_SCAN;
		// Without a handler the message is built and dropped.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	
	private void afterScan(ScanItem item) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("name", item.getApkName());
		msg.setData(data);
		msg.what = MSG_AFTER_SCAN; 
	}


	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public boolean isScanning() {
		return isScanning;
	}
}
