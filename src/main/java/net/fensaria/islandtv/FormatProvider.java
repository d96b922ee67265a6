package net.fensaria.islandtv;

/**
 * Anything that has a chunk or variant {@link Format}, such as a playlist's track.
 */
public interface FormatProvider {

  Format getFormat();
}
