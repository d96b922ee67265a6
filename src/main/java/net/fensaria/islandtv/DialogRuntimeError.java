/*
 * Unchecked exception that defines no constructors, fields or methods of its own.
 */
package net.fensaria.islandtv;

public class DialogRuntimeError extends RuntimeException
{
}
