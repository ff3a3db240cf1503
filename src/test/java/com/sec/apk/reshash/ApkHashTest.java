/*
 * Tests ApkHash fingerprints of apks and unpacked trees, using inputs built by TestFiles. A
 * fingerprint is 64 counters, and each item moves each counter by +1 or -1 according to one bit of
 * that item's hash. The helpers vote and city rebuild that sum here, so tests compare a real
 * fingerprint with a base apk's fingerprint plus the votes the added entries are expected to
 * bring. Other checks cover cosine closeness of similar apks, the strings dump on standard output,
 * trees named with a trailing slash, and Unity data split across files.
 */
package com.sec.apk.reshash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sec.TestFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import net.openhft.hashing.LongHashFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkHashTest {

    /**
     * Gives each test its own folders; aapt writes its manifest and t.apk into the folder it is
     * handed.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void apksDifferingInOneResourceGetCloseFingerprints() throws Exception {
        String one = TestFiles.apk(tmp.newFolder(), "One").getPath();
        int[] a = ApkHash.calApkHash(one);
        // Both apks are built from the same resource files and differ only in the label string.
        int[] b = ApkHash.calApkHash(TestFiles.apk(tmp.newFolder(), "Two").getPath());
        // the binary xml is the same in both; only the label it references differs
        assertFalse(Arrays.equals(a, b));
        assertTrue(Distance.cosine(a, b) > 0.5f);

        // getStrings prints to System.out, so the output is captured, and the real stream is
        // restored in finally even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ApkHash.getStrings(one);
        } finally {
            System.setOut(out);
        }
        // The dump resolves each reference to its value, e.g. the icon resolves to the path of its
        // plain-density file.
        assertTrue(printed.toString().contains(
                "<application label=@string/app_name=One icon=@drawable/icon=res/drawable/icon.png>"));
    }

    @Test
    public void apkWithoutResourceTableHashesItsBinaryManifestRaw() throws Exception {
        File dir = tmp.newFolder();
        TestFiles.write(new File(dir, "assets/a.txt"), "a");
        // Only assets are packaged (-A), so this apk has no resource table.
        int[] a = ApkHash.calApkHash(TestFiles.aapt(dir, " android:label=\"One\"", "-A", "assets").getPath());
        // same size, so only the raw bytes of the manifest tell the two apart
        int[] b = ApkHash.calApkHash(TestFiles.aapt(dir, " android:label=\"Two\"", "-A", "assets").getPath());
        assertFalse(Arrays.equals(a, b));
    }

    @Test
    public void hashesAnUnpackedTree() throws Exception {
        File dir = tmp.newFolder();
        for (String name : new String[] {"main.lua", "res/drawable/ic_launcher.png", "lib/a.so",
                "assets/bin/Data/unity default resources"}) {
            new File(dir, name).getParentFile().mkdirs();
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        // only the lua file's name votes: noise words, lib/ and the Unity marker are left out
        assertEquals(String.format("%016X", city("main.lua".getBytes())),
                ApkHash.hashToString(ApkHash.calApkHashFromFile(dir.getPath())));
        // A path that does not exist gives null.
        assertNull(ApkHash.calApkHashFromFile(new File(dir, "missing").getPath()));

        // a tree named with a trailing slash hashes as without it
        File tree = tmp.newFolder();
        TestFiles.write(new File(tree, "res/raw/a.txt"), "a");
        String whole = ApkHash.hashToString(ApkHash.calApkHashFromFile(tree.getPath()));
        // The result is not all zeros, which shows the file under res/raw did vote, so the slash
        // comparison below is not equal by accident.
        assertNotEquals("0000000000000000", whole);
        assertEquals(whole, ApkHash.hashToString(ApkHash.calApkHashFromFile(tree.getPath() + "/")));
    }

    @Test
    public void unityApkVotesEachDistinctObjectOnce() throws Exception {
        File marker = new File(tmp.newFolder(), "assets/bin/Data/unity default resources");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        // Hashes a folder that holds the Unity marker first, so the next apk's result shows
        // whether this run changes how later apks are hashed.
        ApkHash.calApkHashFromFile(marker.getParentFile().getParentFile().getParentFile().getPath());

        // an apk without the marker, after a Unity tree, hashes its assets whole
        File base = TestFiles.apk(tmp.newFolder(), "One");
        File plain = TestFiles.zip(tmp.newFile(), base, Map.of("assets/bin/Data/Managed/a.dll", new byte[] {1}));
        int[] expected = ApkHash.calApkHash(base.getPath());
        // Takes a copy, because expected receives the Unity votes further down.
        int[] plainExpected = expected.clone();
        // The test expects three votes for the added entry: its content (the single byte 1), its
        // name with its size 1 appended, and its name.
        vote(plainExpected, "\1", "assets/bin/Data/Managed/a.dll1", "assets/bin/Data/Managed/a.dll");
        assertArrayEquals(plainExpected, ApkHash.calApkHash(plain.getPath()));

        byte[] shared = TestFiles.unity(9, "abc", "hello");
        // shared is cut at byte 30 into two parts, which must be joined back together. level0 is
        // format 8, repeats "hello" and also holds an empty object.
        File unity = TestFiles.zip(tmp.newFile(), base, Map.of(
                "assets/bin/Data/unity default resources", new byte[0],
                "assets/bin/Data/sharedassets0.assets.split0", Arrays.copyOf(shared, 30),
                "assets/bin/Data/sharedassets0.assets.split1", Arrays.copyOfRange(shared, 30, shared.length),
                "assets/bin/Data/level0", TestFiles.unity(8, "hello", "xyz", ""),
                "assets/bin/Data/Managed/a.dll", new byte[] {1}));
        // Only the three distinct non-empty objects vote, with "hello" counted once. The marker,
        // the split parts, level0 and the dll add nothing beyond them.
        vote(expected, "abc", "hello", "xyz");
        assertArrayEquals(expected, ApkHash.calApkHash(unity.getPath()));
    }

    @Test
    public void binaryXmlThatDoesNotParseVotesOnlyItsName() throws Exception {
        File base = TestFiles.apk(tmp.newFolder(), "One");
        // the chunk header and a file size, then nothing
        byte[] cut = {3, 0, 8, 0, 0x10, 0, 0, 0};
        // The entry is 8 bytes long, so its name-and-size vote is "res/xml/cut.xml8"; no content
        // vote is expected.
        File apk = TestFiles.zip(tmp.newFile(), base, Map.of("res/xml/cut.xml", cut));
        int[] expected = ApkHash.calApkHash(base.getPath());
        vote(expected, "res/xml/cut.xml8", "res/xml/cut.xml");
        assertArrayEquals(expected, ApkHash.calApkHash(apk.getPath()));
    }

    private static void vote(int[] counters, String... items) throws Exception {
        for (String item : items) {
            long bits = city(item.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 64; i++) {
                // bits >>> i & 1 parses as (bits >>> i) & 1, which takes bit i counting from the
                // lowest. A set bit adds 1 to the counter and a clear bit subtracts 1.
                counters[i] += (bits >>> i & 1) == 1 ? 1 : -1;
            }
        }
    }

    /** CityHash64 of the MD5 of the data, leading zero bytes dropped, as ApkHash folds it. */
    private static long city(byte[] data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
        int zeros = 0;
        // Skips the leading zero bytes of the 16-byte digest, so a digest that starts with two
        // zero bytes is hashed from its third byte.
        while (md5[zeros] == 0) {
            zeros++;
        }
        return LongHashFunction.city_1_1().hashBytes(Arrays.copyOfRange(md5, zeros, md5.length));
    }
}
