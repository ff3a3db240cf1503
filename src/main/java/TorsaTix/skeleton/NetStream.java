/*
 * Makes blocking HTTP calls with HttpURLConnection and returns each result as a NetStatus holding
 * a status code and a body. getAndSave streams a 200 response into a file, and postJSON sends a
 * JSON body with optional extra headers and reads the reply only on 200. Both set only a 15 s
 * connect timeout, turn any IOException into code -1 with empty content, and disconnect in
 * finally.
 */
package TorsaTix.skeleton;

import TorsaTix.skeleton.function.FunctionInterface;
import TorsaTix.utility.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 容器的网络访问
 */
public class NetStream implements FunctionInterface {
    private static final String TAG = "NetStream";

    /**
     * 一次请求的结果
     */
    public static class NetStatus {
        /**
         * HTTP状态码，连接失败时为-1
         */
        public int httpCode;
        /**
         * 响应内容
         */
        public String content;

        public NetStatus(int httpCode, String content) {
            this.httpCode = httpCode;
            this.content = content;
        }
    }

    /**
     * 下载url的内容，成功(200)时保存到file
     */
    public NetStatus getAndSave(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            // getResponseCode sends the request and blocks until the status line arrives; a code
            // other than 200, such as 404, is returned as is and nothing is written.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The file is opened only after a 200, so other codes leave an existing file
                // untouched; a failure during the copy leaves a partial file and returns -1.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return new NetStatus(code, "");
        } catch (IOException e) {
            Log.e(TAG, "getAndSave " + url + " failed: " + e);
            return new NetStatus(-1, "");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 以POST发送json，name标识发送方
     */
    public NetStatus postJSON(String url, String name, Map<String, String> headers, JSONObject json) {
        Log.d(TAG, "postJSON [" + name + "] => " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // This is set before the header loop, so a caller header with the same name replaces
            // this content type.
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body has to be written before getResponseCode, which completes the request.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    copy(in, content);
                }
            }
            // For a non-200 code the buffer is still empty, so the content is "".
            return new NetStatus(code, content.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "postJSON " + url + " failed: " + e);
            return new NetStatus(-1, "");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at the end of the stream, which ends the loop; with a non-empty buffer a
        // blocking read does not return 0.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
