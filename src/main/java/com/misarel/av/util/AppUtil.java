/*
 * Thin wrappers over PackageManager that read package data either from an archive file on disk or
 * from installed packages by name, each turning lookup failures into a fallback value instead of
 * an exception.
 */
package com.misarel.av.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {
	
	public static PackageInfo getPackageInfoOfApkFile(Context context, String filePath) {   
        PackageManager pm = context.getPackageManager();   
        // Returns null for an archive that can't be parsed, which the scan engine's list building
        // skips.
        return pm.getPackageArchiveInfo(filePath, PackageManager.GET_UNINSTALLED_PACKAGES);  
    }
	
	
	public static String getPackageName(Context context){
		// "?" is returned if looking up this app's own package fails.
		String name = "?";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			name = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}
	
	public static PackageInfo getPackageInfo(Context context,String packageName)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// A package that isn't installed yields null after the stack trace is logged.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	public static String getApkName(Context context,String packageName)
	{
		PackageManager pm = context.getPackageManager();
		String label = "";
		try {
			// Any failure, not only a missing package, leaves the empty label.
			label = pm.getApplicationLabel(pm.getApplicationInfo(
					packageName, 0)).toString();
		} catch (Exception e) {
		}
		return label;
	}
	
	
}
