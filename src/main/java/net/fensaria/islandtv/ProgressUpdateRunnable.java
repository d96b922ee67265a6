/*
 * On the UI thread, refreshes the remaining-time text, elapsed-time text and seek bar from the
 * shared controller. It then saves the current position in private preferences, keyed by a prefix
 * plus the media url. Nothing happens while no controller exists.
 */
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
            // Position minus duration is zero or negative, e.g. position 30 and duration 90 give
            // -60, shown as time remaining.
            PlayerActivity.getDurationText(timerTask.activity).setText(PlayerActivity.formatTimeStatic(timerTask.activity,
                    PlayerActivity.getPlaybackController().getCurrentPosition() - PlayerActivity.getPlaybackController().getDuration()
            ));
            PlayerActivity.getCurrentPositionText(timerTask.activity).setText(PlayerActivity.formatTimeStatic(timerTask.activity,
                    PlayerActivity.getPlaybackController().getCurrentPosition()
            ));
            PlayerActivity.getSeekBar(timerTask.activity).setProgress((int) PlayerActivity.getPlaybackController().getCurrentPosition());
            if(PlayerActivity.getMediaUrl(timerTask.activity) != null) {
                SharedPreferences.Editor editor = timerTask.activity.getSharedPreferences(StringDecoder.decode("", 455), Context.MODE_PRIVATE).edit();
                editor.putLong(StringDecoder.decode("", 23) + PlayerActivity.getMediaUrl(timerTask.activity), (int) PlayerActivity.getPlaybackController().getCurrentPosition());
                // commit() writes synchronously, once per tick.
                editor.commit();
            }



        }
    }
}
