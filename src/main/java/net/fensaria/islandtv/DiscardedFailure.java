/*
 * An unchecked exception type that adds nothing to RuntimeException.
 */
package net.fensaria.islandtv;

public class DiscardedFailure extends RuntimeException {}
