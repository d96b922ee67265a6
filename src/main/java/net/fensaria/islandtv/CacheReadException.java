/*
 * Unchecked marker exception for reading, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheReadException extends RuntimeException {

}
