/*
 * Declares an unchecked exception type with no fields or message of its own.
 */
package net.fensaria.islandtv;

public class TutorialException extends RuntimeException {}
