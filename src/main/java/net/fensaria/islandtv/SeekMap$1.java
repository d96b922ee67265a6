package net.fensaria.islandtv;

/**
 * A static {@link SeekMap} that supports no seeking.
 */
public final class SeekMap$1 implements SeekMap {

  @Override
  public boolean isSeekable() {
    return false;
  }

  @Override
  public long getPosition(long timeUs) {
    return 0;
  }

}
