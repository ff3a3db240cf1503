package com.sec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Files the tests make: apks packaged by aapt, zips, and Unity serialized files. */
public class TestFiles {

    /**
     * An apk with the launcher icon in three densities (contents "plain", "mdpi", "hdpi") and the
     * string app_name set to the given label.
     */
    public static File apk(File dir, String label) throws Exception {
        write(new File(dir, "res/values/strings.xml"),
                "<resources><string name=\"app_name\">" + label + "</string></resources>");
        write(new File(dir, "res/drawable/icon.png"), "plain");
        write(new File(dir, "res/drawable-mdpi/icon.png"), "mdpi");
        write(new File(dir, "res/drawable-hdpi/icon.png"), "hdpi");
        return aapt(dir, " android:icon=\"@drawable/icon\" android:label=\"@string/app_name\"", "-S", "res");
    }

    /**
     * An apk that aapt packages from a manifest whose application has the given attributes and
     * from dir's given folder, passed with the given flag: -S for res, -A for assets.
     */
    public static File aapt(File dir, String application, String flag, String folder) throws Exception {
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android="
                + "\"http://schemas.android.com/apk/res/android\" package=\"t.app\"><application"
                + application + "/></manifest>");
        File apk = new File(dir, "t.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "--no-crunch", "-M", dir + "/AndroidManifest.xml",
                flag, dir + "/" + folder, "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        return apk;
    }

    /** A zip holding the entries of base (if any) that the given ones do not replace, then those. */
    public static File zip(File out, File base, Map<String, byte[]> entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            if (base != null) {
                try (ZipFile from = new ZipFile(base)) {
                    for (ZipEntry e : Collections.list(from.entries())) {
                        if (entries.containsKey(e.getName())) {
                            continue;
                        }
                        zip.putNextEntry(new ZipEntry(e.getName()));
                        zip.write(from.getInputStream(e).readAllBytes());
                    }
                }
            }
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return out;
    }

    /**
     * A Unity serialized file holding the given objects' data: format 9 with its tables after the
     * header and 4 bytes before the data, or format 8 with the data after the header and the
     * tables (after their byte-order byte) at the end.
     */
    public static byte[] unity(int format, String... objects) {
        ByteBuffer tables = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        tables.put("4.6.1f1\0".getBytes(StandardCharsets.US_ASCII)).putInt(5).putInt(1).putInt(1);
        tables.put("GameObject\0Base\0".getBytes(StandardCharsets.US_ASCII)).put(new byte[20]).putInt(1);
        tables.put("int\0m_X\0".getBytes(StandardCharsets.US_ASCII)).put(new byte[20]).putInt(0);
        tables.putInt(0).putInt(objects.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < objects.length; i++) {
            byte[] bytes = objects[i].getBytes(StandardCharsets.US_ASCII);
            tables.putInt(i + 1).putInt(data.size()).putInt(bytes.length).putInt(1).putInt(1);
            data.writeBytes(bytes);
        }
        int treeSize = tables.position() + (format == 8 ? 1 : 0);
        int dataOffset = format == 8 ? 20 : 20 + treeSize + 4;
        int fileSize = dataOffset + data.size() + (format == 8 ? treeSize : 0);
        ByteBuffer file = ByteBuffer.allocate(fileSize);
        file.putInt(treeSize).putInt(fileSize).putInt(format).putInt(dataOffset).putInt(0);
        if (format == 8) {
            file.put(data.toByteArray()).put((byte) 0);
        }
        file.put(tables.array(), 0, tables.position());
        if (format != 8) {
            file.putInt(0).put(data.toByteArray());
        }
        return file.array();
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
