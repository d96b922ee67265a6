/*
 * Checked exception that carries an integer error type, such as TYPE_SOURCE or TYPE_UNEXPECTED,
 * and optionally a wrapped cause.
 */
package net.fensaria.islandtv;

public final class ErrorTypeException extends Exception {
    public static final int TYPE_SOURCE = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /**
     * The type of this error.
     */
    public final int type;

    public ErrorTypeException(int type) {
        this.type = type;
    }

    public ErrorTypeException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }
}
