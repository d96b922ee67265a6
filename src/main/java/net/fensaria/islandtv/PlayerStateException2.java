/*
 * Unchecked exception with only the default constructor, so no message or cause.
 */
package net.fensaria.islandtv;

public class PlayerStateException2 extends RuntimeException {
}
