/*
 * Pairs an identifier with a Format and returns the format through the FormatProvider interface;
 * id stays a public field.
 */
package net.fensaria.islandtv;

/**
 * Implementation of {@link FormatProvider}.
 */
public final class FormatEntry implements FormatProvider {

  public final String id;
  public final Format format;

  public FormatEntry(String id, Format format) {
    this.id = id;
    this.format = format;
  }

  @Override
  public Format getFormat() {
    return format;
  }

}
