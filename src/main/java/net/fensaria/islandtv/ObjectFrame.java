package net.fensaria.islandtv;

/**
 * A general encapsulated object frame (GEOB): a file with its MIME type, name and description.
 */
public final class ObjectFrame extends MetadataFrame {

  public final String mimeType;
  public final String filename;
  public final String description;
  public final byte[] data;

  public ObjectFrame(String mimeType, String filename, String description, byte[] data) {
    super("GEOB");
    this.mimeType = mimeType;
    this.filename = filename;
    this.description = description;
    this.data = data;
  }
}
