package net.fensaria.islandtv;

/**
 * 削除されたコンテンツ
 */

public class ContentRemovedEvent implements Event{
    public String url;

    /**
     * The id is stored as given; null is not rejected.
     */
    public ContentRemovedEvent(String url) {
        this.url = url;
    }
}
