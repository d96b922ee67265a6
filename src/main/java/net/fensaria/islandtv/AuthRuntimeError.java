/*
 * Unchecked exception that adds no fields or behavior to RuntimeException.
 */
package net.fensaria.islandtv;

public class AuthRuntimeError extends RuntimeException
{
}
