package net.fensaria.islandtv;

import android.content.Context;
import android.content.SharedPreferences;

public class ProgressUpdateRunnable implements Runnable {
    public final ProgressTimerTask timerTask;

    public ProgressUpdateRunnable(ProgressTimerTask progressTimerTask) {
        this.timerTask = progressTimerTask;
    }

    @Override
    public void run() {
        if(PlayerActivity.getPlaybackController() != null) {
            timerTask.activity.getDurationText().setText(timerTask.activity.formatTimeStatic(
                    PlayerActivity.getPlaybackController().getPlaybackPosition() - PlayerActivity.getPlaybackController().getCurrentPosition()
            ));
            timerTask.activity.getCurrentPositionText().setText(timerTask.activity.formatTimeStatic(
                    PlayerActivity.getPlaybackController().getPlaybackPosition()
            ));
            timerTask.activity.getSeekBar().setProgress((int) PlayerActivity.getPlaybackController().getPlaybackPosition());
            if(timerTask.activity.getMediaUrl() != null) {
                SharedPreferences.Editor editor = timerTask.activity.getSharedPreferences(StringDecoder.decode("", 455), Context.MODE_PRIVATE).edit();
                editor.putLong(StringDecoder.decode("", 23) + timerTask.activity.getMediaUrl(), (int) PlayerActivity.getPlaybackController().getPlaybackPosition());
                editor.commit();
            }



        }
    }
}
