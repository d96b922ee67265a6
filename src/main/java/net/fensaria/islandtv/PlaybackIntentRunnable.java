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
            activity.setMediaUri(Uri.parse(
                    playbackArguments.getString(KeyDecoder.decode(6, ""))
            ));
            if(playbackArguments.containsKey(KeyDecoder.decode(47, ""))) {
                activity.setContentType(playbackArguments.getInt(StringDecoder.decode("", 3), PlayerActivity.getContentType(activity.getMediaUri(), playbackArguments.getString(KeyDecoder.decode(141, "")))));
            }
            activity.setMediaUrl(playbackArguments.getString(KeyDecoder.decode(-16, "")));
            activity.setSubtitle(playbackArguments.getString(StringDecoder.decode("", 19)));
            activity.setVideoTitle(playbackArguments.getString(KeyDecoder.decode(3, "")));
            Intent intent = activity.getIntent();
            intent = intent.putExtra(KeyDecoder.decode(200, ""), activity.getMediaUrl());
            intent = intent.putExtra(KeyDecoder.decode(3, ""), activity.getVideoTitle());
            intent = intent.setData(activity.getMediaUri());
            intent.putExtra(StringDecoder.decode("", -73), activity.getContinuousPlay());

            activity.requestAudioFocusFor();
            activity.setResumePosition(0L);
            activity.scheduleHideControls();

            if (PlayerActivity.getPlaybackController() == null) {
                if (!activity.isPlaybackStarted()) {
                    activity.startPlaybackFor(true);
                    if (activity.isForeground()) {
                        activity.getPlayPauseButton().setBackground(activity.getPauseDrawable());
                    } else {
                        activity.getPlayPauseButton().setBackground(activity.getPlayDrawable());
                    }
                }
            } else {
                PlayerActivity.getPlaybackController().setVideoEnabled(false);
            }

        }
    }
}
