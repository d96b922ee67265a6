/*
 * Unchecked marker exception for state errors, with no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheStateException extends RuntimeException {

}
