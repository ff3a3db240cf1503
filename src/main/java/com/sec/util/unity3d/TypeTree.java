package com.sec.util.unity3d;

import java.io.IOException;

/**
 * The type table of a Unity serialized file: the engine version, the target platform, then each
 * class id with its tree of fields. It is read only to get past it to the object table.
 */
public class TypeTree {

    private int format;

    public void setFormat(int format) {
        this.format = format;
    }

    public void read(U3DInputStream in) throws IOException {
        if (format >= 7) {
            in.readStringNull(255); // engine version
        }
        if (format >= 8) {
            in.readInt(); // target platform
        }
        int classes = in.readInt();
        for (int i = 0; i < classes; i++) {
            in.readInt(); // class id
            readField(in);
        }
        if (format >= 7) {
            in.readInt(); // before the object table
        }
    }

    private void readField(U3DInputStream in) throws IOException {
        in.readStringNull(255); // type
        in.readStringNull(255); // name
        in.skipByte(20); // size, index, array flag, version, flags
        int children = in.readInt();
        for (int i = 0; i < children; i++) {
            readField(in);
        }
    }
}
