/*
 * Unchecked exception with no fields; only its type carries meaning.
 */
package net.fensaria.islandtv;

public class PlayerStateException3 extends RuntimeException {
}
