package net.fensaria.islandtv;

/**
 * An event that StateStore reduces into the app state and hands to its listeners.
 */
public interface Event {
}
