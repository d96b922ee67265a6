/*
 * Defines an unchecked exception type for the app that carries no extra state.
 */
package net.fensaria.islandtv;

public class AppRuntimeException extends RuntimeException {
}
