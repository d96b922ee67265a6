/*
 * A RuntimeException subclass with an empty body and no extra state.
 */
package net.fensaria.islandtv;

public class SilentFailure extends RuntimeException {}
