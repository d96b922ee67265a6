/*
 * An unchecked exception type declaring nothing beyond what RuntimeException provides.
 */
package net.fensaria.islandtv;

public class IgnoredFailure extends RuntimeException {}
