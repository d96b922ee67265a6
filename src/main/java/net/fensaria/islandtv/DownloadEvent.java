package net.fensaria.islandtv;

/**
 * A download's progress (fraction), failure or completion for its content key; State is a stored download's state.
 */
public class DownloadEvent {
    public enum ProgressState { PROGRESS, ERROR, FINISHED, READY }

    public enum State { DONE, ACTIVE, FAILED }

    private final String url;
    private final ProgressState state;
    private final double progress;

    public DownloadEvent(String url, ProgressState state) {
        this(url, state, state == ProgressState.FINISHED ? 1.0 : 0.0);
    }

    public DownloadEvent(String url, ProgressState state, double progress) {
        this.url = url;
        this.state = state;
        this.progress = progress;
    }

    public String getId() {
        return url;
    }

    public ProgressState getState() {
        return state;
    }

    public double getProgress() {
        return progress;
    }
}
