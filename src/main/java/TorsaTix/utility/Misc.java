/*
 * Static helpers for files, hashing, time and network state. Recursive directory deletion backs
 * the pruning of "outdex." directories. MD5 is computed over bytes or files and rendered as
 * lowercase hex through toHexString. There is also a GMT timestamp string and a coarse
 * classification of the active connection. The file-hash overloads share getFileMd5(File): the
 * String form turns IOException into null, while getPathMd5 passes it on.
 */
package TorsaTix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 一些工具流
 *
 */
public class Misc {
    /**
     * 用来转换时间的格式化对象
     */
    private static SimpleDateFormat format;
    /**
     * 时间格式化的默认格式
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss 'GMT'";

    /**
     * 运行递归删除整个文件夹及内部文件
     * @param dir
     */
    public static void deleteDir(File dir){
        // Null, missing and non-directory arguments are ignored.
        if(dir == null || !dir.exists()){
            return;
        }
        if(!dir.isDirectory()){
            return;
        }
        // Children are removed first so the directory is empty when it is deleted at the end.
        for(File file : dir.listFiles()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * 捕获字节数组的md5值
     * @param content 字节数组
     * @return md5值
     */
    public static String getByteArrayMd5(byte[] content){
        // Returns 32 lowercase hex characters, or null only if MD5 is unavailable.
        String result = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(content);
            result = toHexString(digester.digest());
        } catch (NoSuchAlgorithmException e) {}
        return result;
    }

    /**
     * 捕获一个指定文件的MD5值
     * @param needCalFile 需要计算的文件
     * @return MD5字符串
     * @throws IOException
     */
    public static String getFileMd5(File needCalFile) throws IOException {
        FileInputStream fis = new FileInputStream(needCalFile);
        MessageDigest digester;
        String result = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            byte[] cache = new byte[65536];
            int len;
            // Hashes in 64 KiB chunks until read returns -1; an empty file gives the MD5 of no
            // bytes.
            len = fis.read(cache,0,cache.length);
            while(len>-1){
                digester.update(cache,0,len);
                len = fis.read(cache,0,cache.length);
            }
            result = toHexString(digester.digest());
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm surfaces as IOException, so callers handle one exception
            // type.
            throw new IOException(e.getMessage());
        } finally {
            if(fis!=null){
                fis.close();
            }
        }
        return result;
    }

    /**
     * 捕获一个格式是"yyyy-MM-dd HH:mm:ss 'GMT'"的当前时间的表示
     * @return 对应的时间格式字符串
     */
    public static String getGMTTime(){
        if(format == null){
            format = new SimpleDateFormat(DATE_FORMAT);
        }
        long now = System.currentTimeMillis();
        // Shifts the instant back by the local offset so that formatting in the local zone prints
        // UTC wall time. At UTC+8 and a local time of 12:00, the result prints "04:00:00 GMT".
        Date d = new Date(now - TimeZone.getDefault().getOffset(now));
        return format.format(d);
    }

    /**
     * 将context下对应的outdex目录梳理好，只保留当前输入版本的目录，其余删除
     * @param packageName    未使用
     * @param packageVersion 目录名中的标识
     * @param optimizedDirName 输出的名字后缀
     * @param context    软件上下文
     */
    public static File getOptimizedFolder(String packageName, String packageVersion, String optimizedDirName, Context context) {
        // getDir creates the directory if needed and names it from the version and suffix, e.g.
        // "outdex.2.x".
        File optimizedDir = context.getDir("outdex."+packageVersion + "." + optimizedDirName,
                Context.MODE_PRIVATE);
        for(File file : optimizedDir.getParentFile().listFiles()){
            // Any sibling whose name contains "outdex." other than the current directory is
            // removed, e.g. "outdex.1.x" after moving to version 2; deleteDir ignores plain files.
            if(file.getName().contains("outdex.")){
                if(!file.equals(optimizedDir)){
                    deleteDir(file);
                    continue;
                }
            }
        }
        return optimizedDir;
    }

    /**
     * 计算某个文件的MD5值
     * @param filePath 文件绝对路径
     * @return md5字符串
     * @throws IOException
     * @see #getFileMd5(File)
     */
    public static String getPathMd5(String filePath) throws IOException {
        return getFileMd5(new File(filePath));
    }

    /**
     * 计算某个文件的MD5值
     * @param filePath 文件绝对路径
     * @return md5字符串，文件读取失败时为null
     * @see #getFileMd5(File)
     */
    public static String getFileMd5(String filePath) {
        try {
            return getFileMd5(new File(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 获取当前网络状态，用于判断是否比较适合做在线更新
     * @param context
     * @return 0 未连接，1 WIFI，2 GPRS，3 其他网络
     */
    public static int getRestrictNetworkState(Context context){
        // Returns 0 when there is no manager or active network, or it is not connected.
        // GlobalConfigTool treats anything below 1 as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo mobNetInfo = manager.getActiveNetworkInfo();
            if (mobNetInfo != null) {
                if (mobNetInfo.isConnected()) {
                    String typeName = mobNetInfo.getTypeName();
                    // Type names are compared upper-cased, so "wifi" and "WIFI" both give 1.
                    if (typeName.toUpperCase().equals("WIFI")) {
                        return 1;
                    } else if (typeName.toUpperCase().equals("MOBILE")) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 将字节流转换成16进制字符串
     * @param src 转换流,字节流大小没有限制
     * @return 16进制字符串
     */
    public static String toHexString(byte[] src){
        char[] strtable = new char[]{'0','1','2','3','4','5','6','7',
                '8','9','a','b','c','d','e','f'};
        StringBuffer result=new StringBuffer();
        for(byte i : src){
            // The high nibble is written before the low one. The mask applies after int promotion,
            // so byte -1 gives 0xf0 >> 4 = 15 and prints "ff", and 0x3c prints "3c". An empty
            // array gives "".
            int k = (i&0xf0)>>4;
            int l = i&0xf;
            result.append(strtable[k]).append(strtable[l]);
        }
        return result.toString();
    }
}
