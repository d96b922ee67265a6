/*
 * Unchecked exception type with no members beyond the implicit constructor.
 */
package net.fensaria.islandtv;

public class CueLayoutException extends RuntimeException {
}
