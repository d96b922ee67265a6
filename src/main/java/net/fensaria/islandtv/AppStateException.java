/*
 * Unchecked exception with no message or cause; it extends RuntimeException directly, not
 * AppException.
 */
package net.fensaria.islandtv;

public class AppStateException extends RuntimeException {

    public AppStateException() {
        super();
    }
}
