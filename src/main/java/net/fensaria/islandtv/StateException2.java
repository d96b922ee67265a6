/*
 * An unchecked exception type with no extra fields or constructors.
 */
package net.fensaria.islandtv;

public class StateException2 extends RuntimeException {
}
