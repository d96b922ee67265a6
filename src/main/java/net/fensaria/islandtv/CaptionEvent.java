package net.fensaria.islandtv;

/**
 * A download that failed.
 */
public class CaptionEvent implements Event {
    public String url;

    public CaptionEvent(String url) {
        this.url = url;
    }
}
