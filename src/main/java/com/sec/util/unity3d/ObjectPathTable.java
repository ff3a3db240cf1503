package com.sec.util.unity3d;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The object table of a Unity serialized file: a count, then 20 bytes per object.
 */
public class ObjectPathTable {

    private final List<ObjectPath> paths = new ArrayList<ObjectPath>();

    public void read(U3DInputStream in) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            in.readInt(); // path id
            in.readInt(); // offset of the data
            int length = in.readInt();
            in.readInt(); // type id
            in.readInt(); // class id and destroyed flag, two 16-bit values
            paths.add(new ObjectPath(length));
        }
    }

    public List<ObjectPath> getPaths() {
        return paths;
    }
}
