package net.fensaria.islandtv;

/**
 * Mutable box holding one public time field, read and written directly.
 */
public final class TimeHolder {
    public long timeUs;
}
