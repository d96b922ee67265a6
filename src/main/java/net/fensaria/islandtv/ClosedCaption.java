/*
 * Base of closed-caption items, each marked by a type of TYPE_CONTROL or TYPE_TEXT.
 */
package net.fensaria.islandtv;

public abstract class ClosedCaption {

    public static final int TYPE_CONTROL = 0;
    public static final int TYPE_TEXT = 1;
    public final int type;

    public ClosedCaption(int type) {
        this.type = type;
    }
}
