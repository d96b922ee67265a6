package net.fensaria.islandtv;

/**
 * Unchecked; carries no message or cause, only its type.
 */
public class OverflowException extends RuntimeException {
}
