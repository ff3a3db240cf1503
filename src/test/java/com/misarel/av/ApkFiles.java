package com.misarel.av;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pxb.android.axml.AxmlWriter;
import pxb.android.axml.NodeVisitor;

/** Makes small APK files for tests: a binary manifest naming the package, and a classes.dex. */
public class ApkFiles {

    /** @param dex the classes.dex content, or null for an APK without one */
    public static File make(File file, String packageName, String dex) throws IOException {
        AxmlWriter manifest = new AxmlWriter();
        NodeVisitor root = manifest.child(null, "manifest");
        root.attr(null, "package", -1, NodeVisitor.TYPE_STRING, packageName);
        root.end();
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest.toByteArray());
            if (dex != null) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(dex.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
