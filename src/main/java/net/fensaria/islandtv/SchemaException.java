package net.fensaria.islandtv;

/**
 * Unchecked exception type with no members of its own.
 */
public class SchemaException extends RuntimeException {
}
