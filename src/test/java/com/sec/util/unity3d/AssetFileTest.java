/*
 * Checks that AssetFile loads its object path table and streams object data from a plain file,
 * from a file split into parts, and from a zip entry, in both table layouts the test names give
 * (format 9 after the header, format 8 at the end), and that a truncated file fails to load with
 * IOException.
 */
package com.sec.util.unity3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sec.TestFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsFormat9TablesAfterTheHeaderFromAPathOrItsSplitParts() throws IOException {
        byte[] asset = TestFiles.unity(9, "abc", "", "hello");
        File whole = tmp.newFile();
        Files.write(whole.toPath(), asset);
        File part0 = tmp.newFile();
        File part1 = tmp.newFile();
        // The cut at byte 50 splits the asset in two, so the list of parts must be read as one
        // continuous stream.
        Files.write(part0.toPath(), Arrays.copyOf(asset, 50));
        Files.write(part1.toPath(), Arrays.copyOfRange(asset, 50, asset.length));

        for (AssetFile file : Arrays.asList(new AssetFile(whole.getPath()),
                new AssetFile(Arrays.asList(part0.getPath(), part1.getPath())))) {
            file.load();
            // There are three objects of 3, 0 and 5 bytes, and the empty one still gets a path
            // entry.
            assertEquals(Arrays.asList(3, 0, 5), lengths(file.getPaths()));
            // The data of all objects run back to back, and the empty object adds nothing.
            assertEquals("abchello", new String(file.getInputStream().readAllBytes()));
        }
    }

    @Test
    public void readsFormat8TablesAtTheEndFromZipEntries() throws IOException {
        File zipFile = TestFiles.zip(tmp.newFile(), null, Map.of("level0", TestFiles.unity(8, "xy", "hello")));
        try (ZipFile zip = new ZipFile(zipFile)) {
            AssetFile file = new AssetFile(zip, zip.getEntry("level0"));
            file.load();
            assertEquals(Arrays.asList(2, 5), lengths(file.getPaths()));
            // the stream is opened again at the objects' data, after the header
            byte[] data = new byte[7];
            // The 7 bytes are 2 + 5, the data of the two objects end to end.
            assertEquals(7, file.getInputStream().readNBytes(data, 0, 7));
            assertArrayEquals("xyhello".getBytes(), data);
        }
    }

    @Test
    public void failsOnAFileCutShort() throws IOException {
        File cut = tmp.newFile();
        Files.write(cut.toPath(), Arrays.copyOf(TestFiles.unity(9, "abc"), 40));
        // Forty bytes keep only part of the asset, so load must throw rather than return partial
        // tables.
        assertThrows(IOException.class, () -> new AssetFile(cut.getPath()).load());
    }

    private static List<Integer> lengths(List<ObjectPath> paths) {
        return paths.stream().map(ObjectPath::getLength).collect(Collectors.toList());
    }
}
