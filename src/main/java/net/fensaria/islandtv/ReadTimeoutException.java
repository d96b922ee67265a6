/*
 * Unchecked exception with no message or cause, using its implicit constructor.
 */
package net.fensaria.islandtv;

public class ReadTimeoutException extends RuntimeException {

}
