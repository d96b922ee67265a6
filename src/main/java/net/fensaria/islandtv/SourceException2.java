/*
 * Unchecked exception type with no state and no constructors of its own.
 */
package net.fensaria.islandtv;

public class SourceException2 extends RuntimeException {
}
