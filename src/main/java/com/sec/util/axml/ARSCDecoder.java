/*
 * Walks the resource table's chunks in order and tracks a byte position, so each chunk can be
 * skipped by its declared size. decode reads the global value string pool once, then passes each
 * package chunk to readPackage. readPackage reads that package's type and key string pools and
 * fills the shared index from its type chunks. Ids are rebuilt from the package, type and entry
 * index. Only simple values are kept; complex entries such as styles get a null value.
 */
package com.sec.util.axml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes resources.arsc into resource id -> type, name and value. Where a resource has several
 * configurations, the first one in the table (the default one, as aapt writes it) is kept.
 */
public class ARSCDecoder {

    private static final int PACKAGE_TYPE = 0x0200;
    private static final int TABLE_TYPE_TYPE = 0x0201;
    private static final int NO_ENTRY = -1;
    private static final int FLAG_COMPLEX = 0x0001;
    private static final int TYPE_STRING = 0x03;

    public static Map<Integer, ResContent> decode(InputStream stream) throws IOException {
        ExtDataInput in = new ExtDataInput(new LEDataInputStream(stream));
        Map<Integer, ResContent> index = new HashMap<Integer, ResContent>();
        in.readInt(); // table type 0x0002 and its header size
        int size = in.readInt();
        in.readInt(); // package count
        String[] values = in.readStringPool();
        // Chunks are read up to the total size declared in the table header, and chunk types that
        // are not recognised are skipped whole.
        while (in.position() < size) {
            int start = in.position();
            int head = in.readInt();
            int chunkSize = in.readInt();
            // In little-endian order the first word holds the chunk type in its low 16 bits and
            // the header size in its high 16 bits.
            if ((head & 0xffff) == PACKAGE_TYPE) {
                readPackage(in, start, start + chunkSize, values, index);
            }
            in.skipTo(start + chunkSize);
        }
        return index;
    }

    private static void readPackage(ExtDataInput in, int start, int end, String[] values,
            Map<Integer, ResContent> index) throws IOException {
        int id = in.readInt();
        // 268 bytes is 8 of chunk header, 4 of id and 256 of name.
        in.skipTo(start + 268); // the package name, 128 UTF-16 units
        int typeStrings = in.readInt();
        in.readInt(); // last public type
        int keyStrings = in.readInt();
        // The string pool offsets in the package header are relative to the chunk start, so each
        // seek adds start.
        in.skipTo(start + typeStrings);
        String[] types = in.readStringPool();
        in.skipTo(start + keyStrings);
        String[] keys = in.readStringPool();
        while (in.position() < end) {
            int chunk = in.position();
            int head = in.readInt();
            int size = in.readInt();
            if ((head & 0xffff) == TABLE_TYPE_TYPE) {
                int typeId = in.readByte() & 0xff;
                in.readByte(); // flags
                in.readShort(); // reserved
                int entryCount = in.readInt();
                int entriesStart = in.readInt();
                // The header size, taken from the high 16 bits, marks where the offset array
                // begins, so the configuration is skipped whatever its length.
                in.skipTo(chunk + (head >>> 16)); // the configuration
                int[] offsets = in.readIntArray(entryCount);
                for (int i = 0; i < entryCount; i++) {
                    if (offsets[i] == NO_ENTRY) {
                        continue;
                    }
                    in.skipTo(chunk + entriesStart + offsets[i]);
                    // The entry's first word holds its size in the low half and its flags in the
                    // high half.
                    int flags = in.readInt() >>> 16; // after the entry's size
                    String key = keys[in.readInt()];
                    String value = null;
                    if ((flags & FLAG_COMPLEX) == 0) {
                        int dataType = in.readInt() >>> 24; // after the value's size and res0
                        int data = in.readInt();
                        value = dataType == TYPE_STRING ? values[data] : String.valueOf(data);
                    }
                    // Ids take the form 0xPPTTEEEE; e.g. package 0x7f, type 2 and entry 5 give
                    // 0x7f020005. Type ids start at 1, hence typeId - 1 into the types array.
                    index.putIfAbsent(id << 24 | typeId << 16 | i,
                            new ResContent(types[typeId - 1], key, value));
                }
            }
            in.skipTo(chunk + size);
        }
    }
}
