/*
 * A RuntimeException subclass with no fields, methods or constructors.
 */
package net.fensaria.islandtv;

public class SuppressedFailure extends RuntimeException {}
