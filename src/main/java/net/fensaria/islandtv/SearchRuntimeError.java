/*
 * Unchecked exception type with an empty body and no message.
 */
package net.fensaria.islandtv;

public class SearchRuntimeError extends RuntimeException
{
}
