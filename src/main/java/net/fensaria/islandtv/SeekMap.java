package net.fensaria.islandtv;

/**
 * Maps a time to the byte position to read from.
 */
public interface SeekMap {

  /**
   * A static {@link SeekMap} that supports no seeking.
   */
  SeekMap UNSEEKABLE = new SeekMap() {

    @Override
    public boolean isSeekable() {
      return false;
    }

    @Override
    public long getPosition(long timeUs) {
      return 0;
    }

  };

  boolean isSeekable();

  long getPosition(long timeUs);
}
