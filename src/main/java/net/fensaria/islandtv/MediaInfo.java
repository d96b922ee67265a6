package net.fensaria.islandtv;

import java.util.List;

/**
 * The tracks a master playlist offers: all its formats, and the primary and secondary renditions
 * it names apart.
 */
public final class MediaInfo {

  public final List<FormatEntry> formats;
  public final List<FormatEntry> primaryFormats;
  public final List<FormatEntry> secondaryFormats;

  public MediaInfo(List<FormatEntry> formats, List<FormatEntry> primaryFormats,
      List<FormatEntry> secondaryFormats) {
    this.formats = formats;
    this.primaryFormats = primaryFormats;
    this.secondaryFormats = secondaryFormats;
  }
}
