package net.fensaria.islandtv;

/**
 * The audio player's position (seconds) for a source.
 */
public class PlaybackPositionEvent {
    private final String url;
    private final double progress;

    public PlaybackPositionEvent(String url, double progress) {
        this.url = url;
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }
}
