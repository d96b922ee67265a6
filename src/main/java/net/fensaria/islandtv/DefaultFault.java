/*
 * Unchecked exception type adding nothing beyond RuntimeException itself.
 */
package net.fensaria.islandtv;

public class DefaultFault extends RuntimeException {
}
