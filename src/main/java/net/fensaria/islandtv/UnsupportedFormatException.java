package net.fensaria.islandtv;

/**
 * Unchecked, and needs no throws clause.
 */
public class UnsupportedFormatException extends RuntimeException {

    public UnsupportedFormatException() {
    }

    public UnsupportedFormatException(String message) {
        super(message);
    }
}
