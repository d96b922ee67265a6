/*
 * Unchecked exception with no fields, constructors or overridden methods.
 */
package net.fensaria.islandtv;

public class NetworkRuntimeError extends RuntimeException
{
}
