/*
 * Unchecked exception with no fields or message of its own.
 */
package net.fensaria.islandtv;

public class GuardException extends RuntimeException {}
