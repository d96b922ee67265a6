/*
 * Holds one catalogue entry as public mutable fields with no constructor, so any unset field keeps
 * its Java default of null, false or zero.
 */
package net.fensaria.islandtv;

import org.json.JSONArray;

public class ContentItem {
    public boolean isEnabled;
    public int viewCount;
    public boolean isFavorite;
    public String title;
    public String category;
    public String ownerId;
    public int duration;
    public String quality;
    public String[] genres;
    public String url;
    public String cellImageUrl;
    public String imageUrl;
    public String name;
    public String region;
    public String description;
    public boolean isNew;
    public String thumbnailUrl;
    public String author;
    /**
     * Boxed Integer elements, so entries may be null, and unboxing a null one throws.
     */
    public Integer[] artistIds;
    public String linkUrl;
    public String token;
    public JSONArray tags;
    public boolean isPaid;
    public boolean isLive;
    public String extra;
}
