/*
 * Unchecked exception that adds no message, cause or state of its own.
 */
package net.fensaria.islandtv;

public class PlayerRuntimeException extends RuntimeException {
}
