/*
 * Defines an unchecked exception, so throwers need not declare it.
 */
package net.fensaria.islandtv;

/**
 * Only the implicit no-argument constructor exists: no message or cause.
 */
public class IslandTvException extends RuntimeException {
}
