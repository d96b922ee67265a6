/*
 * Unchecked exception with no fields of its own, so throwing methods need not declare it.
 */
package net.fensaria.islandtv;

public class UriException extends RuntimeException {
}
