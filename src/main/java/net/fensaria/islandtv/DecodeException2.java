/*
 * Checked exception type with only the implicit no-argument constructor.
 */
package net.fensaria.islandtv;

public final class DecodeException2 extends Exception {
}
