/*
 * An unchecked exception carrying no message, cause or fields of its own.
 */
package net.fensaria.islandtv;

public class ObfuscatedFault extends RuntimeException {}
