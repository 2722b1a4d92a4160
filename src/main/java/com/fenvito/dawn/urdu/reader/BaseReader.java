/*
 * Shared HTTP helpers for the readers: a client factory, a request header asking for gzip, and a
 * body reader that decompresses when the response reports gzip. Subclasses call them in this
 * order: getDefaultClient, setHeadersForGzip on the GET, execute, then responseAsString.
 */
package com.fenvito.dawn.urdu.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseReader {
  /**
   * @return a default client with 120 seconds of connection and read
   *         timeouts
   */
  protected HttpClient getDefaultClient() {
    HttpClient client = new DefaultHttpClient();
    HttpParams params = client.getParams();

    HttpConnectionParams.setConnectionTimeout(params, 120000);
    HttpConnectionParams.setSoTimeout(params, 120000);

    return client;
  }

  /**
   * Set header for gzip
   */
  protected void setHeadersForGzip(HttpGet request) {
    // This X- request header pairs with the X-Content-Encoding header checked in responseAsString,
    // so the standard Accept-Encoding header is not involved.
    request.setHeader("X-Accept-Encoding", "gzip");
  }

  /**
   * Read gzipped or plain response as a String
   */
  protected String responseAsString(HttpResponse response) throws IOException {
    BufferedReader bufferedReader = null;
    // Only an exact "gzip" value triggers decompression; a missing header or any other value reads
    // the body as plain text.
    Header contentEncoding = response.getFirstHeader("X-Content-Encoding");

    if (contentEncoding != null && "gzip".equals(contentEncoding.getValue())) {
      // Neither reader names a charset, so both decode with the platform default.
      InputStream gis = new GZIPInputStream(response.getEntity().getContent());
      bufferedReader = new BufferedReader(new InputStreamReader(gis));
    } else {
      bufferedReader = new BufferedReader(new InputStreamReader(response
          .getEntity().getContent()));
    }

    StringBuilder buffer = new StringBuilder(4096);
    String line;
    try {
      // readLine strips line terminators and lines are appended without them, so a multi-line body
      // comes back joined into one line; JSON parsing is unaffected because newlines are
      // whitespace there.
      while ((line = bufferedReader.readLine()) != null) {
        buffer.append(line);
      }
    } finally {
      // Releases the stream and its connection, also when a read fails.
      bufferedReader.close();
    }

    return buffer.toString();
  }
}
