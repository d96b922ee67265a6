/*
 * Bare RuntimeException subclass with no members, so it carries no message.
 */
package net.fensaria.islandtv;

public class CacheRuntimeError extends RuntimeException
{
}
