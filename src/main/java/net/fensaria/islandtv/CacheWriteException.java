/*
 * Unchecked marker exception for writing, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheWriteException extends RuntimeException {

}
