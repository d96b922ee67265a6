/*
 * Unchecked marker exception for eviction, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheEvictException extends RuntimeException {

}
