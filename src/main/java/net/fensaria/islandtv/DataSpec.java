package net.fensaria.islandtv;

import android.net.Uri;

/**
 * The part of a URI's data to open: from position, length bytes (-1 means to the end).
 */
public final class DataSpec {

  public final Uri uri;
  public final long position;
  public final long length;

  public DataSpec(Uri uri) {
    this(uri, 0, -1);
  }

  public DataSpec(Uri uri, long position, long length) {
    this.uri = uri;
    this.position = position;
    this.length = length;
  }
}
