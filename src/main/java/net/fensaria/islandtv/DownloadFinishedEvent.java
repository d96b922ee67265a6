/*
 * Event naming a finished download by its url, stored as given.
 */
package net.fensaria.islandtv;

public class DownloadFinishedEvent implements Event {
    public String url;
    public DownloadFinishedEvent(String url) {
        this.url = url;
    }
}
