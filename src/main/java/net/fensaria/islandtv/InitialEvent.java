package net.fensaria.islandtv;

/**
 * Empty {@link Event} implementation.
 */

public class InitialEvent implements Event {

}
