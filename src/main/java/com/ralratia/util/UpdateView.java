/*
 * Shows an update screen while a worker thread makes sure the native library in the app's files
 * directory is current, then loads it and switches to the GL view. startUpdate runs downLoadSo on
 * a new thread. That thread waits until onDraw has run once, copies the library out of the APK if
 * it is absent, and reads the update descriptor. If the local MD5 differs, it downloads a zip,
 * extracts the library and checks it. Every status change is posted to the UI thread through
 * updateProgress, which sets minfo and invalidates the view so onDraw repaints it.
 */
package com.ralratia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.misarel.av.util.MD5;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxTypefaces;

public class UpdateView extends View implements Runnable {

	private static final String TAG = "UpdateView";
	/**
	 * Static, so once onUpdateFinish has loaded the library, later instances skip the load and the
	 * view switch.
	 */
	private static boolean updated = false;

	private Bitmap bitmapBg = null;
	private Bitmap bitmapApp = null;
	private Bitmap bitmapText = null;
	private final Rect rtDst = new Rect();
	private final Paint paint = new Paint();

	private String minfo = "...";

	/**
	 * Ends the startUpdate2 polling loop; volatile because stopUpdate writes it from another
	 * thread.
	 */
	private volatile boolean mStoped = false;
	private String number = "";
	private final Typeface tf;
	/**
	 * Written by onDraw on the UI thread and polled by the worker; volatile so the worker sees the
	 * change.
	 */
	private volatile boolean IsInit = false;

	/**
	 * onDraw draws bitmapApp and bitmapText without a null check, so both asset lookups must
	 * succeed.
	 */
	public UpdateView(Context context) {
		super(context);

		minfo = TextManager.getText("UPDATE_TEXT_CKSO");

		bitmapBg = Device.getImageFromAssetsFile(TextManager
				.getText("update_bg"));
		bitmapApp = Device.getImageFromAssetsFile(TextManager
				.getText("update_logo"));
		bitmapText = Device.getImageFromAssetsFile(TextManager
				.getText("update_health"));

		tf = Cocos2dxTypefaces.get(context,
				TextManager.getText("update_font"));			
		
		IsInit = false;

		Log.d(TAG, "UpdateView");
	}

	/**
	 * The boolean it returns is whatever file operation last assigned re, not a success flag.
	 * Success is signalled only by posting onUpdateFinish. An MD5 mismatch posts code "30" and any
	 * exception posts "20".
	 */
	private boolean downLoadSo() {
		// wait until the view has been drawn once
		while (!IsInit) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		boolean re = false;
		try {
			final VersionManager vm = new VersionManager();
			// When v1 is 99, extraction and download are skipped and onUpdateFinish loads the
			// library by name. If verLocal is null, this line throws and the catch block reports
			// the check error.
			final boolean debugSo = vm.verLocal.v1 == 99;
			if (!debugSo) {
				File fSo = new File(vm.soPath);
				// Seeds the files directory from the APK's own entry, so getTargetSoUrl has a
				// local file to hash.
				if (!fSo.exists())
					upZipFile(Cocos2dxActivity.getContext().getApplicationInfo().sourceDir, vm.soPath,
							"lib/armeabi/libFireJudge.so");

				vm.getupDesc();

				// Null means the local file already matches the descriptor MD5, so control goes
				// straight to onUpdateFinish.
				String sUrl = vm.getTargetSoUrl();
				if (sUrl != null) {
					// 获取到本版本
					number = vm.verLocal.toStr();
					SdkJniHelper.Updating(number);

					URL url = new URL(sUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Stored as float so the progress divisions below are not integer divisions.
					// If the length is -1 (unknown) or 0, nothing is downloaded and the code falls
					// through to finish.
					final float total = conn.getContentLength();
					if (total > 0) {
						File zip = new File(vm.zipPath);
						InputStream is = conn.getInputStream();
						if (zip.exists())
							re = zip.delete();
						re = zip.createNewFile();

						OutputStream os = new FileOutputStream(zip);
						int len = 0, count = 0;
						byte[] buffer = new byte[4096];
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
							count += len;
							// Copied into an effectively final local so the posted Runnable sees
							// this chunk's count.
							final int inProgress = count;
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// For example, total 5,242,880 and inProgress 2,621,440 pass
									// 5.0 and 50.0 to the format.
									String info = String.format(
											TextManager.getText("UPDATE_TEXT_DLSO"),
											total / 1024 / 1024,
											inProgress / total * 100);
									updateProgress(info);
									if (inProgress == total) {
										SdkJniHelper.Updated(number, "100",
												true);
									}
								}
							});
						}
						os.flush();
						os.close();
						is.close();
						// Removes the current library before extraction, so the check below only
						// ever sees the newly extracted file.
						re = fSo.delete();
						upZipFile(zip.getAbsolutePath(), vm.soPath,
								"libFireJudge.so");
						String md5 = MD5.getFileMD5(fSo);
						// On a mismatch the file is deleted and onUpdateFinish is never posted, so
						// the screen stays on the error text.
						if (!md5.equals(vm.upDesc.soFileDesc.md5))
						{
							re = fSo.delete();
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									updateProgress(TextManager.getText("UPDATE_TEXT_DLSO_ERR"));
									SdkJniHelper.Updated(number, "30",
											false);
								}
							});
							
							return re;
						}
					}
				}
			}

			// Reached in debug mode, when the file is up to date, when the length is not positive,
			// or after a verified download.
			Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onUpdateFinish(debugSo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateProgress(TextManager.getText("UPDATE_TEXT_CKSO_ERR"));
					SdkJniHelper.Updated(number, "20",
							false);
				}
			});
		}
		return re;
	}

	/**
	 * Runs on the UI thread. The path it builds matches VersionManager.soPath, so the file that
	 * was checked is the one loaded.
	 */
	private void onUpdateFinish(boolean debugSo) {
		if (!updated) {
			if (!debugSo) {
				String jniPath = Cocos2dxActivity.getContext().getFilesDir()
						.getAbsolutePath()
						+ "/lib/armeabi/";
				System.load(jniPath + "libFireJudge.so");
			} else {
				System.loadLibrary("FireJudge");
			}
			Cocos2dxActivity.getContext().beginSwitchToGlView();

			updated = true;
		}
	}

	/**
	 * Extracts a single named entry to outPath, creating its parent folder first, and posts
	 * progress for each chunk. It returns true only if outPath was newly created and the bytes
	 * written equal a positive entry size.
	 */
	private boolean upZipFile(String zipPath, String outPath, String name)
			throws Exception {
		// outPath must contain '/'; otherwise last is -1 and substring throws.
		int last = outPath.lastIndexOf('/');
		String folder = outPath.substring(0, last);
		File folderFile = new File(folder);
		boolean re = folderFile.exists();
		if (!re)
			re = folderFile.mkdirs();
		if (!re)
			return false;

		File fzip = new File(zipPath);
		ZipFile zipFile = new ZipFile(fzip);
		ZipEntry zipEntry = zipFile.getEntry(name);

		byte[] buffer = new byte[0x4000];
		int len = 0, count = 0;
		File so = new File(outPath);
		// Returns false if the file already exists; the data is still written, but the method then
		// reports false.
		re = so.createNewFile();
		OutputStream os = new BufferedOutputStream(new FileOutputStream(so));

		InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
		final float total = zipEntry.getSize();
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
			count += len;
			final int inProgress = count; 
			Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
		
				@Override
				public void run() {
					String info  = String.format(TextManager.getText("UPDATE_TEXT_DESO"),
							inProgress / total * 100);
					updateProgress(info);
				}
			});
			
			// Sleeps 1 ms per 16 KB chunk, which paces the UI posts. An interrupt here propagates
			// to the caller.
			Thread.sleep(1);
		}
		is.close();
		os.close();
		zipFile.close();
		// For example, a 40,000-byte entry read as 16384 + 16384 + 7232 bytes gives count 40,000
		// and returns true.
		return re && total > 0 && total == count;
	}

	/**
	 * invalidate must run on the UI thread, so every caller posts this through runOnUiThread.
	 */
	private void updateProgress(String info) {
		minfo = info;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float cheight = canvas.getHeight();
		final float cwidth = canvas.getWidth();
		final float designWidth = 1280;
		// Lays out a 1280x720 design scaled to the canvas width. On a 1920x1200 canvas, scale is
		// 1.5 and bgTop is (1200 - 1080) / 2 = 60.
		final float scaleBg = cwidth / designWidth;
		final float bgTop = (cheight - scaleBg * 720) / 2f;
		final float margin = 40; // 最底部的留白

		if (bitmapBg != null) {
			float bgh = bitmapBg.getHeight();
			float bgw = bitmapBg.getWidth();
			rtDst.set(0, (int) bgTop, (int) (bgw * scaleBg),
					(int) (bgh * scaleBg + bgTop));
			canvas.drawBitmap(bitmapBg, null, rtDst, null);
		}

		{
			float appH = bitmapApp.getHeight();
			float appW = bitmapApp.getWidth();
			float left = (cwidth - appW * scaleBg) / 2;
			// The extra 200 design units raise the logo above centre. With a 200-pixel logo, scale
			// 1.5 and height 1200, top = (1200 - 600) / 2 = 300.
			float top = (cheight - (200 + appH) * scaleBg) / 2;
			rtDst.set((int) left, (int) top, (int) (left + appW * scaleBg),
					(int) (top + scaleBg * appH));
			canvas.drawBitmap(bitmapApp, null, rtDst, null);
		}

		float textH = bitmapText.getHeight();
		float textW = bitmapText.getWidth();
		float left = (cwidth - textW * scaleBg) / 2;
		// Puts the image's top edge 40 design units above the bottom of the scaled design area.
		// For example, 1200 - (60 + 60) = 1080.
		float top = cheight - (scaleBg * margin + bgTop);
		rtDst.set((int) left, (int) top, (int) (left + textW * scaleBg),
				(int) (top + scaleBg * textH));
		canvas.drawBitmap(bitmapText, null, rtDst, null);
		
		paint.setTextSize(32 * scaleBg);
		paint.setTypeface(tf);
		paint.setColor(Color.RED);
		paint.setTextAlign(Paint.Align.CENTER);
		// Centred text whose baseline sits 180 design units above the canvas bottom.
		canvas.drawText(minfo, cwidth / 2, cheight - 180 * scaleBg, paint);
		
		// Set after the first full draw; this releases the worker's wait in downLoadSo.
		IsInit = true;
	}

	@Override
	public void run() {
		downLoadSo();
	}

	/**
	 * Each call starts a separate worker thread.
	 */
	public void startUpdate() {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Polls Device.getUpdateString about every 33 ms and shows it until stopUpdate is called. It
	 * neither waits on IsInit nor touches the library.
	 */
	public void startUpdate2() {
		Thread t = new Thread() {
			@Override
			public void run() {
				while (!mStoped) {
					try {
						Thread.sleep(33);

						Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								updateProgress(Device.getUpdateString());
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		t.start();
	}

	public void stopUpdate() {
		// The loop exits after its current sleep, but Runnables already posted may still run.
		mStoped = true;
	}

}
