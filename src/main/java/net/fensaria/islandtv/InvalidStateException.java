/*
 * Unchecked exception that carries no message or cause of its own.
 */
package net.fensaria.islandtv;

public class InvalidStateException extends RuntimeException {
}
