/*
 * Toggles playback on a button click using the shared playback controller. If it reports playing
 * and pausable, it pauses, shows the play drawable and gives up audio focus. Otherwise it requests
 * focus, starts playback and shows the pause drawable.
 */
package net.fensaria.islandtv;

import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayPauseClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if(PlayerActivity.getPlaybackController().getPlayerControl().isPlaying()) {
            // When playing but unable to pause, the click does nothing, leaving the button and
            // audio focus unchanged.
            if(PlayerActivity.getPlaybackController().getPlayerControl().canPause()) {
                PlayerActivity.getPlaybackController().getPlayerControl().pause();
                PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPlayDrawable(activity));
                PlayerActivity.getAudioManager(activity).abandonAudioFocus(activity);
            }
        } else {
            PlayerActivity.requestAudioFocus(activity);
            PlayerActivity.getPlaybackController().getPlayerControl().start();
            PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPauseDrawable(activity));
        }

    }
}
