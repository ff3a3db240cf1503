/*
 * Tests the hot update FireJudge runs at launch against a local UpdateServer, and also two of its
 * parts on their own. setUp starts the SDK server, an update server on a fixed port and a fresh
 * game. Each update test publishes a library or nothing, draws the screen once and waits. It then
 * checks the reports UpdateShadow recorded, the update screen's line, the installed library file
 * and the current view. ShadowDevice replaces the game library's progress text with a fixed value
 * and counts how often it is requested.
 */
package com.ralratia.util;

import static com.ralratia.FireJudge.SdkTestHelper.drawScreen;
import static com.ralratia.FireJudge.SdkTestHelper.launch;
import static com.ralratia.FireJudge.SdkTestHelper.libraryZip;
import static com.ralratia.FireJudge.SdkTestHelper.newerGameLibrary;
import static com.ralratia.FireJudge.SdkTestHelper.updateLine;
import static com.ralratia.FireJudge.SdkTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.av.util.MD5;
import com.ralratia.FireJudge.FireJudge;
import com.ralratia.FireJudge.SdkTestHelper;
import com.ralratia.FireJudge.SdkTestHelper.UpdateShadow;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import updateserver.UpdateServer;

/** The hot update as FireJudge starts it, with the game library from the app package the build makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpdateViewTest.ShadowDevice.class, UpdateShadow.class})
public class UpdateViewTest {

	// As shipped in assets/localVersion.xml.
	private static final String VERSION = "1.0.0.1";
	// The port is fixed, unlike the SDK server's free port, so tearDown stops each test's server
	// to let the next test bind it again.
	private static final int PORT = 18707;

	private FireJudge game;
	private UpdateServer server;
	// The place under the app's files folder where the game library ends up, whether it is the
	// packaged one or a download.
	private File installedLib;

	/** The game library's progress line. */
	@Implements(Device.class)
	public static class ShadowDevice {
		/**
		 * Never reset, so the tests only compare it with a value read earlier or check that it is
		 * above zero.
		 */
		static int calls;

		@Implementation
		protected static String getUpdateString() {
			calls++;
			return "50%";
		}
	}

	@Before
	public void setUp() throws Exception {
		// Called before launch so that the SDK's server property is already in place.
		SdkTestHelper.server();
		server = new UpdateServer(PORT);
		game = launch();
		installedLib = new File(game.getFilesDir(), "lib/armeabi/libFireJudge.so");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsChecksAndLoadsTheNewLibrary() throws Exception {
		byte[] lib = newerGameLibrary();
		// Publishes the version the app already has, together with the correct MD5 of the new
		// library and its zip.
		server.publish(VERSION, MD5.getMD5(lib), libraryZip(lib));

		// Draws once, as a display would, and then waits for the update to finish and the GL view
		// to come up.
		drawScreen(game);
		assertTrue(waitFor(() -> game.getCurrentView() == Cocos2dxActivity.VIEW_GL));

		// Expects exactly one Updating report followed by one Updated report; launch cleared the
		// list, so nothing from earlier tests remains.
		assertEquals(Arrays.asList("Updating(" + VERSION + ")", "Updated(" + VERSION + ", 100, true)"), UpdateShadow.reports);
		assertArrayEquals(lib, Files.readAllBytes(installedLib.toPath()));
	}

	@Test
	public void checksumMismatchDeletesTheDownloadAndReports30() throws Exception {
		// The published checksum does not match the library's MD5, so the download is expected to
		// be rejected.
		server.publish(VERSION, "0123456789abcdef0123456789abcdef", libraryZip(newerGameLibrary()));

		drawScreen(game);
		assertTrue(waitFor(() -> UpdateShadow.reports.contains("Updated(" + VERSION + ", 30, false)")));

		assertTrue(updateLine(game).startsWith("更新文件校验失败"));
		// The rejected file is gone, and the game stays on VIEW_SHINE instead of switching to GL.
		assertFalse(installedLib.exists());
		assertEquals(Cocos2dxActivity.VIEW_SHINE, game.getCurrentView());
	}

	@Test
	public void serverErrorKeepsThePackagedLibraryAndReports20() throws Exception {
		drawScreen(game);
		// Nothing was published, so the test waits for the first report and then compares the
		// whole list.
		assertTrue(waitFor(() -> !UpdateShadow.reports.isEmpty()));

		// Expects a single report that has an empty id and the code 20.
		assertEquals(Arrays.asList("Updated(, 20, false)"), UpdateShadow.reports);
		assertTrue(updateLine(game).startsWith("检查更新失败"));
		try (InputStream packaged = getClass().getResourceAsStream("/libFireJudge.so")) {
			// The packaged library is still installed at the same path, byte for byte.
			assertArrayEquals(packaged.readAllBytes(), Files.readAllBytes(installedLib.toPath()));
		}
		assertEquals(Cocos2dxActivity.VIEW_SHINE, game.getCurrentView());
	}

	@Test
	public void aLowerMajorVersionIsNotHigher() {
		assertFalse(VersionManager.strToVer("1.9.9.9").is_high_to(VersionManager.strToVer("2.0.0.0")));
	}

	@Test
	public void progressLineIsRefreshedUntilStopped() throws Exception {
		UpdateView view = new UpdateView(game);
		view.startUpdate2();
		assertTrue(waitFor(() -> ShadowDevice.calls > 0));
		view.stopUpdate();
		// Each sleep followed by an idle lets a refresh scheduled before the stop run first. After
		// that, the count must not change over the next 100 ms.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int calls = ShadowDevice.calls;
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(calls, ShadowDevice.calls);
	}
}
