package net.fensaria.islandtv;

/**
 * The audio player stopped: its state and detail.
 */
public class StreamEvent {
    private final String state;
    private final String detail;

    public StreamEvent(String state, String detail) {
        this.state = state;
        this.detail = detail;
    }

    public String getState() {
        return state;
    }
}
