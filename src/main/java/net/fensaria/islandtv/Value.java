package net.fensaria.islandtv;

/**
 * The download state of one content id in the app state, and its progress from 0 to 1.
 */
public class Value {
    public DownloadEvent.State state;
    public double progress;

    public Value(DownloadEvent.State state, double progress) {
        this.state = state;
        this.progress = progress;
    }
}
