package net.fensaria.islandtv;

/**
 * Unchecked exception with no fields or message; only its type matters.
 */
public class TimeoutException extends RuntimeException {
}
