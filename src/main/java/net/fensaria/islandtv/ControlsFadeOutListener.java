/*
 * Fades out the player's controls: each animator frame sets the animated value as the alpha of the
 * controls root, center controls and footer and asks them to lay out again.
 */
package net.fensaria.islandtv;

import android.animation.ValueAnimator;
import android.view.View;

public class ControlsFadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    public final PlayerActivity activity;

    public ControlsFadeOutListener(PlayerActivity activity) {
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
        // Once the root's alpha falls below 0.1, all three views become GONE, so they no longer
        // take space or touches.
        if(PlayerActivity.getControlsRoot(activity).getAlpha() < 0.1f) {
            PlayerActivity.getControlsRoot(activity).setVisibility(View.GONE);
            PlayerActivity.getCenterControls(activity).setVisibility(View.GONE);
            PlayerActivity.getFooterLayout(activity).setVisibility(View.GONE);
        }
    }
}
