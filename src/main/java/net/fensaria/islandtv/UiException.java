/*
 * Declares a plain unchecked exception type with no members or message of its own.
 */
package net.fensaria.islandtv;

public class UiException extends RuntimeException {}
