/*
 * Opens an app asset as the data source's stream, using the URI path minus its first segment as
 * the asset name.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an asset of the app. The URI's path names it after its first segment.
 */
public final class HttpStreamSource extends InputStreamDataSource {

  private final AssetManager assets;
  private long length;

  public HttpStreamSource(Context context, PlaybackListener listener) {
    super(listener);
    this.assets = context.getAssets();
  }

  @Override
  InputStream openStream(DataSpec dataSpec) throws IOException {
    java.util.List<String> segments = dataSpec.uri.getPathSegments();
    // Drops the first path segment: a URI path /x/video/a.mp4 has segments [x, video, a.mp4] and
    // yields "video/a.mp4".
    String path = TextUtils.join("/", segments.subList(1, segments.size()));
    InputStream stream = assets.open(path, AssetManager.ACCESS_RANDOM);
    // Records the stream's available() count once at open, and getStreamLength returns it.
    length = stream.available();
    return stream;
  }

  @Override
  long getStreamLength() {
    return length;
  }
}
