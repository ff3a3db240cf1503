package com.sec.util.axml;

import com.sec.util.hash.Md5Hash;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * Reads an Android binary XML file whose first 4 bytes (the 0x00080003 chunk header) have already
 * been read, and hashes each element as one line of text: "<name attr=value ...>". References
 * are written through the resource table as "@type/name=value", so that the line does not
 * depend on the numbers aapt gave the resources.
 */
public class AXmlResourceParser {

    private static final int START_ELEMENT = 0x0102;
    private static final int TYPE_REFERENCE = 0x01;

    private final ExtDataInput in;
    private final Map<Integer, ResContent> resIndex;

    public AXmlResourceParser(InputStream in, Map<Integer, ResContent> resIndex) {
        this.in = new ExtDataInput(new LEDataInputStream(in));
        this.resIndex = resIndex;
    }

    /** Prints each element's line and returns the MD5 of each, in document order. */
    public List<BitSet> parse() throws IOException {
        List<BitSet> hashes = new ArrayList<BitSet>();
        int end = in.readInt() - 4; // the file size counts the header read before
        String[] strings = in.readStringPool();
        while (in.position() < end) {
            int start = in.position();
            int head = in.readInt();
            int size = in.readInt();
            if ((head & 0xffff) == START_ELEMENT) {
                int attributes = start + (head >>> 16);
                in.skipTo(attributes + 4); // the namespace
                StringBuilder line = new StringBuilder("<").append(strings[in.readInt()]);
                attributes += in.readShort() & 0xffff;
                int attributeSize = in.readShort() & 0xffff;
                int count = in.readShort() & 0xffff;
                for (int i = 0; i < count; i++) {
                    in.skipTo(attributes + i * attributeSize + 4); // after the namespace
                    String name = strings[in.readInt()];
                    int raw = in.readInt();
                    int dataType = in.readInt() >>> 24; // after the value's size and res0
                    int data = in.readInt();
                    line.append(' ').append(name).append('=').append(value(strings, raw, dataType, data));
                }
                line.append('>');
                System.out.println(line);
                hashes.add(Md5Hash.hash128(line.toString()));
            }
            in.skipTo(start + size);
        }
        return hashes;
    }

    private String value(String[] strings, int raw, int dataType, int data) {
        if (raw >= 0) {
            return strings[raw];
        }
        if (dataType == TYPE_REFERENCE) {
            ResContent content = resIndex.get(data);
            // references outside the apk, such as the framework's, keep their number
            return content != null ? content.toString() : "@" + Integer.toHexString(data);
        }
        return String.valueOf(data);
    }
}
