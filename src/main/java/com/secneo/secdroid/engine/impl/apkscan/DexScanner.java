/*
 * Flags an apk when the MD5 of its classes.dex equals a line of a list file kept in the app's
 * private storage, and refreshes that list by downloading it into the same file. scan returns 1 on
 * a match and 0 otherwise, including when the apk has no dex, cannot be read, or the list cannot
 * be opened. update returns 1 after a full copy and -1 when the request gives no stream or the
 * copy throws.
 */
package com.secneo.secdroid.engine.impl.apkscan;

import android.content.Context;

import com.misarel.av.engine.IScanner;
import com.misarel.av.engine.ScanItem;
import com.misarel.av.util.Constants;
import com.misarel.av.util.HttpComm;
import com.misarel.av.util.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 按classes.dex的MD5比对本地病毒库，病毒库每行一个MD5
 */
public class DexScanner implements IScanner {
	/**
	 * 应用私有目录中的病毒库文件
	 */
	public static final String VIRUS_FILE = "dex_virus_list";

	/**
	 * @param context 应用上下文；病毒库在每次扫描时从context的私有目录读取
	 */
	public DexScanner(Context context) {
	}

	@Override
	public int scan(Context context, ScanItem item) {
		String md5;
		try (ZipFile apk = new ZipFile(item.getApkPath())) {
			ZipEntry dex = apk.getEntry("classes.dex");
			if (dex == null) {
				return 0;
			}
			md5 = MD5.getMD5(apk.getInputStream(dex));
		} catch (IOException e) {
			return 0;
		}
		try (BufferedReader list = new BufferedReader(new InputStreamReader(context.openFileInput(VIRUS_FILE)))) {
			String line;
			while ((line = list.readLine()) != null) {
				// Trimming and ignoring case lets lines with surrounding spaces, a trailing
				// carriage return or upper-case hex still match.
				if (line.trim().equalsIgnoreCase(md5)) {
					return 1;
				}
			}
		} catch (IOException e) {
		}
		return 0;
	}

	@Override
	public int update(Context context) {
		InputStream in = HttpComm.get(Constants.virusListUrl);
		if (in == null) {
			return -1;
		}
		try (InputStream body = in; OutputStream out = context.openFileOutput(VIRUS_FILE, Context.MODE_PRIVATE)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = body.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			return -1;
		}
		return 1;
	}
}
