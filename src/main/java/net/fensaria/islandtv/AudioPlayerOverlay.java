/*
 * Keeps an audio player bar pinned to the bottom of a screen: a white FrameLayout holding either a
 * compact or a full controller view, both bound to one PlaylistManager. The mode field decides
 * which view and height are used, and expand, minimize and initContainer rebuild the view to match
 * it. Local broadcasts received after construction stop playback, and handleCommand turns status
 * maps into view updates and into moves through the playlist by its repeat mode.
 */
package net.fensaria.islandtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

public class AudioPlayerOverlay {

    private PlaylistManager playbackController;
    private ControlView playerView;
    private FrameLayout container;
    /**
     * Both heights are given in dp and turned into pixels once in the constructor; the int cast
     * drops fractions, so density 1.5 gives 180 and 75.
     */
    private int expandedHeight = 120; // dp
    private int collapsedHeight = 50; // dp
    /**
     * Taken from AppContextHolder at construction, so the application's onCreate must have run
     * first.
     */
    private Context appContext = AppContextHolder.getContext().getApplicationContext();
    private float density = appContext.getResources().getDisplayMetrics().density;
    /**
     * Remembered across rebuilds so initContainer and attachTo recreate the same mode.
     */
    private ViewMode mode;
    /**
     * Any broadcast matching this filter stops playback through the controller.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            controllerOf(AudioPlayerOverlay.this).broadcastStop();
        }
    };
    /**
     * Stops playback only when the broadcast's action extra matches one value; other values are
     * ignored.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra(StringDecoder.split(34, ""));
            if (action.equals(StringDecoder.split(135, ""))) {
                RuntimeException e = new RuntimeException(StringLookup.regionMatches("", 671));
                e.fillInStackTrace();
                controllerOf(AudioPlayerOverlay.this).broadcastStop();
            }
        }
    };
    private BroadcastReceiver noopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Order matters: heights are scaled before initContainer sizes the container, mode is set so
     * initContainer takes the compact branch, and the controller exists before the new view is
     * bound to it. Nothing in this class unregisters the three receivers.
     */
    public AudioPlayerOverlay() {
        expandedHeight *= density;
        collapsedHeight *= density;

        mode = ViewMode.COLLAPSED;
        playbackController = new PlaylistManager();

        LocalBroadcastManager.getInstance(appContext).registerReceiver(refreshReceiver, new IntentFilter(StringDecoder.split(765, "")));
        LocalBroadcastManager.getInstance(appContext).registerReceiver(commandReceiver, new IntentFilter(StringLookup.regionMatches("", 6)));
        LocalBroadcastManager.getInstance(appContext).registerReceiver(noopReceiver, new IntentFilter(StringLookup.regionMatches("", 67)));
        initContainer();
    }

    /**
     * The one overlay the application holds, created on first request.
     */
    public static AudioPlayerOverlay getInstance() {
        return AppContextHolder.getAudioPlayerOverlay();
    }

    public static PlaylistManager controllerOf(AudioPlayerOverlay overlay) {
        return overlay.playbackController;
    }

    /**
     * playerView must exist, which initContainer ensures from construction on.
     */
    public void setProgress(int progress) {
        playerView.onProgress(progress);
        playbackController.setProgress(progress);
    }

    /**
     * Replaces whatever view is shown with a compact one bound to the same controller; container
     * must already exist. When animated, HeightAnimation gets collapsed minus expanded (at density
     * 2, 100 − 240 = −140) and the expanded height; otherwise the bottom-anchored height is set at
     * once.
     */
    public void minimize(boolean animate) {
        mode = ViewMode.COLLAPSED;
        if (container != null && playerView != null) {
            container.removeView(playerView);
            playerView = null;
        }

        playerView = new CompactAudioController(appContext);
        playerView.setController(playbackController);
        container.addView(playerView);

        // Sets the container height again
        if (animate) {
            HeightAnimation anim = new HeightAnimation(container, collapsedHeight - expandedHeight, expandedHeight);
            anim.setDuration(300);
            container.startAnimation(anim);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, collapsedHeight);
            lp.gravity = Gravity.BOTTOM;
            container.setLayoutParams(lp);
        }
    }

    public PlaylistManager getPlaybackController() {
        return playbackController;
    }

    public FrameLayout getContainer() {
        return container;
    }

    /**
     * Creates a new container on each call, so a container made earlier is no longer referenced
     * here and detachFrom can only remove the newest one.
     */
    public void initContainer() {
        container = new FrameLayout(appContext);
        container.setBackgroundColor(Color.WHITE);
        if (mode == ViewMode.EXPANDED) {
            expand(false);
        } else {
            minimize(false);
        }
    }

    public void detachFrom(ViewGroup parent) {
        try {
            parent.removeView(container);
        } catch (ViewException e) {
        }
    }

    public void releaseView() {
        try {
            playerView.onCleared();
        } catch (ViewException e) {
        }
    }

    /**
     * Reads a command and a reason from the map; only one command value is handled. One reason
     * shows playing and its progress, one shows paused, and the third moves on by repeat mode.
     */
    public void handleCommand(HashMap info) {
        try {
            String cmd = (String) info.get(StringLookup.regionMatches("", 20));

            if (cmd.equals(StringLookup.regionMatches("", 3))) {
                String reason = (String) info.get(StringLookup.regionMatches("", 77));

                if (reason.equals(StringDecoder.split(-21, ""))) {
                    playerView.onStateChanged(PlayMode.PLAYING);
                    int progress = (int) info.get(StringDecoder.split(3, ""));
                    playerView.onProgress(progress);
                } else if (reason.equals(StringLookup.regionMatches("", -39))) {
                    playerView.onStateChanged(PlayMode.PAUSED);
                } else if (reason.equals(StringDecoder.split(80, ""))) {
                    // Continue according to the repeat mode
                    if (playbackController.getRepeat() == RepeatMode.SEQUENTIAL) {
                        // Searches from the slot after the current one, e.g. index 3 starts at 4;
                        // NO_POSITION means nothing is left, so the view is cleared instead.
                        int nextIndex = playbackController.findNext(playbackController.getIndex() + 1);

                        if (nextIndex != PlaylistManager.NO_POSITION) {
                            playbackController.setIndex(nextIndex);
                            playbackController.broadcastChange(0);
                        } else {
                            releaseView();
                        }
                    } else if (playbackController.getRepeat() == RepeatMode.SHUFFLE) {
                        playbackController.playNext();
                    } else if (playbackController.getRepeat() == RepeatMode.REPEAT_ONE) {
                        // The current index is broadcast again with 0 without moving it.
                        playbackController.broadcastChange(0);
                    }
                }
            }
        } catch (ViewException e) {
        }
    }

    /**
     * Unlike initContainer, switches with an animation; any other mode only stores the value.
     */
    public void setMode(ViewMode mode) {
        this.mode = mode;
        switch (mode) {
            case EXPANDED: {
                expand(true);
                break;
            }
            case COLLAPSED: {
                minimize(true);
                break;
            }
            default:
                break;
        }
    }

    public void refreshView() {
        try {
            playerView.showTitle(playbackController.getPageTitle());
        } catch (ViewException e) {
        }
    }

    /**
     * Mirror of minimize: when animated, HeightAnimation gets expanded minus collapsed (at density
     * 2, 240 − 100 = 140) and the collapsed height.
     */
    public void expand(boolean animate) {
        mode = ViewMode.EXPANDED;
        if (container != null && playerView != null) {
            container.removeView(playerView);
            playerView = null;
        }

        playerView = new AudioControllerView(appContext);
        playerView.setController(playbackController);
        container.addView(playerView);

        // Sets the container height again
        if (animate) {
            HeightAnimation anim = new HeightAnimation(container, expandedHeight - collapsedHeight, collapsedHeight);
            anim.setDuration(300);
            container.startAnimation(anim);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedHeight);
            lp.gravity = Gravity.BOTTOM;
            container.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds the container before adding it, so call detachFrom first if an earlier container is
     * still in a parent; the height follows mode and falls back to the expanded height.
     */
    public void attachTo(ViewGroup parent) {
        initContainer();
        int height = expandedHeight;
        if (mode == ViewMode.EXPANDED) height = expandedHeight;
        else if (mode == ViewMode.COLLAPSED) height = collapsedHeight;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.BOTTOM;
        container.setLayoutParams(lp);
        parent.addView(container);
    }

}
