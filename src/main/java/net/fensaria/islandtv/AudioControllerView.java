package net.fensaria.islandtv;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class  AudioControllerView extends ControlView {
    private ImageButton playButton = null;
    private ImageButton repeatButton = null;
    private ImageButton shuffleButton = null;
    private TextView titleText = null;
    private TextView timeText = null;
    private TextView currentTimeText = null;
    private SeekBar seekBar = null;

    public AudioControllerView(Context context) {
        this(context, null);
    }

    public AudioControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate the layout from XML
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.normal_audio_controller_view, this);

        //切り替え
        final ImageButton modebtn = (ImageButton)view.findViewById(R.id.modeChangeButton);
        modebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                try {
                    AudioPlayerOverlay.getInstance().setMode(ViewMode.COLLAPSED);
                } catch (ControlException ignored) {
                }
            }
        });

        // Find and store references to the UI elements
        titleText = (TextView) view.findViewById(R.id.audioTitleText);
        timeText = (TextView) view.findViewById(R.id.audioTimeText);
        currentTimeText = (TextView) view.findViewById(R.id.currentTimeText);

        playButton = (ImageButton) view.findViewById(R.id.playButton);
        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int progress = getSeekBar(AudioControllerView.this).getProgress();
                togglePlayback(progress);
                updatePlayPauseIcon();
            }
        });

        repeatButton = (ImageButton) view.findViewById(R.id.repeatButton);
        repeatButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    controller.cycleRepeat();
                    updateRepeatButton();
                } catch (ControlException ignored) {
                }
            }
        });

        shuffleButton = (ImageButton) view.findViewById(R.id.shuffleButton);
        shuffleButton.setOnClickListener(new ShuffleClickListener(this));

        ((ImageButton)view.findViewById(R.id.nextButton)).setOnClickListener(new NextClickListener(this));

        ((ImageButton)view.findViewById(R.id.prevButton)).setOnClickListener(new PrevClickListener(this));

        seekBar = (SeekBar) view.findViewById(R.id.audioTimeSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(StringLookup.decode("8)(%\u000e%5;<", 715));
                intent.putExtra(StringLookup.decode("3!$/", 1479), (double)(seekBar.getProgress()));
                LocalBroadcastManager.getInstance(AppContextHolder.getContext().getApplicationContext()).sendBroadcast(intent);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
        });
    }

    //再生ボタンのアイコンを更新
    public void updatePlayPauseIcon() {
        try {
            playButton.post(new Runnable() {
                public void run() {
                    try {
                        if (controller.getMode() == PlayMode.PLAYING) {
                            getPlayButton(AudioControllerView.this).setImageResource(R.mipmap.audio_pause);
                        } else {
                            getPlayButton(AudioControllerView.this).setImageResource(R.mipmap.audio_play);
                        }
                    } catch (ControlException ignored) {
                    }
                }
            });
        } catch (ControlException ignored) {
        }
    }

    //進捗経過のイベントハンドラ
    @Override
    public void onProgress(final int progress) {
        super.onProgress(progress);
        currentTimeText.post(new Runnable() {
            public void run() {
                getCurrentTimeText(AudioControllerView.this).setText(formatTime(progress));
            }
        });
        final int duration = controller.getPageDuration();
        timeText.post(new Runnable() {
            public void run() {
                getTimeText(AudioControllerView.this).setText(formatTime(duration));
            }
        });
        seekBar.post(new Runnable() {
            public void run() {
                getSeekBar(AudioControllerView.this).setMax(duration);
                getSeekBar(AudioControllerView.this).setProgress(progress);
            }
        });
    }

    public void reset() {
        showTitle("");
        onProgress(0);
        updatePlayPauseIcon();
    }

    public void updateRepeatButton() {
        try {
            repeatButton.post(new Runnable() {
                public void run() {
                    if (controller.getRepeat() == RepeatMode.REPEAT_OFF) {
                        getRepeatButton(AudioControllerView.this).setImageResource(R.mipmap.audio_repeat_off);
                    } else if (controller.getRepeat() == RepeatMode.REPEAT_ALL) {
                        getRepeatButton(AudioControllerView.this).setImageResource(R.mipmap.audio_repeat_all);
                    } else if (controller.getRepeat() == RepeatMode.REPEAT_ONE) {
                        getRepeatButton(AudioControllerView.this).setImageResource(R.mipmap.audio_repeat);
                    }
                }
            });
        } catch (ControlException ignored) {
        }
    }

    public String formatTime(int time) {
        int min = time / 60;
        int sec = time % 60;
        return new StringBuilder()
                .append(String.format(Locale.US, StringTable.decode(23 * 13, ".<?j"), min))
                .append(":")
                .append(String.format(Locale.US, StringTable.decode(64 + 72, "-98o"), sec))
                .toString();
    }

    @Override
    public void showTitle(final String title) {
        try {
            super.showTitle(title);
            titleText.post(new Runnable() {
                public void run() {
                    try {
                        getTitleText(AudioControllerView.this).setText(title);
                    } catch (ControlException ignored) {
                    }
                }
            });
        } catch (ControlException ignored) {
        }
    }

    @Override
    public void onStateChanged(PlayMode state) {
        try {
            super.onStateChanged(state);
            controller.setMode(state);
            updatePlayPauseIcon();
        } catch (ControlException ignored) {
        }
    }

    //シャッフルボタンのアイコンを更新
    public void updateShuffleButton() {
        try {
            shuffleButton.post(new Runnable() {
                public void run() {
                    if (controller.getOrder() == OrderMode.SEQUENTIAL) {
                        getShuffleButton(AudioControllerView.this).setImageResource(R.mipmap.audio_shuffle_off);
                    } else if (controller.getOrder() == OrderMode.SHUFFLE) {
                        getShuffleButton(AudioControllerView.this).setImageResource(R.mipmap.audio_shuffle_on);
                    }
                }
            });
        } catch (ControlException ignored) {
        }
    }

    @Override
    public void setController(PlaylistManager controller) {
        super.setController(controller);
        this.controller = controller;
        updatePlayPauseIcon();
        updateRepeatButton();
        updateShuffleButton();
        if (this.controller.getCurrentPage() != null) {
            showTitle(this.controller.getPageTitle());
        }
        onProgress(this.controller.getProgress());
    }

    @Override
    public void onCleared() {
        try {
            controller.reset();
            reset();
        } catch (ControlException ignored) {
        }
    }

    public static SeekBar getSeekBar(AudioControllerView seekBar) {
        return seekBar.seekBar;
    }

    public static TextView getCurrentTimeText(AudioControllerView listener) {
        return listener.currentTimeText;
    }

    public static ImageButton getRepeatButton(AudioControllerView button) {
        return button.repeatButton;
    }

    public static TextView getTitleText(AudioControllerView listener) {
        return listener.titleText;
    }

    public static TextView getTimeText(AudioControllerView listener) {
        return listener.timeText;
    }

    public static ImageButton getShuffleButton(AudioControllerView button) {
        return button.shuffleButton;
    }

    public static ImageButton getPlayButton(AudioControllerView button) {
        return button.playButton;
    }
}
