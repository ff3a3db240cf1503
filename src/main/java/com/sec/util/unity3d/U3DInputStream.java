/*
 * Reads single bytes, 32- and 64-bit integers and fixed-width null-terminated ASCII strings from a
 * wrapped InputStream, counting the bytes taken in offset. Byte order starts big-endian and can be
 * switched at any time; it affects only readInt and readLong. Each read or skip throws IOException
 * when the stream ends before enough bytes arrive. Bytes read directly from the stream returned by
 * getInputStream are not counted.
 */
package com.sec.util.unity3d;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class U3DInputStream {

    private InputStream in;
    /**
     * Counts bytes consumed through this wrapper's methods since it was built, which callers use
     * to compute skip distances.
     */
    private int offset = 0;
    private boolean littleEndian = false;

    /* Initializer */
    public U3DInputStream(InputStream in) {
        this.in = in;
    }

    public InputStream getInputStream() {
        return in;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }
    
    public byte readByte() throws IOException {
        int b1 = in.read();

        if (b1 == -1) {
            throw new IOException("InputStream doesn't have enough bytes.");
        }
        // offset加算
        offset += 1;
        return (byte) b1;
    }
    
    public int readInt() throws IOException {
        int b[] = new int[4];
        b[0] = in.read();
        b[1] = in.read();
        b[2] = in.read();
        b[3] = in.read();

        // read returns -1 at end of stream and 0 to 255 otherwise, so the OR is negative exactly
        // when any byte is missing; offset is left unchanged then.
        if ((b[0] | b[1] | b[2] | b[3]) < 0) {
            throw new IOException("InputStream doesn't have enough bytes.");
        }
        // offset加算
        offset += Integer.BYTES;

        int value = 0;

        // Example: bytes 01 02 03 04 give 0x04030201 when little-endian and 0x01020304 when
        // big-endian.
        if (littleEndian) {
            value =
                (b[0] & 0xff)
                | (b[1] & 0xff) << 8
                | (b[2] & 0xff) << 16
                | (b[3] & 0xff) << 24;
        } else {
            value =
                (b[3] & 0xff)
                | (b[2] & 0xff) << 8
                | (b[1] & 0xff) << 16
                | (b[0] & 0xff) << 24;
        }

        return value;
    }

    public long readLong()  throws IOException {
        int b[] = new int[8];
        b[0] = in.read();
        b[1] = in.read();
        b[2] = in.read();
        b[3] = in.read();
        b[4] = in.read();
        b[5] = in.read();
        b[6] = in.read();
        b[7] = in.read();

        if ((b[0] | b[1] | b[2] | b[3] | b[4] | b[5] | b[6] | b[7]) < 0) {
            throw new IOException("InputStream doesn't have enough bytes.");
        }
        // offset加算
        offset += Long.BYTES;

        long value = 0;
        // Same layout as readInt over eight bytes; each byte is widened to long before shifting so
        // shifts of 32 or more keep their bits.
        if (littleEndian) {
            value =
                (long) (b[0] & 0xff)
                | (long) (b[1] & 0xff) << 8
                | (long) (b[2] & 0xff) << 16
                | (long) (b[3] & 0xff) << 24
                | (long) (b[4] & 0xff) << 32
                | (long) (b[5] & 0xff) << 40
                | (long) (b[6] & 0xff) << 48
                | (long) (b[7] & 0xff) << 56;
        } else {
            value =
                (long) (b[7] & 0xff)
                | (long) (b[6] & 0xff) << 8
                | (long) (b[5] & 0xff) << 16
                | (long) (b[4] & 0xff) << 24
                | (long) (b[3] & 0xff) << 32
                | (long) (b[2] & 0xff) << 40
                | (long) (b[1] & 0xff) << 48
                | (long) (b[0] & 0xff) << 56;
        }

        return value;
    }
    
    /**
     * Consumes up to nLength bytes, stopping after the first zero byte, which is consumed and
     * counted but not returned; e.g. nLength 8 over "abc\0..." reads 4 bytes, adds 4 to offset and
     * returns "abc". Without a zero all nLength bytes are taken.
     */
    public String readStringNull(int nLength) throws IOException {
        byte b[] = new byte[nLength];
        int i;
        // コピー
        for (i = 0; i < b.length; i++) {
            byte b1 = this.readByte();
            // ヌル文字で終端
            if (b1 == 0) break;
            if (b1 == 255) {
                throw new IOException("InputStream doesn't have enough bytes.");
            }
            b[i] = b1;
        }
        
        return new String(b, 0, i, Charset.forName("ASCII"));
    }
    
    public void setBigEndian() {
        this.littleEndian = false;
    }

    public void setLittleEndian() {
        this.littleEndian = true;
    }

    public void skipByte(int length) throws IOException {
        long total = 0;
        long cur = 0;

        // skip() may skip fewer bytes than requested, so repeat until done
        while ((total < length) && ((cur = in.skip(length - total)) != 0)) {
            total += cur;
        }

        // The loop also stops when skip returns 0, so a short stream ends here; offset grows only
        // after the full length is skipped.
        if (total < length) {
            throw new IOException("InputStream doesn't have enough bytes.");
        }
        // offset加算
        offset += length;
    }

}
