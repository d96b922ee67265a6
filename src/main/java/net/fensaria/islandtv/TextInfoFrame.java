package net.fensaria.islandtv;

/**
 * A user-defined text frame (TXXX): a description and a value.
 */
public final class TextInfoFrame extends MetadataFrame {

  public final String description;
  public final String value;

  public TextInfoFrame(String description, String value) {
    super("TXXX");
    this.description = description;
    this.value = value;
  }
}
