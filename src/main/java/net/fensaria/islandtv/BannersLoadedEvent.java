package net.fensaria.islandtv;

/**
 * The top page (banners and category rows) has loaded.
 */
public class BannersLoadedEvent implements Event {
    public ContentPage catalog;
}
