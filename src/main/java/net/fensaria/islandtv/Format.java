package net.fensaria.islandtv;

/**
 * The format of one variant or representation of a stream, as a playlist or manifest lists it.
 * -1 marks an unknown number.
 */
public final class Format {

  public final String id;
  public final String mimeType;
  public final int width;
  public final int height;
  public final float frameRate;
  public final int bitrate;
  public final String codecs;

  public Format(String id, String mimeType, int width, int height, float frameRate, int bitrate, String codecs) {
    this.id = id;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.frameRate = frameRate;
    this.bitrate = bitrate;
    this.codecs = codecs;
  }
}
