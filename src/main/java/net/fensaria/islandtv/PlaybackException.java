/*
 * An unchecked exception type that only extends RuntimeException.
 */
package net.fensaria.islandtv;

public class PlaybackException extends RuntimeException {
}
