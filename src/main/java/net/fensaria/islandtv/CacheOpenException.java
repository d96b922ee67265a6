/*
 * Unchecked marker exception for opening, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheOpenException extends RuntimeException {

}
