/*
 * A RuntimeException subclass with no members or constructors of its own.
 */
package net.fensaria.islandtv;

public class DroppedFailure extends RuntimeException {}
