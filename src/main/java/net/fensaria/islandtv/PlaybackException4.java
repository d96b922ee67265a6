/*
 * Unchecked exception with no fields and only the default constructor.
 */
package net.fensaria.islandtv;

public class PlaybackException4 extends RuntimeException {
}
