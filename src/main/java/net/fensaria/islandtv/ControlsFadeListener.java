package net.fensaria.islandtv;

import android.animation.ValueAnimator;
import android.view.View;

public class ControlsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final PlayerActivity activity;

    public ControlsFadeListener(PlayerActivity activity) {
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
        if(activity.getControlsRoot().getAlpha() < 0.1f) {
            activity.getControlsRoot().setVisibility(View.GONE);
            activity.getCenterControls().setVisibility(View.GONE);
            activity.getFooterLayout().setVisibility(View.GONE);
        }
    }
}
