package net.fensaria.islandtv;

/**
 * A download of this content id has started.
 */
public class DownloadStartedEvent implements Event {
    public String url;

    public DownloadStartedEvent(String url) {
        this.url = url;
    }
}
