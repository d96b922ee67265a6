package net.fensaria.islandtv;

import java.io.Serializable;

/**
 * A banner of the top page (image, texts, and a link or a target list), or an artist of a detail list (id, title).
 */
public class Banner implements Serializable {
    public int id;
    public String title;
    public String description;
    public String imageUrl;
    public String linkUrl;
    public String targetId;
    public String type;
}
