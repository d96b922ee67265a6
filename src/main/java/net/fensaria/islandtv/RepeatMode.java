package net.fensaria.islandtv;

/**
 * The audio playlist's repeat mode: off (stop after the last item), all (wrap), one (repeat the item). The
 * controllers name the same constants REPEAT_* and, at the end of an item, SEQUENTIAL / SHUFFLE / REPEAT_ONE.
 */
public enum RepeatMode {
    OFF, ALL, ONE;

    public static final RepeatMode REPEAT_OFF = OFF;
    public static final RepeatMode REPEAT_ALL = ALL;
    public static final RepeatMode REPEAT_ONE = ONE;
    public static final RepeatMode SEQUENTIAL = OFF;
    public static final RepeatMode SHUFFLE = ALL;
}
