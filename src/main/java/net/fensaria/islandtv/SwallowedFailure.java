/*
 * An unchecked exception type whose body is empty, relying entirely on RuntimeException.
 */
package net.fensaria.islandtv;

public class SwallowedFailure extends RuntimeException {}
