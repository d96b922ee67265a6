/*
 * A RelativeLayout that consumes its touches and forwards previous, next and play or pause actions
 * to a PlaylistManager. setController must run before those actions, since they call the
 * controller directly, and any ControllerException they raise is swallowed. The progress, title,
 * state and cleared callbacks are empty hooks.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ControlView extends RelativeLayout {

    /**
     * Set only through setController and read without a null check by the playback methods.
     */
    public PlaylistManager controller;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Returning true marks every touch as handled, so it is not left for views behind this
        // one.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                return true;
            }
        });
    }

    public void setController(PlaylistManager controller) {
        try {
            this.controller = controller;
        } catch (ControllerException e) {
        }
    }

    public void onProgress(int progress) {
    }

    public void showTitle(String title) {
    }

    public void onStateChanged(PlayMode mode) {
    }

    public void skipToPrevious() {
        try {
            controller.playPrevious();
            // Progress goes back to 0 only after the previous item is selected.
            controller.setProgress(0);
        } catch (ControllerException e) {
        }
    }

    public void togglePlayback(int position) {
        try {
            // Only PLAYING leads to a stop; any other mode broadcasts a change to the given
            // position.
            if (controller.getMode() == PlayMode.PLAYING) {
                controller.broadcastStop();
            } else {
                controller.broadcastChange(position);
            }
        } catch (ControllerException e) {
        }
    }

    public void skipToNext() {
        try {
            controller.playNext();
            controller.setProgress(0);
        } catch (ControllerException e) {
        }
    }

    public void onCleared() {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        StringLookup.regionMatches("", 3);
        Object[] args = new Object[1];
        args[0] = StringLookup.regionMatches("", 21);
    }
}
