/*
 * Declares a sink that gathers small writes of bytes, text and numbers in its own buffer before
 * handing them to the underlying Sink. Every write method returns a BufferedSink, so calls can be
 * chained. The caller decides when buffered bytes move on by calling emit, emitCompleteSegments or
 * flush.
 */
package com.galdarix.lufy.sdk.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A sink that keeps a buffer internally so that callers can do small writes.
 */
public interface BufferedSink extends Sink 
{
  /** Returns this sink's internal buffer. */
  Buffer buffer();

  BufferedSink write(byte[] source) throws IOException;

  BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

  BufferedSink writeByte(int b) throws IOException;

  BufferedSink writeUtf8(String string) throws IOException;

  BufferedSink writeString(String string, Charset charset) throws IOException;

  BufferedSink writeInt(int i) throws IOException;

  BufferedSink writeIntLe(int i) throws IOException;

  /**
   * Writes the value as hexadecimal text digits, not as raw bytes.
   */
  BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

  BufferedSink writeLong(long v) throws IOException;

  /**
   * Writes the value as decimal text digits; writeLong writes raw bytes instead.
   */
  BufferedSink writeDecimalLong(long v) throws IOException;

  /**
   * The Le variants write the value in little-endian byte order.
   */
  BufferedSink writeLongLe(long v) throws IOException;

  BufferedSink writeShort(int s) throws IOException;

  BufferedSink writeShortLe(int s) throws IOException;

  BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

  BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

  BufferedSink write(ByteString byteString) throws IOException;

  BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
      throws IOException;

  BufferedSink write(Source source, long byteCount) throws IOException;

  /**
   * Reads the source until it is exhausted and returns the total number of bytes taken.
   */
  long writeAll(Source source) throws IOException;

  @Override
  void flush() throws IOException;

  /**
   * Moves on only full buffer segments, so a small trailing write can stay buffered.
   */
  BufferedSink emitCompleteSegments() throws IOException;

  BufferedSink emit() throws IOException;

  OutputStream outputStream();
}
