package net.fensaria.islandtv;

/**
 * The progress (0 to 1) of the download of this content id.
 */
public class DownloadingEvent implements Event {
    public String url;
    public double progress;

    public DownloadingEvent(String url, double progress) {
        this.url = url;
        this.progress = progress;
    }
}
