/*
 * Unchecked exception type with no message, cause or fields of its own.
 */
package net.fensaria.islandtv;

public class DecoderRuntimeException extends RuntimeException {
}
