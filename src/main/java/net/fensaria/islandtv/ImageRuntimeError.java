/*
 * Unchecked exception that adds nothing beyond RuntimeException's default constructor.
 */
package net.fensaria.islandtv;

public class ImageRuntimeError extends RuntimeException
{
}
