/*
 * Unchecked exception type with no members of its own.
 */
package net.fensaria.islandtv;

public class DecodeException3 extends RuntimeException {
}
