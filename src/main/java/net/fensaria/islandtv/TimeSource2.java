/*
 * Supplies a current time value in microseconds to its callers.
 */
package net.fensaria.islandtv;

public interface TimeSource2
{
    public abstract long getTimeUs();
}
