package net.fensaria.islandtv;

/**
 * A download of this content id has started.
 */
public class LoadingEvent implements Event {
    public String url;

    public LoadingEvent(String url) {
        this.url = url;
    }
}
