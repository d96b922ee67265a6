package net.fensaria.islandtv;

/**
 * An event that EventBus2 reduces into the app state and hands to its listeners.
 */
public interface Event {
}
