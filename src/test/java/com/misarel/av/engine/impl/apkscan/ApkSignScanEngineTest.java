/*
 * Runs ApkSignScanEngine over apks written to external storage and checks the verdicts posted to
 * its Handler, its progress counters, cancelling, and virus-list updates. setUp writes an infected
 * apk whose dex MD5 is in the local list, a clean one in a nested directory with an upper-case
 * extension, one without classes.dex, a non-zip ".apk" and a text file. Only the three readable
 * apks are expected to be scanned. The Handler records each message as it is sent, so the
 * assertions can run right after executeScan returns.
 */
package com.misarel.av.engine.impl.apkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.misarel.av.ApkFiles;
import com.misarel.av.engine.ScanItem;
import com.misarel.av.util.AppUtil;
import com.misarel.av.util.Constants;
import com.misarel.av.util.MD5;
import com.misarel.av.util.Utility;
import com.secneo.secdroid.engine.impl.apkscan.DexScanner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import virusserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ApkSignScanEngineTest {
    /**
     * The dex content whose MD5 goes into the virus list, so an apk carrying it scans as 1.
     */
    private static final String VIRUS_DEX = "virus dex";

    private Context context;
    private ApkSignScanEngine engine;
    /** Verdicts the engine sends to its Handler, "package name, APK file name" to state, in scan order. */
    private final Map<String, Integer> verdicts = new LinkedHashMap<>();
    /**
     * When set, the Handler cancels the scan on the first verdict it receives.
     */
    private boolean cancelAtFirst;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        engine = ApkSignScanEngine.getInstance(context);
        // the caller's Handler, taking each message as the engine sends it
        engine.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                assertEquals(ApkSignScanEngine.MSG_AFTER_SCAN, msg.what);
                // Each verdict must arrive while the engine still reports that it is scanning.
                assertTrue(engine.isScanning());
                Bundle data = msg.getData();
                verdicts.put(data.getString("name") + ", " + new File(data.getString("filePath")).getName(),
                        data.getInt("state"));
                if (cancelAtFirst) {
                    engine.cancelScan(context);
                }
                return true;
            }
        });
        File storage = new File(Utility.getExternalStoragePath());
        ApkFiles.make(new File(storage, "a.apk"), "com.example.infected", VIRUS_DEX);
        ApkFiles.make(new File(storage, "Download/deep/b.APK"), "com.example.clean", "clean dex");
        ApkFiles.make(new File(storage, "Download/c.apk"), "com.example.nodex", null);
        // broken.apk is not a zip and notes.txt lacks the apk extension, so neither should produce
        // a verdict.
        Files.write(new File(storage, "Download/broken.apk").toPath(), "not a zip".getBytes());
        Files.write(new File(storage, "notes.txt").toPath(), "not an apk".getBytes());
        // The list puts a line that is not this MD5 before the infected dex's MD5, so matching
        // must read past the first line.
        Files.write(new File(context.getFilesDir(), DexScanner.VIRUS_FILE).toPath(),
                ("0123\n" + MD5.getMD5(VIRUS_DEX.getBytes(StandardCharsets.UTF_8)) + "\n").getBytes());
    }

    @Test
    public void scansEveryApkUnderExternalStorage() {
        engine.executeScan(context);

        // Map equality ignores order, so this checks the verdict set: infected 1, clean 0, no-dex
        // 0.
        assertEquals(Map.of("com.example.infected, a.apk", 1, "com.example.clean, b.APK", 0,
                "com.example.nodex, c.apk", 0), verdicts);
        assertEquals(3, engine.getTotalScanNumber(context));
        // The index ends equal to the total because all 3 readable apks were scanned.
        assertEquals(3, engine.getCurrentScanIndex(context));
        ScanItem last = engine.getCurrentScanItem(context);
        assertTrue(verdicts.containsKey(last.getPackageName() + ", " + last.getApkName()));
        assertFalse(engine.isScanning());
    }

    @Test
    public void cancelStopsTheScan() {
        cancelAtFirst = true;
        engine.executeScan(context);

        // Cancelling from inside the first verdict stops after one item: index 1 of 3, with the
        // scanning flag cleared.
        assertEquals(1, verdicts.size());
        assertEquals(3, engine.getTotalScanNumber(context));
        assertEquals(1, engine.getCurrentScanIndex(context));
        assertFalse(engine.isScanning());

        // a new scan starts over
        verdicts.clear();
        cancelAtFirst = false;
        engine.executeScan(context);
        assertEquals(3, verdicts.size());
    }

    @Test
    public void updatesVirusListFromServer() throws Exception {
        // Without a list, the first scan of the infected apk returns 0.
        new File(context.getFilesDir(), DexScanner.VIRUS_FILE).delete();
        File apk = ApkFiles.make(new File(context.getCacheDir(), "x.apk"), "com.example.infected", VIRUS_DEX);
        PackageInfo info = AppUtil.getPackageInfoOfApkFile(context, apk.getPath());
        info.applicationInfo.publicSourceDir = apk.getPath();
        ScanItem infected = new ScanItem(info);
        // The shipped URL is saved and restored in finally so later tests see it unchanged.
        String shippedUrl = Constants.virusListUrl;
        try (LocalServer server = new LocalServer()) {
            Constants.virusListUrl = server.url("/virus_list");
            assertEquals(0, engine.executeScan(context, infected));

            server.answers.put("/virus_list", MD5.getMD5(VIRUS_DEX.getBytes(StandardCharsets.UTF_8)) + "\n");
            // A successful download returns 1, and the same apk now scans as infected.
            assertEquals(1, engine.updateVirusFile(context));
            assertEquals(1, engine.executeScan(context, infected));

            // a failed update keeps the list it had
            server.answers.clear();
            // With no answer for /virus_list, the update returns -1.
            assertEquals(-1, engine.updateVirusFile(context));
            assertEquals(1, engine.executeScan(context, infected));
        } finally {
            Constants.virusListUrl = shippedUrl;
        }
    }
}
