/*
 * Animates a view's layout height linearly from startHeight to startHeight plus heightDelta by
 * rewriting its layout params on every frame and requesting a new layout.
 */
package net.fensaria.islandtv;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public View view;
    public final int heightDelta;
    public int startHeight;

    public HeightAnimation(View view, int change, int startHeight) {
        this.view = view;
        this.heightDelta = change;
        this.startHeight = startHeight;
    }

    @Override
    public void applyTransformation(float dt, Transformation transformation) {
        try {
            // dt runs from 0 to 1, so with startHeight 100 and heightDelta -60 at dt 0.5 the
            // height is 100 - 30 = 70. The cast truncates any fraction.
            int delta = (int) (startHeight + heightDelta * dt);
            ViewGroup.LayoutParams p = view.getLayoutParams();
            p.height = delta;

            // ビューを更新。
            view.requestLayout();
        } catch (SeekException e) {
            // 何もしない。
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        try {
            super.initialize(width, height, parentWidth, parentHeight);
        } catch (SeekException e) {
            // 何もしない。
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the view's bounds change during the animation.
        return true;
    }
}
