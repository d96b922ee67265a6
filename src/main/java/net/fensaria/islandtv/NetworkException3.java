package net.fensaria.islandtv;

/**
 * Unchecked exception type with no members of its own.
 */
public class NetworkException3 extends RuntimeException {
}
