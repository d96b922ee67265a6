/*
 * An unchecked exception type with no message, cause or state of its own.
 */
package net.fensaria.islandtv;

public class DecodeException extends RuntimeException {
}
