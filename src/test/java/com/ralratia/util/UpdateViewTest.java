package com.ralratia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.misarel.av.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateViewTest.ShadowDevice.class)
public class UpdateViewTest {

	// As shipped in assets/localVersion.xml.
	private static final String VERSION = "1.0.0.1";
	private static final int PORT = 18707;
	private static final byte[] PACKAGED_LIB = "library packaged with the app".getBytes();

	private final List<String> reports = new CopyOnWriteArrayList<String>();
	private Cocos2dxActivity activity;
	private UpdateServer server;
	private File installedLib;

	/** The game library's progress line. */
	@Implements(Device.class)
	public static class ShadowDevice {
		static int calls;

		@Implementation
		protected static String getUpdateString() {
			calls++;
			return "50%";
		}
	}

	/** The game's side of the bridge: records the update reports. */
	private class Game extends SdkJniInterface {
		public void initSDK(String extInfo, boolean landscape) {}
		public void login(String extInfo) {}
		public void logout() {}
		public void exitSDK(boolean isAlert) {}
		public void pay(int amountFen, String extInfo, String productID, String roleID, String roleName,
				String roleLv, String productName, String productDesc, String gameOrderID, int num) {}
		public void enterGame(String ServerID, String ServerName, String RoleID, String RoleName,
				String RoleLv, String exInfo) {}
		public void SDKEventLog(String ServerID, String ServerName, String RoleID, String RoleName,
				String RoleLv, String exInfo, int CreateType) {}
		public void upgrade(String name, String desc, String callbackInfo) {}
		public void shareGame(String ServerID, String ServerName) {}

		public void Updating(String updateDataId) {
			reports.add("Updating " + updateDataId);
		}

		public void Updated(String updateDataId, String updateDataName, boolean isNeedUpdate) {
			reports.add("Updated " + updateDataId + " " + updateDataName + " " + isNeedUpdate);
		}
	}

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		SdkJniHelper.initSDK(new Game(), "", true);
		File apk = new File(activity.getCacheDir(), "app.apk");
		Files.write(apk.toPath(), zip("lib/armeabi/libFireJudge.so", PACKAGED_LIB));
		activity.getApplicationInfo().sourceDir = apk.getPath();
		installedLib = new File(activity.getFilesDir(), "lib/armeabi/libFireJudge.so");
		server = new UpdateServer(PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsChecksAndLoadsTheNewLibrary() throws Exception {
		byte[] lib = readAll(getClass().getResourceAsStream("/libFireJudge.so"));
		server.publish(VERSION, MD5.getMD5(lib), zip("libFireJudge.so", lib));

		startUpdate();
		runUntil(() -> activity.getCurrentView() == Cocos2dxActivity.VIEW_GL);

		assertEquals(Arrays.asList("Updating " + VERSION, "Updated " + VERSION + " 100 true"), reports);
		assertArrayEquals(lib, Files.readAllBytes(installedLib.toPath()));
	}

	@Test
	public void checksumMismatchDeletesTheDownloadAndReports30() throws Exception {
		server.publish(VERSION, "0123456789abcdef0123456789abcdef", zip("libFireJudge.so", new byte[] { 1, 2, 3 }));

		startUpdate();
		runUntil(() -> reports.contains("Updated " + VERSION + " 30 false"));

		assertFalse(installedLib.exists());
		assertNotEquals(Cocos2dxActivity.VIEW_GL, activity.getCurrentView());
	}

	@Test
	public void serverErrorKeepsThePackagedLibraryAndReports20() throws Exception {
		startUpdate();
		runUntil(() -> !reports.isEmpty());

		assertEquals(Arrays.asList("Updated  20 false"), reports);
		assertArrayEquals(PACKAGED_LIB, Files.readAllBytes(installedLib.toPath()));
		assertNotEquals(Cocos2dxActivity.VIEW_GL, activity.getCurrentView());
	}

	@Test
	public void progressLineIsRefreshedUntilStopped() throws Exception {
		UpdateView view = show();
		view.startUpdate2();
		runUntil(() -> ShadowDevice.calls > 0);
		view.stopUpdate();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int calls = ShadowDevice.calls;
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(calls, ShadowDevice.calls);
	}

	private UpdateView show() {
		UpdateView view = new UpdateView(activity);
		activity.setContentView(view);
		// Robolectric has no screen: draw the first frame, which the update waits for.
		view.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
		return view;
	}

	private void startUpdate() {
		show().startUpdate();
	}

	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static byte[] zip(String name, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		zos.putNextEntry(new ZipEntry(name));
		zos.write(content);
		zos.close();
		return bytes.toByteArray();
	}

	private static byte[] readAll(InputStream is) throws Exception {
		byte[] all = is.readAllBytes();
		is.close();
		return all;
	}
}
