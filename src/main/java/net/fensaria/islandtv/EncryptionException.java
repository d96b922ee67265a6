/*
 * Unchecked exception that has no fields; only its type tells callers what failed.
 */
package net.fensaria.islandtv;

public class EncryptionException extends RuntimeException {

}
