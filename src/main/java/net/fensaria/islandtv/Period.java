package net.fensaria.islandtv;

import java.util.List;

/**
 * A stretch of a presentation: its groups of variants (adaptation sets), each variant of one track
 * type (0 video, 1 audio, 2 text) holding its representations.
 */
public final class Period {

  private final List<Group> groups;

  public Period(List<Group> groups) {
    this.groups = groups;
  }

  public Group getGroup(int index) {
    return groups.get(index);
  }

  public static final class Group {

    public final List<Variant> variants;

    public Group(List<Variant> variants) {
      this.variants = variants;
    }
  }

  public static final class Variant {

    public final int type;
    public final List<FormatEntry> representations;
    private final boolean drm;

    public Variant(int type, List<FormatEntry> representations, boolean drm) {
      this.type = type;
      this.representations = representations;
      this.drm = drm;
    }

    /** Whether the variant's content is protected. */
    public boolean hasDrm() {
      return drm;
    }
  }
}
