package com.sec.util.common;

import com.sec.util.axml.ARSCDecoder;
import com.sec.util.axml.ResContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pxb.android.axml.Axml;
import pxb.android.axml.AxmlReader;

/**
 * Finds the launcher icon of an apk: the application's icon attribute in the manifest, its type
 * and name in resources.arsc, then every file of that name under res/.
 */
public class IconPath {

    private static final String[] DENSITIES = {"ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};

    /**
     * The icon's paths inside the apk, best density first, or null when the apk names no icon or
     * holds none.
     */
    public static List<String> getIconPath(String apk) throws IOException {
        ZipFile zip = new ZipFile(apk);
        try {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            ZipEntry table = zip.getEntry("resources.arsc");
            if (manifest == null || table == null) {
                return null;
            }
            Integer id = iconId(zip.getInputStream(manifest).readAllBytes());
            ResContent icon = id == null ? null : ARSCDecoder.decode(zip.getInputStream(table)).get(id);
            if (icon == null) {
                return null;
            }
            Pattern file = Pattern.compile("res/" + Pattern.quote(icon.getType()) + "(-[^/]*)?/"
                    + Pattern.quote(icon.getName()) + "\\.\\w+");
            List<String> paths = new ArrayList<String>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                String name = e.nextElement().getName();
                if (file.matcher(name).matches()) {
                    paths.add(name);
                }
            }
            paths.sort(Comparator.comparingInt(IconPath::density).reversed());
            return paths.isEmpty() ? null : paths;
        } finally {
            zip.close();
        }
    }

    private static Integer iconId(byte[] manifest) throws IOException {
        Axml axml = new Axml();
        new AxmlReader(manifest).accept(axml);
        for (Axml.Node root : axml.firsts) {
            for (Axml.Node node : root.children) {
                if ("application".equals(node.name)) {
                    for (Axml.Node.Attr attr : node.attrs) {
                        if ("icon".equals(attr.name) && attr.value instanceof Integer) {
                            return (Integer) attr.value;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** 0 for no density, else 1 (ldpi) up to 7 (xxxhdpi), from the directory's qualifiers. */
    private static int density(String path) {
        String dir = path.substring(0, path.lastIndexOf('/')) + "-";
        for (int i = DENSITIES.length - 1; i >= 0; i--) {
            if (dir.contains("-" + DENSITIES[i] + "-")) {
                return i + 1;
            }
        }
        return 0;
    }
}
