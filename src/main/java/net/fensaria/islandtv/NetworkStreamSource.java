/*
 * Opens an HTTP or HTTPS stream for a DataSpec and exposes the response body, its length and a
 * close that tears down the connection. openStream connects, optionally follows redirects itself,
 * then rejects any non-2xx status or a content type the predicate refuses. The open connection is
 * kept in a field, so getStreamLength and close act on whatever openStream last connected.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an http or https URI. A response other than 2xx, or a content type the predicate refuses,
 * fails the open.
 */
public final class NetworkStreamSource extends InputStreamDataSource {

  /**
   * Caps the hops this class follows itself; after 20, a further 3xx falls through to the non-2xx
   * check and fails.
   */
  private static final int MAX_REDIRECTS = 20;

  private final String userAgent;
  private final Condition contentTypePredicate;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private final boolean allowCrossProtocolRedirects;
  /**
   * Replaced on every redirect hop, so it ends up holding the connection whose stream was
   * returned.
   */
  private HttpURLConnection connection;

  public NetworkStreamSource(String userAgent, Condition contentTypePredicate, PlaybackListener listener,
      int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    super(listener);
    this.userAgent = userAgent;
    this.contentTypePredicate = contentTypePredicate;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
  }

  @Override
  InputStream openStream(DataSpec dataSpec) throws IOException {
    URL url = new URL(dataSpec.uri.toString());
    for (int redirects = 0; ; redirects++) {
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(connectTimeoutMillis);
      connection.setReadTimeout(readTimeoutMillis);
      connection.setRequestProperty("User-Agent", userAgent);
      // HttpURLConnection itself follows redirects only within one protocol.
      connection.setInstanceFollowRedirects(!allowCrossProtocolRedirects);
      int code = connection.getResponseCode();
      String location = connection.getHeaderField("Location");
      // A 3xx without a Location header, or past the hop cap, is not followed and fails as a
      // non-2xx status.
      if (allowCrossProtocolRedirects && code / 100 == 3 && location != null && redirects < MAX_REDIRECTS) {
        connection.disconnect();
        // Resolving against the current URL lets a relative Location work, and the new URL may
        // switch between http and https.
        url = new URL(url, location);
        continue;
      }
      if (code / 100 != 2) {
        connection.disconnect();
        throw new IOException("HTTP " + code);
      }
      String contentType = connection.getContentType();
      if (contentTypePredicate != null && !contentTypePredicate.matches(contentType)) {
        connection.disconnect();
        throw new IOException(contentType);
      }
      return connection.getInputStream();
    }
  }

  @Override
  long getStreamLength() {
    // Reads the connection that openStream stored; HttpURLConnection reports -1 when the length is
    // unknown.
    return connection.getContentLengthLong();
  }

  @Override
  public void close() throws IOException {
    try {
      super.close();
    } finally {
      // Runs even if closing the stream throws; the null check lets close run before any open, or
      // twice.
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
    }
  }
}
