/*
 * Checks the similarity and distance measures of Distance on small worked inputs, and that the
 * vector measures reject inputs of unequal length with an IOException.
 */
package com.sec.apk.reshash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.BitSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {

    @Test
    public void comparesTwoFingerprints() throws IOException {
        int[] a = {3, 0, 4, 1};
        int[] b = {3, 0, 4, 0};
        assertEquals(1f, Distance.cosine(a, a), 1e-6f);
        // The dot product is 9+16 = 25 and the norms are sqrt(26) and sqrt(25), so the expected
        // cosine is 25/sqrt(650).
        assertEquals(25f / (float) Math.sqrt(26 * 25), Distance.cosine(a, b), 1e-6f);
        assertEquals(0f, Distance.cosine(a, new int[4]), 0f);
        // opposite directions are clamped to 0
        assertEquals(0f, Distance.cosine(new int[] {1, 0}, new int[] {-1, 0}), 0f);

        // The hex digits b (1011) and 0 (0000) differ in three bits.
        assertEquals(3, Distance.hamming("b", "0"));
        assertEquals(0, Distance.hamming("ff00", "ff00"));

        BitSet x = new BitSet(64);
        BitSet y = new BitSet(64);
        x.set(1);
        x.set(5);
        y.set(5);
        y.set(63);
        // The two sets differ at bits 1 and 63, while bit 5 is set in both.
        assertEquals(2, Distance.hamming(x, y));

        assertEquals(1f, Distance.pearson(new int[] {1, 2, 3}, new int[] {2, 4, 6}), 1e-6f);
        // A fully negative correlation is expected to come out as 0, not -1.
        assertEquals(0f, Distance.pearson(new int[] {1, 2, 3}, new int[] {3, 2, 1}), 0f);
    }

    @Test
    public void refusesVotesOfUnequalLength() {
        assertThrows(IOException.class, () -> Distance.cosine(new int[2], new int[3]));
        assertThrows(IOException.class, () -> Distance.pearson(new int[2], new int[3]));
    }
}
