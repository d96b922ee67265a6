/*
 * An unchecked exception type that adds no fields, constructors or behaviour.
 */
package net.fensaria.islandtv;

public class LoadException extends RuntimeException {
}
