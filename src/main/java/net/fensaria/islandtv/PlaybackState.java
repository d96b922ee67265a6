package net.fensaria.islandtv;

/**
 * The audio playlist's repeat mode: off (stop after the last item), all (wrap), one (repeat the item). The
 * controllers name the same constants REPEAT_* and, at the end of an item, SEQUENTIAL / SHUFFLE / REPEAT_ONE.
 */
public enum PlaybackState {
    OFF, ALL, ONE;

    public static final PlaybackState REPEAT_OFF = OFF;
    public static final PlaybackState REPEAT_ALL = ALL;
    public static final PlaybackState REPEAT_ONE = ONE;
    public static final PlaybackState SEQUENTIAL = OFF;
    public static final PlaybackState SHUFFLE = ALL;
}
