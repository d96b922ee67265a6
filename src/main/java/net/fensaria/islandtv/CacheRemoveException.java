/*
 * Unchecked marker exception for removal, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheRemoveException extends RuntimeException {

}
