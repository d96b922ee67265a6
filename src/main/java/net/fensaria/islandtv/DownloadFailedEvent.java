package net.fensaria.islandtv;

/**
 * A download that failed.
 */
public class DownloadFailedEvent implements Event {
    public String url;

    public DownloadFailedEvent(String url) {
        this.url = url;
    }
}
