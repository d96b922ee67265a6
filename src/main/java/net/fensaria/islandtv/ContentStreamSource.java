/*
 * Opens a content URI for reading through the app's ContentResolver, as the stream behind
 * InputStreamDataSource. openStream keeps the opened AssetFileDescriptor in a field and
 * getStreamLength reads its length from it, so openStream must run first.
 */
package net.fensaria.islandtv;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a content URI through the app's content resolver.
 */
public final class ContentStreamSource extends InputStreamDataSource {

  private final ContentResolver resolver;
  private AssetFileDescriptor descriptor;

  public ContentStreamSource(Context context, PlaybackListener listener) {
    super(listener);
    this.resolver = context.getContentResolver();
  }

  @Override
  InputStream openStream(DataSpec dataSpec) throws IOException {
    descriptor = resolver.openAssetFileDescriptor(dataSpec.uri, "r");
    // A null descriptor from the resolver becomes a FileNotFoundException naming the URI.
    if (descriptor == null) {
      throw new FileNotFoundException(dataSpec.uri.toString());
    }
    return descriptor.createInputStream();
  }

  @Override
  long getStreamLength() {
    long length = descriptor.getLength();
    return length == AssetFileDescriptor.UNKNOWN_LENGTH ? -1 : length;
  }
}
