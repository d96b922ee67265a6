/*
 * Unchecked exception type that declares no fields, constructors or methods.
 */
package net.fensaria.islandtv;

public class DownloadError extends RuntimeException {
}
