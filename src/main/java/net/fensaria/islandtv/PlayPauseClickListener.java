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
                activity.getPlayPauseButton().setBackground(activity.getPlayDrawable());
                activity.getAudioManager().abandonAudioFocus(activity);
            }
        } else {
            activity.requestAudioFocusStatic();
            PlayerActivity.getPlaybackController().getClock().start();
            activity.getPlayPauseButton().setBackground(activity.getPauseDrawable());
        }

    }
}
