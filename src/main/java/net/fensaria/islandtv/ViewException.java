/*
 * Declares an unchecked exception type that adds no fields or message.
 */
package net.fensaria.islandtv;

public class ViewException extends RuntimeException {}
