/*
 * Bare RuntimeException subclass, so it needs no throws clause.
 */
package net.fensaria.islandtv;

public class MenuRuntimeError extends RuntimeException
{
}
