package net.fensaria.islandtv;

/**
 * The detail list has closed.
 */
public class DetailClosedEvent implements Event {
}
