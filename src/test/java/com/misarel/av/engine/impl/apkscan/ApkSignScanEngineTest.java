package com.misarel.av.engine.impl.apkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.misarel.av.ApkFiles;
import com.misarel.av.engine.IScanner;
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
    private static final String VIRUS_DEX = "virus dex";

    private Context context;
    private ApkSignScanEngine engine;
    /** Verdicts of the engine's DexScanner by APK name, in scan order. */
    private final Map<String, Integer> verdicts = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        engine = ApkSignScanEngine.getInstance(context);
        File storage = new File(Utility.getExternalStoragePath());
        ApkFiles.make(new File(storage, "a.apk"), "com.example.infected", VIRUS_DEX);
        ApkFiles.make(new File(storage, "Download/deep/b.APK"), "com.example.clean", "clean dex");
        ApkFiles.make(new File(storage, "Download/c.apk"), "com.example.nodex", null);
        Files.write(new File(storage, "Download/broken.apk").toPath(), "not a zip".getBytes());
        Files.write(new File(storage, "notes.txt").toPath(), "not an apk".getBytes());
        Files.write(new File(context.getFilesDir(), DexScanner.VIRUS_FILE).toPath(),
                ("0123\n" + MD5.getMD5(VIRUS_DEX.getBytes(StandardCharsets.UTF_8)) + "\n").getBytes());
    }

    /** Runs a full scan with the engine's scanner wrapped so that its verdicts are recorded. */
    private void scan(boolean cancelAtFirst) {
        IScanner dex = engine.getScanners()[0];
        engine.getScanners()[0] = new IScanner() {
            public int scan(Context c, ScanItem item) {
                assertTrue(engine.isScanning());
                verdicts.put(item.getApkName(), dex.scan(c, item));
                if (cancelAtFirst) {
                    engine.cancelScan(c);
                }
                return verdicts.get(item.getApkName());
            }

            public int update(Context c) {
                return dex.update(c);
            }
        };
        try {
            engine.executeScan(context);
        } finally {
            engine.getScanners()[0] = dex;
        }
    }

    @Test
    public void scansEveryApkUnderExternalStorage() {
        scan(false);

        assertEquals(Map.of("a.apk", 1, "b.APK", 0, "c.apk", 0), verdicts);
        assertEquals(3, engine.getTotalScanNumber(context));
        assertEquals(3, engine.getCurrentScanIndex(context));
        assertTrue(verdicts.containsKey(engine.getCurrentScanItem(context).getApkName()));
        assertFalse(engine.isScanning());
    }

    @Test
    public void cancelStopsTheScan() {
        scan(true);

        assertEquals(1, verdicts.size());
        assertEquals(3, engine.getTotalScanNumber(context));
        assertEquals(1, engine.getCurrentScanIndex(context));
        assertFalse(engine.isScanning());

        // a new scan starts over
        verdicts.clear();
        scan(false);
        assertEquals(3, verdicts.size());
    }

    @Test
    public void updatesVirusListFromServer() throws Exception {
        new File(context.getFilesDir(), DexScanner.VIRUS_FILE).delete();
        File apk = ApkFiles.make(new File(context.getCacheDir(), "x.apk"), "com.example.infected", VIRUS_DEX);
        PackageInfo info = AppUtil.getPackageInfoOfApkFile(context, apk.getPath());
        info.applicationInfo.publicSourceDir = apk.getPath();
        ScanItem infected = new ScanItem(info);
        String shippedUrl = Constants.virusListUrl;
        try (LocalServer server = new LocalServer()) {
            Constants.virusListUrl = server.url("/virus_list");
            assertEquals(0, engine.executeScan(context, infected));

            server.answers.put("/virus_list", MD5.getMD5(VIRUS_DEX.getBytes(StandardCharsets.UTF_8)) + "\n");
            assertEquals(1, engine.updateVirusFile(context));
            assertEquals(1, engine.executeScan(context, infected));

            // a failed update keeps the list it had
            server.answers.clear();
            assertEquals(-1, engine.updateVirusFile(context));
            assertEquals(1, engine.executeScan(context, infected));
        } finally {
            Constants.virusListUrl = shippedUrl;
        }
    }
}
