/*
 * An unchecked exception; only the implicit no-argument constructor exists.
 */
package net.fensaria.islandtv;

public class HandlerException extends RuntimeException {
}
