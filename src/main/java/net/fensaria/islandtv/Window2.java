/*
 * Immutable rectangle given by four public int edges. The constructor stores them as passed,
 * without checking that left is below right or top below bottom.
 */
package net.fensaria.islandtv;

@SuppressWarnings("WeakerAccess")
public final class Window2 {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Window2(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
