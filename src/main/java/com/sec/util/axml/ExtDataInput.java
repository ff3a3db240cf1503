package com.sec.util.axml;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The reads that the binary XML and resource table decoders need. It counts the bytes it has
 * read, so that they can find chunks by their offsets.
 */
public class ExtDataInput {

    private static final int UTF8_FLAG = 0x100;

    private final DataInput in;
    private int position = 0;

    public ExtDataInput(DataInput in) {
        this.in = in;
    }

    public int position() {
        return position;
    }

    public int readInt() throws IOException {
        position += 4;
        return in.readInt();
    }

    public short readShort() throws IOException {
        position += 2;
        return in.readShort();
    }

    public byte readByte() throws IOException {
        position += 1;
        return in.readByte();
    }

    public int[] readIntArray(int length) throws IOException {
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = readInt();
        }
        return array;
    }

    public void readFully(byte[] b) throws IOException {
        in.readFully(b);
        position += b.length;
    }

    /** Moves on to the given position; the stream's end before it throws EOFException. */
    public void skipTo(int target) throws IOException {
        readFully(new byte[target - position]);
    }

    /**
     * Reads a whole string pool chunk (type 0x0001), header included, and returns its strings.
     * Styles are skipped.
     */
    public String[] readStringPool() throws IOException {
        int start = position;
        readInt(); // type and header size
        int size = readInt();
        int count = readInt();
        int styleCount = readInt();
        int flags = readInt();
        int stringsStart = readInt();
        int stylesStart = readInt();
        int[] offsets = readIntArray(count);
        String[] strings = new String[count];
        if (count > 0) {
            skipTo(start + stringsStart);
            byte[] data = new byte[(styleCount > 0 ? stylesStart : size) - stringsStart];
            readFully(data);
            for (int i = 0; i < count; i++) {
                strings[i] = decodeString(data, offsets[i], (flags & UTF8_FLAG) != 0);
            }
        }
        skipTo(start + size);
        return strings;
    }

    private static String decodeString(byte[] data, int offset, boolean utf8) {
        if (utf8) {
            // the length in characters, then in bytes, each one byte or two with the top bit set
            offset += (data[offset] & 0x80) != 0 ? 2 : 1;
            int length = data[offset] & 0xff;
            if ((length & 0x80) != 0) {
                length = (length & 0x7f) << 8 | data[++offset] & 0xff;
            }
            return new String(data, offset + 1, length, StandardCharsets.UTF_8);
        }
        // the length in 16-bit units, one unit or two with the top bit set
        int length = unit(data, offset);
        if ((length & 0x8000) != 0) {
            length = (length & 0x7fff) << 16 | unit(data, offset + 2);
            offset += 2;
        }
        return new String(data, offset + 2, length * 2, StandardCharsets.UTF_16LE);
    }

    private static int unit(byte[] data, int offset) {
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
    }
}
