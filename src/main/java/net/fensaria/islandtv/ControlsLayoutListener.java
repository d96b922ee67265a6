package net.fensaria.islandtv;

import android.animation.ValueAnimator;

public class ControlsLayoutListener implements ValueAnimator.AnimatorUpdateListener {
    public final PlayerActivity activity;

    public ControlsLayoutListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.getControlsRoot().setAlpha((float) animation.getAnimatedValue());
        activity.getCenterControls().setAlpha((float) animation.getAnimatedValue());
        activity.getFooterLayout().setAlpha((float) animation.getAnimatedValue());
        activity.getControlsRoot().requestLayout();
        activity.getCenterControls().requestLayout();
        activity.getFooterLayout().requestLayout();
    }
}
