/*
 * Extracts an app's icon image from an APK and writes it to a file path. getIconFromApk2Path reads
 * the binary AndroidManifest.xml for the icon attribute's resource id, resolves that id to a
 * resource name through resources.arsc, then write_icon looks for a PNG with that name in several
 * drawable folders. getIconFromApk2Path2 instead takes candidate entry paths from IconPath and
 * tries the first one. Both return true only when bytes were written.
 */
package com.misarel.av.util;

import com.sec.util.common.IconPath;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import pxb.android.arsc.ArscParser;
import pxb.android.arsc.Pkg;
import pxb.android.axml.Axml;
import pxb.android.axml.AxmlParser;
import pxb.android.axml.AxmlReader;

public class ReadIcon {
    static final int BUFFER_SIZE = 4096;

    /**
     * Reads until end of stream, so the whole entry is held in memory; closing the input is left
     * to the caller.
     */
    private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte imgdata[] = new byte[BUFFER_SIZE];
        while ((ch = is.read(imgdata, 0, BUFFER_SIZE)) != -1) {
            bytestream.write(imgdata, 0, ch);
        }
        byte imgdata2[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata2;
    }

    public static boolean getIconFromApk2Path(String APKPath, String imgPath) throws Exception
    {
        JarFile jf = new JarFile(APKPath);
        JarEntry je = jf.getJarEntry("AndroidManifest.xml");
        if(je!=null){
            InputStream insm = jf.getInputStream(je);
            if(insm!=null){
                byte [] filedata = InputStreamToByte(insm);
                // An index of 0 means no icon attribute was found; it still goes to readarsc,
                // where a failed lookup yields null and no icon.
                int index = readAxml(filedata);
                insm.close();
                LogS.d("MyTag","readAxml index = "+index);
                JarEntry je2 = jf.getJarEntry("resources.arsc");
                if(je2!=null){
                    long nSize = je2.getSize();
                    // An arsc entry over 2,000,000 bytes is skipped, so no icon is written;
                    // getSize returns -1 when the size is unknown, which passes this check.
                    if(nSize > 2000000)
                    {
                        LogS.d("MyTag","JarEntry is too big, skiped phash. "+nSize);
                    }
                    else
                    {
                        InputStream insm2 = jf.getInputStream(je2);
                        if(insm2!=null){
                            filedata = InputStreamToByte(insm2);
                            String name = readarsc(filedata, index);
                            insm2.close();
                            LogS.d("MyTag","readarsc iconName = "+name);
                            if (name != null && write_icon(jf, name, imgPath) )
                            {
								jf.close();
								return true;
							}
                        }
                    }
                }
            }
        }
        jf.close();
         return false;
    }

    public static boolean getIconFromApk2Path2(String APKPath, String imgPath, String nativeLibraryDir) {
        try {
            List<String> list = IconPath.getIconPath(APKPath);
            JarFile jf = new JarFile(APKPath);
            if (write_icon(jf, list, imgPath)){
				jf.close();
				return true;
			}
            jf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int readAxml(byte[] array) throws IOException {
        new AxmlReader(array).accept(new Axml());
        // A separate parser walks the events from the start of the array.
        AxmlParser parser = new AxmlParser(array);
        while (true) {
            // Returns the value of the first attribute named "icon" on any start tag in document
            // order, cast to Integer; other event types fall through and the loop continues.
            switch (parser.next()) {
                case AxmlParser.START_TAG: {
                    // start tag: look for the icon attribute
                    int count = parser.getAttrCount();
                    for (int i = 0; i < count; ++i) {
                        String name = parser.getAttrName(i);
                        if (name.equals("icon")) {
                            return (Integer) parser.getAttrValue(i);
                        }
                    }
                    break;
                }
                case AxmlParser.END_FILE: {
                    // end of document without an icon attribute
                    return 0;
                }
            }
        }
    }

    public static String readarsc(byte[] array, int index) throws IOException {
        String iconName = null;
        try {
            List<Pkg> pkgs = new ArscParser(array).parse();
            // Bits 16–23 of the id index the first package's type list and the low 16 bits index
            // its specs; 0x7f020005 gives type slot 2 and entry 5. Any failure, such as an
            // out-of-range index, is swallowed and leaves null.
            iconName = pkgs.get(0).types.get(index >> 16 & 0xff).specs[index & 0xffff].name;
        }catch (Exception e){

        }
        return iconName;
    }

    public static boolean write_icon(JarFile jf, String rightimgpath, String path) {
        // Folders are tried in the order mdpi, hdpi, ldpi, plain drawable, xhdpi; a missing entry
        // makes getJarEntry return null, getInputStream on it throws, and the catch moves to the
        // next folder.
        String filename = "res/drawable-mdpi/" + rightimgpath + ".png";
        JarEntry de = jf.getJarEntry(filename);
        InputStream instream = null;
        try {
            LogS.d("MyTag","Try to get " + filename);
            instream = jf.getInputStream(de);
        }
        catch (Exception e){
            filename = "res/drawable-hdpi/" + rightimgpath + ".png";
            LogS.d("MyTag","Try to get " + filename);
            de = jf.getJarEntry(filename);
            try {
                instream = jf.getInputStream(de);
            }catch (Exception e2){
                filename = "res/drawable-ldpi/" + rightimgpath + ".png";
                LogS.d("MyTag","Try to get " + filename);
                de = jf.getJarEntry(filename);
                try {
                    instream = jf.getInputStream(de);
                }catch (Exception e3){
                    filename = "res/drawable/" + rightimgpath + ".png";
                    LogS.d("MyTag","Try to get " + filename);
                    de = jf.getJarEntry(filename);
                    try {
                        instream = jf.getInputStream(de);
                    }catch (Exception e4){
                        filename = "res/drawable-xhdpi/" + rightimgpath + ".png";
                        LogS.d("MyTag","Try to get " + filename);
                        de = jf.getJarEntry(filename);
                        try {
                            instream = jf.getInputStream(de);
                        }catch (Exception e5){
                            LogS.d("MyTag","Try to get failed! "+e5.getMessage());
                        }
                    }
                }

            }
        }

        // Reached with null only when all five folders failed.
        if (instream == null) {
            return false;
        }

        try {
            byte[] array = InputStreamToByte(instream);
            instream.close();
            // Any existing file at path is overwritten.
            try (FileOutputStream filewrite = new FileOutputStream(path)) {
                filewrite.write(array);
            }
            return true;
        } catch (IOException e6) {
            e6.printStackTrace();
            return false;
        }
    }

    public static boolean write_icon(JarFile jf, List<String> rightimgpath, String path){
        if (rightimgpath == null)
        {
            return false;
        }
        // Only the first candidate path is tried; an empty list throws IndexOutOfBoundsException,
        // which getIconFromApk2Path2 does not catch since it handles only IOException.
        String filename = rightimgpath.get(0);
        JarEntry de = jf.getJarEntry(filename);
        InputStream instream = null;
        try {
            LogS.d("MyTag","Try to get " + filename);
            instream = jf.getInputStream(de);
        }
        catch (Exception e){
            LogS.d("MyTag","Try to get failed! "+e.getMessage());
        }

        if (instream == null)
        {
            return false;
        }

        try {
            byte[] array = InputStreamToByte(instream);
            instream.close();
            try (FileOutputStream filewrite = new FileOutputStream(path)) {
                filewrite.write(array);
            }
            return true;
        } catch (IOException e6) {
            e6.printStackTrace();
            return false;
        }
    }
}
