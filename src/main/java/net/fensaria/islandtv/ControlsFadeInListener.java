/*
 * On each animator frame, sets the animated value as the alpha of the player's controls root,
 * center controls and footer, then asks each view to lay out again. The animator must yield Float
 * values for the cast.
 */
package net.fensaria.islandtv;

import android.animation.ValueAnimator;

public class ControlsFadeInListener implements ValueAnimator.AnimatorUpdateListener {
    public final PlayerActivity activity;

    public ControlsFadeInListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PlayerActivity.getControlsRoot(activity).setAlpha((float) animation.getAnimatedValue());
        PlayerActivity.getCenterControls(activity).setAlpha((float) animation.getAnimatedValue());
        PlayerActivity.getFooterLayout(activity).setAlpha((float) animation.getAnimatedValue());
        PlayerActivity.getControlsRoot(activity).requestLayout();
        PlayerActivity.getCenterControls(activity).requestLayout();
        PlayerActivity.getFooterLayout(activity).requestLayout();
    }
}
