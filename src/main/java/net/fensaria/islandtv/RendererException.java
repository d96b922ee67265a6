/*
 * Unchecked exception type; nothing but the implicit constructor exists.
 */
package net.fensaria.islandtv;

public class RendererException extends RuntimeException {
}
