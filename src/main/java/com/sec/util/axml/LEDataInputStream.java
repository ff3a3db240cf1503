/*
 * Reads values in little-endian order by letting a DataInputStream read them big-endian and then
 * reversing the bytes of each result. Single bytes, booleans and byte arrays pass straight through
 * because byte order does not apply to them. Float and double go through readInt and readLong, so
 * they get the same reversal.
 */
package com.sec.util.axml;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInput over a stream in little-endian byte order, the order of Android's binary XML and
 * resource tables. It reads no byte ahead of what is asked for.
 */
public class LEDataInputStream implements DataInput {

    private final DataInputStream in;

    public LEDataInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public void readFully(byte[] b) throws IOException {
        in.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return in.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public short readShort() throws IOException {
        // For example, the bytes 0x34 0x12 are read big-endian as 0x3412, and reversing them gives
        // 0x1234.
        return Short.reverseBytes(in.readShort());
    }

    public int readUnsignedShort() throws IOException {
        // The mask turns the signed short into 0..65535. The bytes 0xFF 0xFF give -1 as a short
        // and 65535 here.
        return readShort() & 0xffff;
    }

    public char readChar() throws IOException {
        return Character.reverseBytes(in.readChar());
    }

    public int readInt() throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    public long readLong() throws IOException {
        return Long.reverseBytes(in.readLong());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @SuppressWarnings("deprecation")
    public String readLine() throws IOException {
        return in.readLine();
    }

    /** The length before the modified UTF-8 bytes is little-endian too. */
    public String readUTF() throws IOException {
        // Passing this rather than in sends the two-byte length through readUnsignedShort above.
        // Passing in would read that length big-endian.
        return DataInputStream.readUTF(this);
    }
}
