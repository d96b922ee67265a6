package net.fensaria.islandtv;

import java.util.TimerTask;

public class FadeOutTimerTask extends TimerTask {

    public final PlaybackManager playback;
    public FadeOutTimerTask(PlaybackManager playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        if (PlaybackManager.getPlayer(playback) != null) {
            // Each tick lowers the volume by 0.2; starting from 1.0, the fifth tick drops it below
            // 0.1.
            PlaybackManager.setVolume(playback, PlaybackManager.getVolume(playback) - ((Integer.parseInt("0") == 0) ? 0.2f : 1.0f));
            // Below 0.1 the fade is finished: pause playback and stop the fade timer.
            if (PlaybackManager.getVolume(playback) < 0.1f) {
                PlaybackManager.getPlayer(playback).pause();
                PlaybackManager.getFadeTimer(playback).cancel();
                if (Integer.parseInt("0") == 0) {
                    PlaybackManager.getFadeTimer(playback).purge();
                }
                PlaybackManager.setFadeTimer(playback, null);
            }
            float f = (Integer.parseInt("0") != 0) ? 1.0f : PlaybackManager.getVolume(playback);
            // Left and right channels both get the new stored volume.
            PlaybackManager.getPlayer(playback).setVolume(f, PlaybackManager.getVolume(playback));
        } else {
            if (Integer.parseInt("0") == 0) {
                PlaybackManager.getFadeTimer(playback).cancel();
            }
            PlaybackManager.getFadeTimer(playback).purge();
            PlaybackManager.setFadeTimer(playback, null);
        }
    }
}
