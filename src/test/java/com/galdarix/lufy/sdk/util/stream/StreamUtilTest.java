/*
 * Checks that StreamUtil.toByteArray returns every byte of a 100000-byte file while reading it in
 * buffers smaller than the whole file.
 */
package com.galdarix.lufy.sdk.util.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesALargeFileInChunks() throws Exception {
        File file = tmp.newFile();
        byte[] data = new byte[100000];
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(data);
        Files.write(file.toPath(), data);
        int[] largestRead = {0};
        FileInputStream in = new FileInputStream(file) {
            @Override
            public int read(byte[] b) throws IOException {
                // Records the largest buffer passed to read(byte[]) to show that the copy works in
                // chunks.
                largestRead[0] = Math.max(largestRead[0], b.length);
                return super.read(b);
            }
        };
        assertArrayEquals(data, StreamUtil.toByteArray(in));
        assertTrue(largestRead[0] < data.length);
    }
}
