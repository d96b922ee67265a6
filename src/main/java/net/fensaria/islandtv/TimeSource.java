package net.fensaria.islandtv;

/**
 * Single-method source of a long time value, read through getTimeUs.
 */
public interface TimeSource {
    long getTimeUs();
}
