package net.fensaria.islandtv;

/**
 * One frame of an ID3 tag, named by its four-character frame id.
 */
public abstract class MetadataFrame {

  public final String id;

  protected MetadataFrame(String id) {
    this.id = id;
  }
}
