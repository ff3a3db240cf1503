package com.sec.util.unity3d;

/**
 * One object of a Unity serialized file, by the length of its data.
 */
public class ObjectPath {

    private final int length;

    public ObjectPath(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
