package net.fensaria.islandtv;

/**
 * Every downloaded copy has been deleted.
 */
public class ClearAllEvent implements Event {
}
