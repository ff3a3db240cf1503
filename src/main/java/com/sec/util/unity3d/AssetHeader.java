package com.sec.util.unity3d;

import java.io.IOException;

/**
 * The 20 big-endian bytes at the start of a Unity serialized file: the size of the type and
 * object tables, the file size, the format, the offset of the objects' data, then the byte order
 * and three reserved bytes.
 */
public class AssetHeader {

    private int treeSize;
    private int fileSize;
    private int format;
    private int dataOffset;

    public void read(U3DInputStream in) throws IOException {
        treeSize = in.readInt();
        fileSize = in.readInt();
        format = in.readInt();
        dataOffset = in.readInt();
        in.readByte(); // byte order of the tables, little-endian in the files read here
        in.skipByte(3);
    }

    public int getTreeSize() {
        return treeSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFormat() {
        return format;
    }

    public int getDataOffset() {
        return dataOffset;
    }
}
