/*
 * Reads the bundled localVersion.xml when constructed to get the local version, the update URL and
 * the pid, and builds paths for the library and its download zip under the files directory.
 * getupDesc must run before getTargetSoUrl, since the latter compares the local file's MD5 with
 * upDesc. The static helpers read, compare and rewrite text files.
 */
package com.ralratia.util;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.misarel.av.util.MD5;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class VersionManager {
	private static final String TAG = "VersionManager";
	/**
	 * Set only in getLocalVer, and only when a version was parsed and a url element exists.
	 */
	private String urlUpdate;

	/**
	 * Null when the asset is missing or unparsable, or when its version has fewer than four parts.
	 */
	VersionDef verLocal = null;
	/**
	 * Stays 0 when the XML has no pid element.
	 */
	int pid;

	final UpdateDesc upDesc = new UpdateDesc();

	final String soPath;
	final String zipPath;

	public VersionManager() {
		verLocal = getLocalVer();
		soPath = Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath()
				+ "/lib/armeabi/libFireJudge.so";
		zipPath = Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath()
				+ "/lib/armeabi/libFireJudge.zip";
		Log.d(TAG, "UpdateView");
	}

	/**
	 * Returns false when the file is absent or cannot be deleted.
	 */
	private static boolean deleteFile(String path) {
		boolean re = false;
		try {
			File f = new File(path);
			re = f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return re;
	}

	/**
	 * Reads one char at a time. Any read failure leaves re at its initial value instead of
	 * throwing.
	 */
	private static String getFileContent(String path) {
		String re = "";
		try {
			FileReader fr = new FileReader(path);
			StringBuilder sb = new StringBuilder();
			int data;
			while ((data = fr.read()) != -1) {
				sb.append((char) data);
			}
			re = sb.toString();
			fr.close();

			return re;
		} catch (Exception e) {
		}
		return re;
	}

	private VersionDef getLocalVer() {

		VersionDef def = null;
		try {
			AssetManager am = Cocos2dxActivity.getContext().getResources()
					.getAssets();
			InputStream is = am.open("localVersion.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dc = db.parse(is);
			is.close();
			{
				NodeList item = dc.getDocumentElement().getElementsByTagName(
						"ver");
				// Only the first ver element is used.
				if (item.getLength() > 0) {
					String ver = item.item(0).getTextContent();
					def = strToVer(ver);
				}
			}

			if (def != null) {
				NodeList item = dc.getDocumentElement().getElementsByTagName(
						"url");
				if (item.getLength() > 0) {
					urlUpdate = item.item(0).getTextContent();
					// A marker file on external storage switches the URL by replacing one path
					// segment.
					File fDebugMode = new File(Device.getSDPath()
							+ "/.firejudge/debugMode_custom");
					boolean debugMode = fDebugMode.exists();
					if (debugMode)
						urlUpdate = urlUpdate.replace("fj_release_version",
								"fj_debug_version");

				}
			}

			{
				NodeList item = dc.getDocumentElement().getElementsByTagName(
						"pid");
				if (item.getLength() > 0) {
					String spid = item.item(0).getTextContent();
					// A non-numeric pid throws; the catch block then nulls def, so the local
					// version is lost as well.
					pid = Integer.parseInt(spid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			def = null;
		}
		return def;
	}

	/**
	 * Splits on literal dots and ignores parts after the fourth, so "1.2.3.4.5" gives 1.2.3.4.
	 * Fewer than four parts gives null, and a non-numeric part throws NumberFormatException.
	 */
	public static VersionDef strToVer(String ver) {
		VersionDef def = null;
		String[] vers = ver.split("\\.");
		if (vers.length >= 4) {
			def = new VersionDef();
			def.v0 = Integer.parseInt(vers[0]);
			def.v1 = Integer.parseInt(vers[1]);
			def.v2 = Integer.parseInt(vers[2]);
			def.v3 = Integer.parseInt(vers[3]);
		}
		return def;
	}

	public static void writeFileContent(String path, String cont)
			throws Exception {
		// Skips the write when the file already holds exactly cont.
		if (cont.compareTo(getFileContent(path)) == 0)
			return;
		deleteFile(path);
		FileOutputStream fout = new FileOutputStream(path);
		OutputStreamWriter osw = new OutputStreamWriter(fout);
		osw.write(cont);
		osw.flush();
		osw.close();
	}

	/**
	 * Returns null when the local file's MD5 equals the descriptor's MD5; otherwise it returns the
	 * descriptor URL, including when the file is absent.
	 */
	public String getTargetSoUrl() throws Exception {
		File fSo = new File(soPath);
		if (fSo.exists()) {
			String md5 = MD5.getFileMD5(fSo);
			if (md5.equals(upDesc.soFileDesc.md5))
				return null;
		}
		return upDesc.soFileDesc.url;
	}

	public void getupDesc() throws Exception {
		// Throws NullPointerException when verLocal is null.
		upDesc.parse(urlUpdate, verLocal.toStr());
	}
}
