package net.fensaria.islandtv;

/** The audio playlist's order; the controllers name the same constants SEQUENTIAL / SHUFFLE. */
public enum OrderMode {
    NORMAL, SHUFFLED;

    public static final OrderMode SEQUENTIAL = NORMAL;
    public static final OrderMode SHUFFLE = SHUFFLED;
}
