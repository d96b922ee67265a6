/*
 * Mutable holder for one titled content section, with its type, link, and item and banner lists
 * that start empty.
 */
package net.fensaria.islandtv;

import java.util.ArrayList;

public class ContentGroup {
    public String title;
    public String type;
    public String link;
    public ArrayList<ContentItem> items;
    public ArrayList<Banner> banners;

    public ContentGroup() {
        items = new ArrayList<ContentItem>();
        banners = new ArrayList<Banner>();
    }
}
