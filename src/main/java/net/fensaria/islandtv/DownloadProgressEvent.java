package net.fensaria.islandtv;

/**
 * The audio player's position (seconds) for a source.
 */
public class DownloadProgressEvent {
    private final String url;
    private final double progress;

    public DownloadProgressEvent(String url, double progress) {
        this.url = url;
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }
}
