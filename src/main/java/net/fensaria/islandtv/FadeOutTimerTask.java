/*
 * Fades a player out in steps driven by a timer. Each run lowers the volume held through
 * TaskManager by 0.2 and applies it to the player, and once the volume falls below 0.1 it pauses
 * playback and discards the fade timer.
 */
package net.fensaria.islandtv;

import java.util.TimerTask;

public class FadeOutTimerTask extends TimerTask {

    public final TaskManager playback;
    public FadeOutTimerTask(TaskManager playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        if (TaskManager.getPlayer(playback) != null) {
            TaskManager.setVolume(playback, TaskManager.getVolume(playback) - ((Integer.parseInt("0") == 0) ? 0.2f : 1.0f));
            // Starting from 1.0, successive runs leave about 0.8, 0.6, 0.4, 0.2 and then nearly
            // zero, so playback pauses on the fifth run.
            if (TaskManager.getVolume(playback) < 0.1f) {
                TaskManager.getPlayer(playback).pause();
                TaskManager.getFadeTimer(playback).cancel();
                if (Integer.parseInt("0") == 0) {
                    TaskManager.getFadeTimer(playback).purge();
                }
                TaskManager.setFadeTimer(playback, null);
            }
            float f = (Integer.parseInt("0") != 0) ? 1.0f : TaskManager.getVolume(playback);
            // Runs after the pause too, leaving both channels at the final low volume.
            TaskManager.getPlayer(playback).setVolume(f, TaskManager.getVolume(playback));
        } else {
            // With no player, the timer is stopped and cleared without touching the volume.
            if (Integer.parseInt("0") == 0) {
                TaskManager.getFadeTimer(playback).cancel();
            }
            TaskManager.getFadeTimer(playback).purge();
            TaskManager.setFadeTimer(playback, null);
        }
    }
}
