package net.fensaria.islandtv;

import java.util.HashMap;

/**
 * The audio player's state change for a source (started with its position, paused, completed, stopped).
 */
public class PlaybackStateEvent {
    private final String source;
    private final String command;
    private final int value;

    public PlaybackStateEvent(String source, String command) {
        this(source, command, 0);
    }

    public PlaybackStateEvent(String source, String command, int value) {
        this.source = source;
        this.command = command;
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public String getCommand() {
        return command;
    }

    public int getValue() {
        return value;
    }

    public HashMap getExtras() {
        return null;
    }
}
