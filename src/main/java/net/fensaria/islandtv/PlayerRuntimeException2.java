/*
 * Unchecked exception type that carries no message, cause or fields.
 */
package net.fensaria.islandtv;

public class PlayerRuntimeException2 extends RuntimeException {
}
