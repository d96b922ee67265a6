/*
 * Compact audio control bar that inflates its layout into itself, wires its title, play, next and
 * previous views, and mirrors a PlaylistManager's state. Tapping the title switches the
 * AudioPlayerOverlay singleton to EXPANDED. Play toggles playback and refreshes the icon, while
 * next and previous skip and then show the current page title. Every view change is posted to the
 * view, and the play icon is chosen from controller.getMode() when the post runs. The play, next
 * and previous handlers and onStateChanged all read controller, which setController assigns, so it
 * is expected before the first tap or state change.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 音訊控制器。
 */
public class CompactAudioController extends ControlView {
    private ImageButton playButton = null;
    private TextView titleText = null;

    public CompactAudioController(Context context) {
        this(context, null);
    }

    public CompactAudioController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactAudioController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views to this control, so the lookups
        // below find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.compact_audio_controller_view, this);

        titleText = view.findViewById(R.id.audioTitleText);
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AudioPlayerOverlay.getInstance().setMode(ViewMode.EXPANDED);
                } catch (ControllerException ex) {
                }
            }
        });
        playButton = view.findViewById(R.id.playButton);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops playback, or starts it from 0, then refreshes the icon from the controller mode.
                    togglePlayback(0);
                    updatePlayButton();
                } catch (ControllerException ex) {
                }
            }
        });

        // One local variable serves the next button and then the previous one; each gets its own
        // listener before the variable is reassigned.
        ImageButton controlButton = view.findViewById(R.id.nextButton);
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CompactAudioController.this.skipToNext();
                // showTitle is the path that writes into the title view; here it shows the current
                // page title.
                showTitle(controller.getPageTitle());
            }
        });

        controlButton = view.findViewById(R.id.prevButton);
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CompactAudioController.this.skipToPrevious();
                showTitle(controller.getPageTitle());
            }
        });
    }

    /**
     * Static accessors that the posted runnables use to reach the views of a given instance.
     */
    public static TextView getTitleText(CompactAudioController instance) {
        return instance.titleText;
    }

    public static ImageButton getPlayButton(CompactAudioController instance) {
        return instance.playButton;
    }

    @Override
    public void showTitle(final String message) {
        try {
            // The parent's handling runs first; the text itself is set later on the UI thread, so
            // it has not changed yet when this method returns.
            super.showTitle(message);
            // Posting keeps setText on the title view's UI thread, whichever thread calls showTitle.
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getTitleText(CompactAudioController.this).setText(message);
                    } catch (ControllerException ex) {
                    }
                }
            });
        } catch (ControllerException ex) {
        }
    }

    @Override
    public void onStateChanged(PlayMode mode) {
        try {
            super.onStateChanged(mode);
            // The mode is stored on the controller before updatePlayButton, because the posted
            // icon choice reads controller.getMode().
            controller.setMode(mode);
            updatePlayButton();
        } catch (ControllerException ex) {
        }
    }

    public void updatePlayButton() {
        try {
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    // PLAYING shows the pause icon; any other mode, including null, shows the play
                    // icon.
                    getPlayButton(CompactAudioController.this).setImageResource(
                            controller.getMode() == PlayMode.PLAYING ?
                                    R.mipmap.audio_pause : R.mipmap.audio_play);
                }
            });
        } catch (ControllerException ex) {
        }
    }

    public void clearTitle() {
        try {
            // Clearing means posting an empty string to the title view.
            showTitle("");
        } catch (ControllerException ex) {
        }
    }

    @Override
    public void setController(PlaylistManager controller) {
        super.setController(controller);
        // The field is set before the refresh, because updatePlayButton and getPageTitle read it.
        this.controller = controller;
        updatePlayButton();
        // The title is shown only when a current page exists; otherwise the earlier text stays.
        if (controller.getCurrentPage() != null)
            showTitle(controller.getPageTitle());
    }

    @Override
    public void onCleared() {
        try {
            // The controller is reset before the title is blanked.
            controller.reset();
            clearTitle();
        } catch (ControllerException ex) {
        }
    }
}
