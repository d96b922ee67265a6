/*
 * Loads an animation resource, starts it on a view, and reports its end through an optional
 * callback; the class holds no state and only offers the static helper.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays a screen's slide or fade animation and says when it has ended.
 */
public final class ActivityTransitions {

    public interface Callback {
        void onFinished();
    }

    private ActivityTransitions() {
    }

    /**
     * The animation is loaded with the activity as context, so the id must name an animation
     * resource; the callback runs from the listener's end event and may be null, in which case the
     * end goes unreported.
     */
    public static void animate(View view, Activity activity, int animation, final Callback callback) {
        Animation anim = AnimationUtils.loadAnimation(activity, animation);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }
}
