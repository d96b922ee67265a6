package net.fensaria.islandtv;

/**
 * Unchecked; carries no message or cause, only its type.
 */
public class ParsingFailureException extends RuntimeException {
}
