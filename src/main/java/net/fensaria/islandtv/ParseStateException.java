package net.fensaria.islandtv;

/**
 * Unchecked and carries no message or cause, so handlers can only match it by type.
 */
public class ParseStateException extends RuntimeException {
}
