/*
 * Checks two ways of copying an APK's icon into a file, and the list of icon paths that IconPath
 * reads from the APK's resource table. The APK is aapt's output with its resources.arsc rewritten
 * to an older package header that is 4 bytes shorter. Each check then reads back whether the plain
 * icon or the hdpi icon was written. A plain zip and a missing path show the failure cases: the
 * readers return false, no path list comes back, and no output file is created.
 */
package com.misarel.av.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sec.TestFiles;
import com.sec.util.common.IconPath;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadIconTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheLauncherIcon() throws Exception {
        File aapt = TestFiles.apk(tmp.newFolder(), "One");
        byte[] table;
        try (ZipFile zip = new ZipFile(aapt)) {
            table = zip.getInputStream(zip.getEntry("resources.arsc")).readAllBytes();
        }
        // The zip is built from the aapt APK, with the resources.arsc entry replaced by the table
        // whose package header was cut to 284 bytes.
        String apk = TestFiles.zip(tmp.newFile(), aapt, Map.of("resources.arsc", olderPackageHeader(table))).getPath();
        File out = tmp.newFile();
        // aapt files the density icons under drawable-mdpi-v4 and drawable-hdpi-v4, which the
        // fixed paths miss, so the plain drawable is the one found
        assertTrue(ReadIcon.getIconFromApk2Path(apk, out.getPath()));
        assertEquals("plain", new String(Files.readAllBytes(out.toPath())));

        // IconPath puts the hdpi file first in the list, and the second reader writes that first
        // file, whose content is the text hdpi.
        assertEquals(Arrays.asList("res/drawable-hdpi-v4/icon.png", "res/drawable-mdpi-v4/icon.png",
                "res/drawable/icon.png"), IconPath.getIconPath(apk));
        assertTrue(ReadIcon.getIconFromApk2Path2(apk, out.getPath(), null));
        assertEquals("hdpi", new String(Files.readAllBytes(out.toPath())));
    }

    /**
     * pxb's ArscParser reads the 284-byte package header that older aapt wrote: this drops the
     * last field (typeIdOffset) of the 288-byte one that this aapt writes.
     */
    private static byte[] olderPackageHeader(byte[] table) {
        ByteBuffer in = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        // The table header is 12 bytes, and the global string pool that follows it stores its
        // chunk size at offset 16. A 100-byte pool therefore puts the package chunk at offset 112.
        int pkg = 12 + in.getInt(16); // after the table header and the value strings
        ByteBuffer out = ByteBuffer.allocate(table.length - 4).order(ByteOrder.LITTLE_ENDIAN);
        // Copies everything up to the end of the shorter header, then skips the 4 bytes of the
        // dropped last field.
        out.put(table, 0, pkg + 284).put(table, pkg + 288, table.length - pkg - 288);
        // Fixes the three sizes the cut changes: the whole table's size at offset 4, the package
        // header size at pkg+2 and the package chunk size at pkg+4.
        out.putInt(4, table.length - 4).putShort(pkg + 2, (short) 284).putInt(pkg + 4, in.getInt(pkg + 4) - 4);
        // The type and key string pool offsets at pkg+268 and pkg+276 count from the package
        // start, so both move 4 bytes closer.
        out.putInt(pkg + 268, in.getInt(pkg + 268) - 4).putInt(pkg + 276, in.getInt(pkg + 276) - 4);
        return out.array();
    }

    @Test
    public void findsNoIconOutsideAnApk() throws Exception {
        String zip = TestFiles.zip(tmp.newFile(), null, Map.of("a.txt", new byte[] {1})).getPath();
        String out = new File(tmp.getRoot(), "icon.png").getPath();
        assertFalse(ReadIcon.getIconFromApk2Path(zip, out));
        assertNull(IconPath.getIconPath(zip));
        assertFalse(ReadIcon.getIconFromApk2Path2(zip, out, null));
        // A path with no file behind it also returns false rather than throwing.
        assertFalse(ReadIcon.getIconFromApk2Path2(new File(tmp.getRoot(), "missing.apk").getPath(), out, null));
        assertFalse(new File(out).exists());
    }
}
