/*
 * Empty RuntimeException subclass that carries no message or cause.
 */
package net.fensaria.islandtv;

public class ParseRuntimeError extends RuntimeException
{
}
