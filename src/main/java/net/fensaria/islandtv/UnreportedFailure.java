/*
 * An unchecked exception with no members of its own beyond RuntimeException.
 */
package net.fensaria.islandtv;

public class UnreportedFailure extends RuntimeException {}
