package com.galdarix.lufy.sdk.okhttp3.internal.http;

import com.galdarix.lufy.sdk.okhttp3.Request;
import com.galdarix.lufy.sdk.okhttp3.Response;
import com.galdarix.lufy.sdk.okhttp3.ResponseBody;
import com.galdarix.lufy.sdk.okio.Sink;

import java.io.IOException;

/** An HTTP stream for a single exchange. */
public interface HttpStream {
  /** The timeout to use while discarding a stream of input data. */
  int DISCARD_STREAM_TIMEOUT_MILLIS = 100;

  void writeRequestHeaders(Request request) throws IOException;

  Sink createRequestBody(Request request, long contentLength);

  /**
   * Sends the request after any body has been written through the sink from createRequestBody.
   */
  void finishRequest() throws IOException;

  /**
   * Reads only the status line and headers; the body is opened separately with openResponseBody.
   */
  Response.Builder readResponseHeaders() throws IOException;

  ResponseBody openResponseBody(Response response) throws IOException;

  void cancel();
}
