/*
 * Builds a similarity fingerprint for an Android APK, or for a directory laid out like one, by
 * hashing selected entries and letting each hash vote on every bit position. readPattern decides,
 * path by path, whether an entry's content, its name, its name plus size, or nothing is hashed.
 * Compiled XML is split into per-element hashes through the decoded resources.arsc index. Unity3D
 * asset objects are gathered into a set, so identical objects count once. Every hash goes through
 * modifyHashArr, which narrows it to HASH_SIZE bits and adds +1 or -1 per bit. The static
 * IS_UNITY3D flag is shared by all callers and holds whatever the latest hash call set.
 */
package com.sec.apk.reshash;

import com.sec.util.axml.ARSCDecoder;
import com.sec.util.axml.AXmlResourceParser;
import com.sec.util.axml.ExtDataInput;
import com.sec.util.axml.LEDataInputStream;
import com.sec.util.axml.ResContent;
import com.sec.util.hash.CityHash;
import com.sec.util.hash.Md5Hash;
import com.sec.util.unity3d.AssetFile;
import com.sec.util.unity3d.ObjectPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

/**
 * 从apk包中提取指纹
 */
public class ApkHash {
    private final static int TEXT = 1; // xml或其他文本
    private final static int BINARY = 2; // 其他二进制文件
    private final static int NAME_ONLY = 3; // 只处理文件名，如lua文件
    private final static int BINARY_ONLY = 4;// 只处理内容，不处理文件名
    private final static int IGNORE = 0;
    /**
     * Marks extensionless files under the Unity data folder; their objects are hashed into the
     * shared set instead of voting directly.
     */
    private final static int UNITY3D_FILE = 5;
    /* 编译后的xml文件 */
    private final static int CHUNK_AXML_FILE = 0x00080003;

    /* "<?xm" read as a little-endian int */
    private final static int XML_FILE = 0x6d783f3c;

    /*
     * Hash to 128 or 64
     */
    private static int HASH_SIZE = 64;
    /**
     * Set by each calApkHash and calApkHashFromFile call from the Unity marker file of what it
     * hashes, and read by readPattern during that call.
     */
    private static boolean IS_UNITY3D = false;
    /* The file whose presence marks a Unity3D build */
    private final static String UNITY3D_MARKER = "assets/bin/Data/unity default resources";

    /**
     * Matches a whole path ending in lowercase .xml, and is used only for res/ entries. So
     * res/values/strings.xml is TEXT, while res/drawable/a.png is BINARY.
     */
    private static Pattern xmlFilePattern = Pattern.compile("^.*?\\.xml$");
    /**
     * Searched anywhere in the path with find(), and each prefix must follow a slash. So
     * res/drawable/ic_launcher.png is ignored, but res/drawable/music.png is not.
     */
    private static Pattern noiseWordPattern = Pattern
            .compile("/(abs_|common_signin_|com_facebook_|facebook_|vpi_|ic_|icon_mark|icon_nav|" + "umeng_|sc_|xiaoying_|yyssdk_|ucgamesdk/|ads/|dianjin_|kugou_res/|gc_|lobi_|" +
                    "tab_viewer_|tab_library_|com\\.tencent_|dk_|tcl_upay_)");

    /**
     * 计算整个apk的二进制摘要
     * 
     * @param filename
     */
    public static int[] calApkHash(String filename) throws FileNotFoundException, IOException, ParserConfigurationException {
        // Holds one signed vote counter per fingerprint bit and is returned as raw counts.
        // calApkHashFromFile, by contrast, turns positive counters into set bits.
        int[] rawhash = new int[HASH_SIZE];
        System.out.println("test");
        System.out.println(filename);
        // Opens the archive separately to decode resources.arsc. The result is null when that
        // entry is absent, which switches compiled XML to whole-stream hashing below.
        Map<Integer, ResContent> resIndex = decodeARSC(filename);
        ZipFile zip = new ZipFile(filename);
        // Has to be set before the entry loop calls readPattern, because the assets/ rules read
        // it.
        IS_UNITY3D = zip.getEntry(UNITY3D_MARKER) != null;

        // Kept as a set, so an object whose bytes hash identically in several asset files votes
        // once. sharedassets files are hashed here, up front, because readPattern ignores them in
        // the loop.
        Set<BitSet> u3dhash = null;
        if (IS_UNITY3D) {
            u3dhash = new HashSet<BitSet>();
            readSplitedAssetsFile(filename, u3dhash);
        }

        Enumeration<?> entries = zip.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            if (entry.isDirectory()) {
                continue;
            }

            String name = entry.getName();
            int model = readPattern(name);

            if (model == IGNORE) continue;
            if (model == TEXT) {
                InputStream in = zip.getInputStream(entry);
                // Reads the first four bytes little-endian to tell compiled XML from text XML. The
                // AXML parser and the fallback hash below then keep reading the same stream `in`,
                // not a fresh one.
                int head = new ExtDataInput(new LEDataInputStream(in))
                        .readInt();

                if (head == CHUNK_AXML_FILE) {
                    if (resIndex != null) {
                        List<BitSet> elementHashes = null;
                        // A parse failure is swallowed and leaves elementHashes null. The file
                        // then adds only its name votes.
                        try {
                            AXmlResourceParser parser = new AXmlResourceParser(
                                    in, resIndex);
                            elementHashes = parser.parse();
                        } catch (Exception e) {
                        }

                        if (elementHashes != null && elementHashes.size() > 0) {
                            // Each element hash votes separately, so a layout with many elements
                            // weighs more than one with few.
                            for (BitSet b : elementHashes) {
                                modifyHashArr(rawhash, b);
                            }
                        }
                    } else {
                        // With no resource table, the rest of the compiled file is hashed as a
                        // single value.
                        modifyHashArr(rawhash, hashMethod(in));
                    }
                } else if (head == XML_FILE) {
                    // Plain XML is reread from a fresh stream, so the first line includes the
                    // header bytes. Each line votes separately, and since votes are summed,
                    // reordering lines leaves the result unchanged.
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(zip.getInputStream(entry)));
                    String line = null;
                    while (null != (line = br.readLine())) {
                        modifyHashArr(rawhash, hashMethod(line));
                    }
                    br.close();
                }
                // An entry whose header is neither form gets no content vote, only the two name
                // votes below.
                in.close();
                // Adds two name votes: one with the uncompressed size appended, e.g.
                // "res/layout/main.xml1024", which shifts when the size changes, and one with the
                // bare name. getSize() gives -1 when the size is unknown.
                modifyHashArr(rawhash,
                        hashMethod(name + String.valueOf(entry.getSize())));
                modifyHashArr(rawhash, hashMethod(name));
            } else if (model == BINARY) {
                InputStream in = zip.getInputStream(entry);
                modifyHashArr(rawhash, hashMethod(in));
                in.close();
                modifyHashArr(rawhash,
                        hashMethod(name + String.valueOf(entry.getSize())));
                modifyHashArr(rawhash, hashMethod(name));
            } else if (model == NAME_ONLY) {
                modifyHashArr(rawhash,
                        hashMethod(name + String.valueOf(entry.getSize())));
                modifyHashArr(rawhash, hashMethod(name));
            } else if (model == BINARY_ONLY) {
                InputStream in = zip.getInputStream(entry);
                modifyHashArr(rawhash, hashMethod(in));
                in.close();
            } else if (model == UNITY3D_FILE) {
                // Errors while loading a Unity asset are ignored, and the entry then contributes
                // nothing.
                try {
                    getU3DHash(new AssetFile(zip, entry), u3dhash);
                } catch (Exception e) {
                }
            }
        }

        zip.close();
        // Unity object hashes vote only after every entry is seen, once per distinct hash.
        if (IS_UNITY3D && u3dhash != null) {
            for (BitSet b : u3dhash) {
                modifyHashArr(rawhash, b);
            }
        }
        return rawhash;
    }

    /**
     * 计算整个apk的二进制摘要
     * 
     * @param dirname
     */
    public static BitSet calApkHashFromFile(String dirname) throws IOException {
        BitSet result = new BitSet(HASH_SIZE);
        int[] rawhash = new int[HASH_SIZE];
        File assetsDir = new File(dirname);
        if (assetsDir.exists()) {
            // The marker is looked up relative to the directory, so assets/ is expected directly
            // inside it.
            IS_UNITY3D = new File(dirname, UNITY3D_MARKER).exists();

            // Walks the tree depth-first with a stack. Visiting order does not affect the result,
            // because votes are summed.
            Stack<File> stack = new Stack<File>();
            stack.push(assetsDir);

            while (!stack.isEmpty()) {
                File dir = stack.pop();
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        stack.push(f);
                    } else {
                        String name = f.getName();
                        // Gives the path relative to the root, with +1 skipping the separator. For
                        // example, root /tmp/app and file /tmp/app/res/a.xml give res/a.xml, the
                        // form readPattern tests.
                        String fileAddr = f.getAbsolutePath().substring(
                                assetsDir.getAbsolutePath().length() + 1);
                        int model = readPattern(fileAddr);
                        if (model == IGNORE) continue;
                        InputStream in = new FileInputStream(f);
                        // Unlike calApkHash, text is always hashed line by line, with no check for
                        // compiled XML. Only the bare file name votes, with no directory or size,
                        // so main.xml in two folders votes identically.
                        if (model == TEXT) {
                            BufferedReader br = new BufferedReader(
                                    new FileReader(f));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                modifyHashArr(rawhash,
                                        Md5Hash.hash128(line));
                            }
                            modifyHashArr(rawhash, Md5Hash.hash128(name));
                            br.close();
                        } else if (model == BINARY) {
                            modifyHashArr(rawhash,
                                    Md5Hash.hash128(in));
                            modifyHashArr(rawhash, Md5Hash.hash128(name));
                        } else if (model == NAME_ONLY) {
                            modifyHashArr(rawhash, Md5Hash.hash128(name));
                        } else if (model == BINARY_ONLY) {
                            modifyHashArr(rawhash,
                                    Md5Hash.hash128(in));
                        }

                        in.close();
                    }
                }
            }
            // Sets bit i only where more hashes had a 1 than a 0. A tie of 0 leaves the bit clear,
            // so votes {3, 0, -2} give bits {1, 0, 0}.
            for (int i = 0; i < rawhash.length; i++) {
                if (rawhash[i] > 0) {
                    result.set(i);
                }
            }
        } else {
            // Returning null signals a missing directory, as distinct from an all-clear
            // fingerprint.
            return null;
        }
        return result;
    }

    /**
     * Returns null for apks without resources.arsc. The zip is closed right after decoding, so the
     * map has to be fully built by then.
     */
    private static Map<Integer, ResContent> decodeARSC(String file)
            throws IOException {
        ZipFile zip = new ZipFile(file);
        Map<Integer, ResContent> resIndex = null;
        ZipEntry resZe = zip.getEntry("resources.arsc");
        if (resZe != null) resIndex = ARSCDecoder.decode(zip.getInputStream(resZe));
        zip.close();
        return resIndex;
    }

    /**
     * Runs the AXML parser over the same TEXT entries as calApkHash and discards the element
     * hashes. It does not set IS_UNITY3D, so assets/ classification uses whatever the last hash
     * call left.
     */
    public static void getStrings(String filename) throws IOException {
        Map<Integer, ResContent> resIndex = decodeARSC(filename);
        ZipFile zip = new ZipFile(filename);
        Enumeration<?> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            int model = readPattern(name);
            if (model == IGNORE) continue;
            if (model == TEXT) {
                InputStream in = zip.getInputStream(entry);
                int head = new ExtDataInput(new LEDataInputStream(in))
                        .readInt();
                if (head == CHUNK_AXML_FILE) {
                    if (resIndex != null) {
                        try {
                            new AXmlResourceParser(in, resIndex).parse();
                        } catch (Exception e) {
                        }
                    }
                }
                in.close();
            }
        }
        zip.close();
    }

    /**
     * Adds one vote per bit of the rehashed value: +1 for a set bit, -1 otherwise.
     * 
     * @param rawhash
     * @param md5
     */
    private static void modifyHashArr(int[] rawhash, BitSet md5) {
        if (md5 != null) {
            BitSet bits = reHash(md5);
            // bits.size() is the BitSet's capacity, a multiple of 64, so rawhash must be at least
            // that long. For example, bit 5 set adds 1 to rawhash[5], and bit 6 clear subtracts 1
            // from rawhash[6].
            for (int i = 0; i < bits.size(); i++) {
                if (bits.get(i)) {
                    rawhash[i] += 1;
                } else {
                    rawhash[i] -= 1;
                }
            }
        }
    }

    private static int readPattern(String p) {
        // Stays the result for paths that match no rule, such as classes.dex, lib/ or META-INF/
        // entries.
        int model = IGNORE;
        // Rules are tried in order, so the noise filter overrides every rule after it.
        if (noiseWordPattern.matcher(p).find()) {
            model = IGNORE;
        } else if (p.equals("AndroidManifest.xml")) {
            model = TEXT;
        } else if (p.startsWith("res/")) {
            if (xmlFilePattern.matcher(p).matches()) {
                model = TEXT;
            } else {
                model = BINARY;
            }
        } else if (p.startsWith("assets/")) {
            if (IS_UNITY3D) {
                // sharedassets files are skipped here because readSplitedAssetsFile already hashed
                // them.
                if (p.contains(".resS") || p.contains("libs/")
                        || p.contains("/sharedassets")
                        || p.contains("/Managed")
                        || p.contains("unity default resources")) {
                    model = IGNORE;
                } else {
                    if (p.contains("/bin/Data")) {
                        // A data file with an extension, such as level0.dat, is plain binary. An
                        // extensionless one is parsed as an asset file.
                        Pattern extension = Pattern.compile("\\.\\w+$");
                        if (extension.matcher(p).find()) {
                            model = BINARY;
                        } else {
                            model = UNITY3D_FILE;
                        }
                    } else {
                        model = BINARY;
                    }
                }
            } else {
                model = BINARY;
            }
        } else if (p.contains(".lua")) {
            model = NAME_ONLY;
        }
        return model;
    }

    private static void getU3DHash(AssetFile assetfile, Set<BitSet> u3dhash)
            throws IOException {
        // load() runs before getInputStream() and getPaths(). Each non-empty object is then hashed
        // with a call on that one stream, in the order getPaths() gives.
        assetfile.load();
        InputStream in = assetfile.getInputStream();
        try {
            for (ObjectPath op : assetfile.getPaths()) {
                if (op.getLength() != 0) {
                    u3dhash.add(Md5Hash.hash128(in, op.getLength()));
                }
            }
        } finally {
            in.close();
        }
    }

    private static BitSet hashMethod(InputStream in) {
        return Md5Hash.hash128(in);
    }

    private static BitSet hashMethod(String txt) {
        return Md5Hash.hash128(txt);
    }

    private static BitSet reHash(BitSet md5) {
        // With the default HASH_SIZE of 64, the 128-bit MD5 is packed into bytes and hashed again
        // to 64 bits. At 128 it is used as is.
        if (HASH_SIZE != 128) {
            byte[] bytes = toByteArray(md5);
            return CityHash.hash64(bytes);
        } else {
            return md5;
        }
    }

    /**
     * BitSet to byte[]
     * 
     * @param bits
     * @return byte[]
     */
    private static byte[] toByteArray(BitSet bits) {
        // Sized from length(), which is the highest set bit plus one, so leading zero bytes are
        // dropped. MD5 bits with bits 120..127 clear give 15 bytes, not 16, and an empty BitSet
        // gives an empty array.
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.get(i)) {
                // Packs bits big-endian, putting bit i into the (i/8)-th byte from the end. With
                // length 10, bit 9 sets bytes[0] to 0x02, and bit 0 sets bytes[1] to 0x01.
                bytes[bytes.length - i / 8 - 1] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    public static String hashToString(BitSet bits) {
        StringBuilder result = new StringBuilder();
        // Emits bits.size()/4 uppercase hex digits, highest nibble first, the order BigInteger(s,
        // 16) in Distance.hamming reads. A 64-bit set yields 16 digits, and bits 0 and 3 set make
        // the last digit 9.
        for (int i = bits.size() / 4 - 1; i >= 0; i--) {
            int nibble = 0;
            for (int j = 3; j >= 0; j--) {
                if (bits.get(i * 4 + j)) {
                    nibble += Math.pow(2, j);
                }
            }

            if (nibble < 10) {
                result.append((char) ('0' + nibble));
            } else {
                result.append((char) ('A' + nibble - 10));
            }
        }
        return result.toString();
    }

    /**
     * Hashes the Unity3D sharedassets files of the apk, whole or split, into u3dhash.
     * 
     * @param filename
     * @param u3dhash
     * @throws IOException
     */
    private static void readSplitedAssetsFile(String filename,
            Set<BitSet> u3dhash) throws IOException {

        ZipFile zip = new ZipFile(filename);
        int filecount = 0;
        // Scans sharedassets0, 1, 2 and so on, and stops at the first index with neither a whole
        // file nor a .split0 part. A gap in the numbering therefore ends the scan.
        while (true) {
            String name = "assets/bin/Data/sharedassets" + filecount
                    + ".assets";
            ZipEntry assetEntry = zip.getEntry(name);
            if (assetEntry == null) {
                // 判断文件是否被拆分
                List<ZipEntry> splitedFiles = new ArrayList<ZipEntry>();
                int spNum = 0;
                boolean isSplit = false;
                // Collects .split0, .split1 and so on until the first missing part. The parts are
                // handed together, in order, to one AssetFile.
                while (true) {
                    String spName = name + ".split" + spNum;
                    ZipEntry splitedEntry = zip.getEntry(spName);
                    if (splitedEntry != null) {
                        spNum++;
                        isSplit = true;
                        splitedFiles.add(splitedEntry);
                    } else {
                        break;
                    }
                }
                if (isSplit) {
                    try {
                        getU3DHash(new AssetFile(zip, splitedFiles), u3dhash);
                    } catch (Exception e) {
                    }
                    filecount++;
                    continue;
                }
            } else {
                try {
                    getU3DHash(new AssetFile(zip, assetEntry), u3dhash);
                } catch (Exception e) {
                    // Prints the failure and continues with the next index.
                    System.out.println(e.getMessage());
                }
                filecount++;
                continue;
            }
            break;
        }
        zip.close();
    }

    /**
     * Reports the static flag, which reflects the latest calApkHash or calApkHashFromFile call,
     * not this instance.
     */
    public boolean isUnity() {
        return IS_UNITY3D;
    }
}
