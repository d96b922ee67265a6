package net.fensaria.islandtv;

/**
 * The download state of one content id in the app state, and its progress from 0 to 1.
 */
public class DownloadStatus {
    public DownloadEvent.State state;
    public double progress;

    public DownloadStatus(DownloadEvent.State state, double progress) {
        this.state = state;
        this.progress = progress;
    }
}
