package com.sec.util.hash;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;

/**
 * MD5 digests as 128-bit BitSets. The digest is read as one big-endian number: bit i is bit i % 8
 * of byte 15 - i / 8, the order that ApkHash.toByteArray turns back into bytes.
 */
public class Md5Hash {

    public static BitSet hash128(String text) {
        MessageDigest md5 = md5();
        md5.update(text.getBytes(StandardCharsets.UTF_8));
        return toBits(md5.digest());
    }

    /** Digests the rest of the stream; the stream stays open. */
    public static BitSet hash128(InputStream in) {
        return hash128(in, Integer.MAX_VALUE);
    }

    /** Digests the next length bytes of the stream, or fewer where it ends first. */
    public static BitSet hash128(InputStream in, int length) {
        MessageDigest md5 = md5();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while (length > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, length))) != -1) {
                md5.update(buffer, 0, n);
                length -= n;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return toBits(md5.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BitSet toBits(byte[] digest) {
        byte[] reversed = new byte[digest.length];
        for (int i = 0; i < digest.length; i++) {
            reversed[i] = digest[digest.length - 1 - i];
        }
        return BitSet.valueOf(reversed);
    }
}
