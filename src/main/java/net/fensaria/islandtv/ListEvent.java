/*
 * Event carrying a list of string items, held by the same reference it was given.
 */
package net.fensaria.islandtv;

import java.util.ArrayList;

/**
 * イベント項目の配列
 */

public class ListEvent implements Event {
    public ArrayList<String> items;

    public ListEvent(ArrayList<String> items) {
        this.items = items;
    }
}
