package net.fensaria.islandtv;

/**
 * Argument checks.
 */
public final class Assertions {

    private Assertions() {
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
