/*
 * Exercises the scanner's small helpers under Robolectric. These are DES encryption with its
 * Base64 wrapping, MD5 of files and bytes, package lookups for APK files and installed apps, and
 * HTTP GET and JSON POST against a LocalServer. Each helper is also given input it cannot handle:
 * a directory, a missing APK, an unknown package or an unanswered path. The tests expect null or
 * an empty name for these, not an exception.
 */
package com.misarel.av.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.misarel.av.ApkFiles;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import virusserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ScanUtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void desRoundTripsThroughBase64() throws Exception {
        byte[] encrypted = DES.encryptDES("scan report", "key12345");
        // encryptDES returns Base64 text. Decoded, the 11 bytes of "scan report" fill two 8-byte
        // DES blocks, which makes 16 bytes.
        assertEquals(16, Base64.decode(encrypted).length);
        assertEquals("scan report", DES.decryptDES(encrypted, "key12345"));
    }

    @Test
    public void md5OfFilesAndBytes() throws Exception {
        File file = new File(context.getCacheDir(), "abc");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getFileMD5(file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc".getBytes()));
        // a leading zero digit is kept
        Files.write(file.toPath(), "x15".getBytes());
        assertEquals("0e39f3f6373d84e769136923b2a7cef5", MD5.getFileMD5(file));
        // A directory cannot be read as a file, and getFileMD5 answers it with null.
        assertNull(MD5.getFileMD5(context.getCacheDir()));
    }

    @Test
    public void readsPackagesOfApkFilesAndInstalledApps() throws Exception {
        File apk = ApkFiles.make(new File(context.getCacheDir(), "a.apk"), "com.example.scanned", "dex");
        assertEquals("com.example.scanned", AppUtil.getPackageInfoOfApkFile(context, apk.getPath()).packageName);
        // A path with no file behind it gives null package info.
        assertNull(AppUtil.getPackageInfoOfApkFile(context, new File(context.getCacheDir(), "none.apk").getPath()));

        // Under Robolectric the running application is the app itself, so its own package name and
        // label are what come back.
        assertEquals("com.dalretra.ryzz.lhh", AppUtil.getPackageName(context));
        assertEquals("com.dalretra.ryzz.lhh", AppUtil.getPackageInfo(context, "com.dalretra.ryzz.lhh").packageName);
        assertEquals("FireJudge", AppUtil.getApkName(context, "com.dalretra.ryzz.lhh"));
        assertNull(AppUtil.getPackageInfo(context, "com.example.absent"));
        assertEquals("", AppUtil.getApkName(context, "com.example.absent"));
    }

    @Test
    public void getsAndPostsJson() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answers.put("/list", "body");
            server.answers.put("/api", "{\"result\":1}");

            try (InputStream in = HttpComm.get(server.url("/list"))) {
                assertEquals("body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A path the server has no answer for gives null instead of a stream.
            assertNull(HttpComm.get(server.url("/missing")));

            JSONObject answer = HttpComm.postJsonWithContainer(context, server.url("/api"), new JSONObject().put("Imei", "1"), 0);
            assertEquals(1, answer.getInt("result"));
            // postJsonWithContainer adds Platform, ApiVersion and ChannelId to the caller's own
            // fields, and the server keeps the body it was posted.
            JSONObject sent = new JSONObject(server.posted.get(0));
            assertEquals("1", sent.getString("Imei"));
            assertEquals("Android", sent.getString("Platform"));
            assertEquals("0.2", sent.getString("ApiVersion"));
            assertEquals(Constants.channelId, sent.getString("ChannelId"));

            // As with get, an unanswered path gives null rather than a JSON object.
            assertNull(HttpComm.postJsonWithContainer(context, server.url("/missing"), new JSONObject(), 0));
        }
    }
}
