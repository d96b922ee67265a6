/*
 * An unchecked exception type with an empty body, inheriting all behaviour from RuntimeException.
 */
package net.fensaria.islandtv;

public class QuietFailure extends RuntimeException {}
