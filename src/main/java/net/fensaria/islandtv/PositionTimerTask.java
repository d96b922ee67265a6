/*
 * Reports playback position on each timer run. While the player from TaskManager is playing, a run
 * logs the position and posts a PlaybackPositionEvent for the current URL on the default EventBus;
 * otherwise it stops the position timer.
 */
package net.fensaria.islandtv;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PositionTimerTask extends TimerTask {
    public final TaskManager playback;
    public PositionTimerTask(TaskManager playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        if (TaskManager.getPlayer(playback) != null && TaskManager.getPlayer(playback).isPlaying()) {
            int ms = 0;
            if (Integer.parseInt("0") == 0) {
                ms = TaskManager.getPlayer(playback).getCurrentPosition();
            }
            DebugLog.log(StringLookup.regionMatches("Dzsv`utXekr", 29 * 53), StringLookup.regionMatches("\u661f\u95cd\u9045\u77a5{", 47 * 51) + ms);
            EventBus eventBus = null;
            if (Integer.parseInt("0") == 0) {
                eventBus = EventBus.getDefault();
            }
            // Integer division truncates milliseconds to whole seconds, so 61999 is posted as 61.
            eventBus.post(new PlaybackPositionEvent(TaskManager.getCurrentUrl(playback), ms / 1000));
        } else  {
            try {
                if (TaskManager.getPositionTimer(playback) != null) {
                    // cancel stops any further runs of this task, and purge then drops the
                    // cancelled tasks from the timer's queue.
                    TaskManager.getPositionTimer(playback).cancel();
                    TaskManager.getPositionTimer(playback).purge();
                }
            } catch (NullPointerException e) {
            }
        }
    }
}
