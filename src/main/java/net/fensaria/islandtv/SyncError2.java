/*
 * Unchecked exception with no members of its own, built only through the default constructor.
 */
package net.fensaria.islandtv;

public class SyncError2 extends RuntimeException {
}
