package net.fensaria.islandtv;

/**
 * Unchecked exception type with no members of its own.
 */
public class StreamException2 extends RuntimeException {
}
