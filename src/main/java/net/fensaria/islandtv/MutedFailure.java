/*
 * A plain RuntimeException subclass; it carries only what RuntimeException itself holds.
 */
package net.fensaria.islandtv;

public class MutedFailure extends RuntimeException {}
