/*
 * Unchecked exception with no fields; only its type carries meaning.
 */
package net.fensaria.islandtv;

public class PlaybackException5 extends RuntimeException {
}
