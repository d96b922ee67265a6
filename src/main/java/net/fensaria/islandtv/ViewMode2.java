package net.fensaria.islandtv;

public abstract class ViewMode2 {

    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;
    public final int value;

    public ViewMode2(int value) {
        this.value = value;
    }
}
