package net.fensaria.islandtv;

import java.util.ArrayList;

/**
 * The top page: its banners and its category rows.
 */
public class ContentPage {
    public ArrayList<Banner> banners = new ArrayList<Banner>();
    public ArrayList<ContentGroup> groups = new ArrayList<ContentGroup>();
}
