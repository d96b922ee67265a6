/*
 * Applies one named bundle event to the player activity. One event name only updates
 * continuous-play mode. Another loads new media: it copies the uri, content type, url, name and
 * title from the bundle into the activity and mirrors them into the activity's intent. It then
 * resets the resume position and releases current playback. Playback restarts only when no
 * controller remains and the storage permission request returns false. Otherwise the existing
 * controller is marked as not backgrounded.
 */
package net.fensaria.islandtv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PlaybackIntentRunnable implements Runnable {

    public final PlayerActivity activity;
    public final PlayerMessages.BundleEvent intentData;

    public PlaybackIntentRunnable(PlayerActivity playerActivity, PlayerMessages.BundleEvent bundleEvent) {
        this.activity = playerActivity;
        this.intentData = bundleEvent;
    }

    @Override
    public void run() {
        if(intentData.getName().equals(StringDecoder.decode("", 4))) {
            activity.onContinuousChanged(intentData.getBundle().getBoolean(StringDecoder.decode("", 5)));
        } else if(intentData.getName().equals(KeyDecoder.decode(6, ""))) {
            activity.disableNavButtons();
            Bundle playbackArguments = intentData.getBundle();
            PlayerActivity.setMediaUri(activity, Uri.parse(
                    playbackArguments.getString(KeyDecoder.decode(6, ""))
            ));
            // The content type changes only when this key is present. It is an int read under a
            // decoded key, defaulting to a type inferred from the media uri and another bundle
            // string.
            if(playbackArguments.containsKey(KeyDecoder.decode(47, ""))) {
                PlayerActivity.setContentType(activity, playbackArguments.getInt(StringDecoder.decode("", 3), PlayerActivity.inferContentType(PlayerActivity.getMediaUri(activity), playbackArguments.getString(KeyDecoder.decode(141, "")))));
            }
            PlayerActivity.setMediaUrl(activity, playbackArguments.getString(KeyDecoder.decode(-16, "")));
            PlayerActivity.setMediaName(activity, playbackArguments.getString(StringDecoder.decode("", 19)));
            PlayerActivity.setTitle(activity, playbackArguments.getString(KeyDecoder.decode(3, "")));
            // The intent is updated so it carries the url, title, uri and continuous flag of the
            // media just loaded.
            Intent intent = activity.getIntent();
            intent = intent.putExtra(KeyDecoder.decode(200, ""), PlayerActivity.getMediaUrl(activity));
            intent = intent.putExtra(KeyDecoder.decode(3, ""), PlayerActivity.getTitle(activity));
            intent = intent.setData(PlayerActivity.getMediaUri(activity));
            intent.putExtra(StringDecoder.decode("", -73), PlayerActivity.getContinuousPlay(activity));

            PlayerActivity.requestAudioFocus(activity);
            // A resume position of 0 makes the new media start from its beginning.
            PlayerActivity.setResumePosition(activity, 0L);
            activity.scheduleHideControls();

            PlayerActivity.releaseAndNotify(activity);
            if (PlayerActivity.getPlaybackController() == null) {
                if (!PlayerActivity.requestStoragePermission(activity)) {
                    PlayerActivity.startPlaybackFor(activity, true);
                    // The button shows pause only while the activity is in the foreground.
                    if (PlayerActivity.isForeground(activity)) {
                        PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPauseDrawable(activity));
                    } else {
                        PlayerActivity.getPlayPauseButton(activity).setBackground(PlayerActivity.getPlayDrawable(activity));
                    }
                }
            } else {
                PlayerActivity.getPlaybackController().setBackgrounded(false);
            }

        }
    }
}
