package com.galdarix.lufy.sdk.util.stream;

import com.galdarix.lufy.sdk.app.AppContextHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * DISCUSSION:输入输出流相关的工具函数集
 * 
 */
public class StreamUtil {
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;
	public static final String CLASS_NAME="StreamUtil";

	/**
	 * 关闭流
	 * 
	 * @param closeable
	 */
	public static void close(Closeable closeable) {
		// A null argument is ignored, and IOException from close is swallowed.
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
		}
	}

	/**
	 * description:阻塞式IO，把InputStream的内容拷贝至OutputStream中
	 * 
	 * @param is
	 *            输入流
	 * @param os
	 *            输出流
	 * @throws IOException
	 */
	public static void io(InputStream is, OutputStream os) throws IOException {
		io(is, os, -1);
	}

	/**
	 * 
	 * @param is
	 *            InputStream对象
	 * @param os
	 *            OutputStream对象
	 * @param bufferSize
	 *            缓冲区大小
	 * @throws IOException
	 */
	public static void io(InputStream is, OutputStream os, int bufferSize) throws IOException {
		int amount = 0;

		// Only -1 selects the 8 KB default. Any other value is used as the buffer length.
		if (bufferSize == -1)
			bufferSize = DEFAULT_BUFFER_SIZE;

		byte buffer[] = new byte[bufferSize];

		// The copy stops at end of stream (-1) and also on a zero-count read. A zero-length buffer
		// therefore copies nothing. Neither stream is closed.
		while ((amount = is.read(buffer)) > 0) {
			os.write(buffer, 0, amount);
		}
	}

	/**
	 * description:分段拷贝文件，适用于大文件
	 * 
	 * @return
	 */
	public static boolean io(OutputStream os, InputStream is, SerialCallback callBack) {
		// Returns true both when the stream is exhausted and when the callback stops the copy. It
		// returns false only on IOException, which is swallowed. Neither stream is closed.
		int amount = 0;

		byte buffer[] = new byte[DEFAULT_BUFFER_SIZE];
		try {
			while ((amount = is.read(buffer)) > 0) {
				os.write(buffer, 0, amount);
				// the callback returning true ends the copy early
				if (callBack.onWrite(amount)) {
					return true;
				}
			}
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * DISCUSSION:把Reader的内容拷贝至Writer中
	 * 
	 * @param reader
	 * @param writer
	 */
	public static void io(Reader reader, Writer writer) throws IOException {
		io(reader, writer, -1);
	}

	/**
	 * 
	 * @param reader
	 *            Reader对象
	 * @param writer
	 *            Writer对象
	 * @param bufferSize
	 *            缓冲区大小
	 * @throws IOException
	 */
	public static void io(Reader reader, Writer writer, int bufferSize) throws IOException {
		int amount = 0;

		if (bufferSize == -1)
			bufferSize = DEFAULT_BUFFER_SIZE >> 1;

		char buffer[] = new char[bufferSize];

		// Only -1 ends this loop. A zero-count read writes nothing and reads again.
		while ((amount = reader.read(buffer)) >= 0) {
			writer.write(buffer, 0, amount);
		}
	}

	/**
	 * 
	 * description:使OutputStream线程安全
	 * 
	 * @param os
	 * 
	 * @return 线程安全的OutputStream
	 */
	public static OutputStream synchronizedOutputStream(OutputStream os) {
		return new SynchronizedOutputStream(os);
	}

	/**
	 * description:使OutputStream线程安全
	 * 
	 * @param os
	 * @param lock
	 *            同步对象
	 * @return 线程安全的OutputStream
	 */
	public static OutputStream synchronizedOutputStream(OutputStream os, Object lock) {
		return new SynchronizedOutputStream(os, lock);
	}

	/**
	 * description:读取输入流内容
	 * 
	 * @param is
	 *            任意InputStream对象
	 * @return 返回InputStream的文本内容
	 * @throws IOException
	 */
	public static String readText(InputStream is) throws IOException {
		return readText(is, null, -1);
	}

	/**
	 * 
	 * @param is
	 *            任意InputStream对象
	 * @param encoding
	 *            用于读取InputStream中的文本
	 * @return 返回InputStream的文本内容
	 * @throws IOException
	 */
	public static String readText(InputStream is, String encoding) throws IOException {
		return readText(is, encoding, -1);
	}

	/**
	 * 
	 * @param is
	 *            任意InputStream对象
	 * @param encoding
	 *            用于读取InputStream中的文本
	 * @param bufferSize
	 *            缓冲区大小
	 * @return 返回InputStream的文本内容
	 * @throws IOException
	 */
	public static String readText(InputStream is, String encoding, int bufferSize)
			throws IOException {
		// A null encoding uses the platform default charset.
		return readText(encoding == null ? new InputStreamReader(is) : new InputStreamReader(is,
				encoding), bufferSize);
	}

	/**
	 * 
	 * @param r
	 *            任意Reader对象
	 * @return 返回Reader的文本内容
	 * @throws IOException
	 */
	public static String readText(Reader r) throws IOException {
		return readText(r, -1);
	}

	/**
	 * 
	 * @param reader
	 *            任意Reader对象
	 * @param bufferSize
	 *            缓冲区大小
	 * @return 返回Reader的文本内容
	 * @throws IOException
	 */
	public static String readText(Reader reader, int bufferSize) throws IOException {
		Writer writer = new StringWriter();
		io(reader, writer, bufferSize);
		return writer.toString();
	}

	/**
	 * The output stream is synchronized on the specified object. The synchronized output stream:
	 * 
	 * 1.The synchronization is implemented with blocks, not with methods. The caller can therefore
	 * specify any object to synchronize upon.
	 * 
	 * 2.When used for synchronizing multiple streams, an object such as System.err can be specified
	 * in order to coordinate output among several streams.
	 * 
	 */
	private static class SynchronizedOutputStream extends OutputStream {
		/**
		 * Creates a synchronized output stream wrapping an underlying output stream. The multi-threaded interface
		 * will be synchronized on the output stream.
		 * 
		 * @param out
		 *            an underlying output stream
		 */
		SynchronizedOutputStream(OutputStream out) {
			// Locks on the wrapped stream itself. Other code that synchronizes on that stream is
			// therefore excluded while a write is in progress.
			this(out, out);
		}

		/**
		 * Creates a synchronized output stream wrapping an underlying output stream. The multi-threaded interface
		 * will be synchronized on the specified object.
		 * 
		 * @param out
		 *            an underlying output stream
		 * @param lock
		 *            an object to synchronize upon
		 */
		SynchronizedOutputStream(OutputStream out, Object lock) {
			this.out = out;
			this.lock = lock;
		}

		/**
		 * Writes a single byte to the synchronized output stream.
		 * 
		 * @param x
		 *            byte to write to the synchronized output stream.
		 */
		public void write(int x) throws IOException {
			// Every operation takes the same lock, so bytes from one call never interleave with
			// another thread's call.
			synchronized (lock) {
				out.write(x);
			}
		}

		/**
		 * Writes an array of bytes to the synchronized output stream.
		 * 
		 * @param b
		 *            the array of bytes to write to the synchronized output stream.
		 */
		public void write(byte[] b) throws IOException {
			synchronized (lock) {
				out.write(b);
			}
		}

		/**
		 * Writes part of an array of bytes to the synchronized output stream.
		 * 
		 * @param b
		 *            the array of bytes containing the output
		 * @param off
		 *            the offset of the data to output
		 * @param len
		 *            the length of the data to output
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			synchronized (lock) {
				out.write(b, off, len);
			}
		}

		/**
		 * Flushes the synchronized output stream.
		 */
		public void flush() throws IOException {
			synchronized (lock) {
				out.flush();
			}
		}

		/** Close the synchronized output stream */
		public void close() throws IOException {
			synchronized (lock) {
				out.close();
			}
		}

		/** The output stream to synchronize */
		private OutputStream out;

		/** The object to synchronize upon */
		private Object lock;

	}

	/** 拷贝复制 */
	public static int copy(InputStream input, OutputStream output) throws IOException {
		// 判断是否超过2G，不超过2G则返回的int才是正确的值
		long count = copyLarge(input, output);
		// Bytes have already been copied when -1 is returned. Use copyLarge for inputs over
		// Integer.MAX_VALUE bytes.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The whole stream is held in memory, and the copy count is not checked.
		copy(input, output);
		return output.toByteArray();
	}

	/** 拷贝复制，返回拷贝的字节数 */
	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		int size = DEFAULT_BUFFER_SIZE;
		if (input instanceof FileInputStream) {
			FileInputStream fis = (FileInputStream) input;
			// A file smaller than 8 KB gets a buffer of its size, taken from the channel and not
			// from the current position. The int cast wraps sizes beyond Integer.MAX_VALUE. A
			// result that is not positive, or a larger file, keeps the 8 KB buffer.
			int fileSize = (int) fis.getChannel().size();
			if (fileSize > 0 && fileSize < size) {
				size = fileSize;
			}
		} // 读取最大的byte 字节

		byte[] buffer = new byte[size];

		long count = 0L;

		while (true) {
			int n = input.read(buffer);
			// Only -1 ends the loop. Zero-count reads add 0 to the count.
			if (-1 == n) {
				break;
			}
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * 从硬盘中转成InputStream
	 * 
	 * @param (String)filePath
	 *            文件地址
	 * @return
	 */
	public static InputStream inputStreamFromFile(String filePath) {
		FileInputStream stream = null;
		try {
			// Returns null on any failure. The caller must check for null and owns closing the
			// stream.
			stream = new FileInputStream(filePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * 从Assets文件夹中转成InputStream
	 * 
	 * @param assetName
	 *            Assets文件下的文件名
	 * @return
	 */
	public static InputStream inputStreamFromAssets(String assetName) {
		InputStream stream = null;
		try {
			// Returns null when the asset cannot be opened. The caller closes a stream it
			// receives.
			stream = AppContextHelper.assets().open(assetName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * 读取XML文件中的string信息
	 * 
	 * @param result
	 * @param inputStream
	 * @return 读取是否成功
	 */
	public static boolean XMLToStringMap(Map<String, String> result, InputStream inputStream) {
		try {
			// A null stream returns false and leaves result untouched.
			if (inputStream != null) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				XmlPullParser xmlParser = factory.newPullParser();
				// A null encoding lets the parser detect the encoding from the XML itself.
				xmlParser.setInput(inputStream, null);
				while (true) {
					int xmlEventType = xmlParser.next();
					if (xmlEventType == XmlPullParser.END_DOCUMENT) {
						break;
					} else if (xmlEventType == XmlPullParser.START_TAG
							&& "string".equals(xmlParser.getName())) {
						// The key is the name attribute, which is null when absent. A repeated
						// name overwrites the earlier value.
						result.put(xmlParser.getAttributeValue(null, "name"), xmlParser.nextText());
					}
				}
				// On a parse or IO error, entries added so far stay in result and false is
				// returned.
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * length is the byte count just written. Returning true stops the copy.
	 */
	public interface SerialCallback {
		public boolean onWrite(int length);
	}
}
