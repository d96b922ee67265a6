package net.fensaria.islandtv;

/**
 * A frame of any other id, kept as its bytes.
 */
public final class RawFrame extends MetadataFrame {

  public final byte[] data;

  public RawFrame(String id, byte[] data) {
    super(id);
    this.data = data;
  }
}
