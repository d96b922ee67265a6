package net.fensaria.islandtv;

/**
 * Empty {@link Event} implementation.
 */

public class PlaceholderSource implements Event {

}
