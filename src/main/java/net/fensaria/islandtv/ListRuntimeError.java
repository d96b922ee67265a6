/*
 * RuntimeException subclass with no members, thrown without a message.
 */
package net.fensaria.islandtv;

public class ListRuntimeError extends RuntimeException
{
}
