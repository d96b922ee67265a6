/*
 * RuntimeException subclass with an empty body, so it carries no message.
 */
package net.fensaria.islandtv;

public class ContentRuntimeError extends RuntimeException
{
}
