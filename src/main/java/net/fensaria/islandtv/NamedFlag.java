/*
 * Immutable pair of a string key and a locked flag.
 */
package net.fensaria.islandtv;

public final class NamedFlag {
    public final String key;
    public final boolean isLocked;

    public NamedFlag(String key, boolean isLocked) {
        this.key = key;
        this.isLocked = isLocked;
    }
}
