/*
 * An unchecked exception type with no message or behaviour of its own.
 */
package net.fensaria.islandtv;

public class ParseException extends RuntimeException {
}
