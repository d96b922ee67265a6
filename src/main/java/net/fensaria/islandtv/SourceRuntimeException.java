/*
 * Unchecked exception type with no state or constructors of its own.
 */
package net.fensaria.islandtv;

public class SourceRuntimeException extends RuntimeException {
}
