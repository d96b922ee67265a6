/*
 * Unchecked exception carrying no fields or message of its own.
 */
package net.fensaria.islandtv;

public class SilentException extends RuntimeException {}
