/*
 * Records uncaught exceptions into a private JSON file before handing them on. The constructor
 * captures whatever default handler is installed at that moment, so an instance must be built
 * before it replaces the default. uncaughtException appends three device-info frames to the
 * exception's own stack trace and renders it to text. appendCrashRecord then reads the existing
 * file through fetchStr, adds the text to its "app_crash" array and rewrites the whole file with
 * save. Only after that is the exception forwarded to the captured handler.
 */
package TorsaTix.container.impl;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 捕获App抛出的崩溃日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 崩溃日志记录文件
     */
    private static final String FILE_APP_CRASH = "app_crash";
    /**
     * 记录中的App崩溃多组数据key
     */
    private static final String KEY_APP_CRASH = "app_crash";
    /**
     * 记录时使用的唯一动作名key
     */
    private static final String ACTION_APP_CRASH = "app_crash";
    /**
     * 日志输出用的标签
     */
    private static final String TAG = "CrashHandler";

    /**
     * Context whose private file storage fetchStr and save read and write.
     */
    private Context ctx;

    /**
     * Handler that was the default when this instance was built; uncaughtException forwards to it
     * after recording, so the usual crash handling still follows.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;

    public CrashHandler(Context context) {
        ctx = context;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Returns the whole private file decoded as UTF-8, or null when the file does not exist or
     * reading fails. result is assigned only after the full read, so a failure part-way still
     * yields null, while an existing empty file yields "" rather than null.
     */
    public static String fetchStr(Context context, String fileName) {
        String result = null;
        InputStream fis = null;
        try{
            fis = context.openFileInput(fileName);
        }catch(FileNotFoundException fileE){
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            baos = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the copy; 8 KiB is copied per pass.
            while ((len = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            result = baos.toString("UTF-8");
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed separately with errors ignored, so a failing close neither
            // hides the result nor skips the other close.
            try {
                fis.close();
            }catch(Exception e){}
            try{
                baos.close();
            }catch(Exception e){}
        }
        return result;
    }

    /**
     * Read-modify-write of the whole crash file. Each call rereads it, so records from earlier
     * crashes are kept.
     */
    private void appendCrashRecord(String record) {
        String crashFromFile = fetchStr(ctx, FILE_APP_CRASH);
        JSONObject hisCrash = null;
        // A missing file starts a new object holding an empty "app_crash" array.
        if (crashFromFile == null) {
            hisCrash = new JSONObject();
            try {
                hisCrash.put(KEY_APP_CRASH, new JSONArray());
            } catch (JSONException e) {
            }
        } else {
            try {
                hisCrash = new JSONObject(crashFromFile);
            } catch (JSONException e) {
                e.printStackTrace();
                // A file that does not parse as JSON is replaced by a fresh object, so the records
                // it held are dropped on the next save.
                hisCrash = new JSONObject();
                try {
                    hisCrash.put(KEY_APP_CRASH, new JSONArray());
                } catch (JSONException e1) {
                    //这里不应该抛错。除非SDK有问题
                }
            }
        }
        hisCrash.optJSONArray(KEY_APP_CRASH).put(record);

        // Rewrites the full object, so the file grows by one array entry per crash.
        save(FILE_APP_CRASH, hisCrash.toString(), "collector");
    }

    /**
     * Overwrites fileName in private storage with data. The result is true only when write, flush
     * and close all complete. Any exception is printed and gives false.
     */
    public boolean save(String fileName, String data, String actionKey) {
        OutputStream fos = null;
        try {
            fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, while fetchStr decodes as UTF-8.
            fos.write(data.getBytes());
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //数据写入或关闭文件失败,返回false
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                // Closes the stream on the paths where an exception skipped the close inside the
                // try; fos is null if opening itself failed.
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {}
        }
        return false;
    }

    /**
     * 记录崩溃信息及设备信息后，交给默认的异常处理器
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        StackTraceElement[] strs = ex.getStackTrace();
        // Each frame uses "Android" as class, the field name as method, the value as file name and
        // -1 as an unknown line. It therefore prints as, for example, "at Android.MODEL(X1)" for a
        // model of "X1".
        StackTraceElement[] footer = new StackTraceElement[]{
                // 记录设备名字
                new StackTraceElement("Android", "MODEL", Build.MODEL, -1),
                // 记录设备Android版本代号
                new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1),
                // 记录设备指纹
                new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1),
        };

        // Real frames come first and the footer last, so the device lines end the top-level trace
        // before any "Caused by" section.
        StackTraceElement[] fullStrs = new StackTraceElement[strs.length + footer.length];
        System.arraycopy(strs, 0, fullStrs, 0, strs.length);
        System.arraycopy(footer, 0, fullStrs, strs.length, footer.length);
        // This changes the exception object itself, so the forwarded handler also sees the extra
        // frames.
        ex.setStackTrace(fullStrs);
        ex.printStackTrace(pw);
        String record = sw.toString();
        pw.close();
        // Written before forwarding, because the next handler may end the process.
        appendCrashRecord(record);
        // 传给下一级程序捕获器
        defaultUEH.uncaughtException(thread, ex);
    }
}
