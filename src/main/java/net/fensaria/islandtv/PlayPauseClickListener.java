package net.fensaria.islandtv;

import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayPauseClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if(PlayerActivity.getPlaybackController().getClock().isPlaying()) {
            if(PlayerActivity.getPlaybackController().getClock().canPause()) {
                PlayerActivity.getPlaybackController().getClock().pause();
                PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPlayDrawable(activity));
                PlayerActivity.getAudioManager(activity).abandonAudioFocus(activity);
            }
        } else {
            PlayerActivity.requestAudioFocus(activity);
            PlayerActivity.getPlaybackController().getClock().start();
            PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPauseDrawable(activity));
        }

    }
}
