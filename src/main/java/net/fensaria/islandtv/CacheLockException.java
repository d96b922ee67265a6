/*
 * Unchecked marker exception for locking, adding no fields, message or constructors.
 */
package net.fensaria.islandtv;

public class CacheLockException extends RuntimeException {

}
