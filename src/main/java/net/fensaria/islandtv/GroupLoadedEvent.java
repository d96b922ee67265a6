/*
 * Event carrying one loaded ContentGroup, whose field stays mutable.
 */
package net.fensaria.islandtv;

public class GroupLoadedEvent implements Event {
    public ContentGroup group;

    public GroupLoadedEvent(ContentGroup contentGroup) {
        this.group = contentGroup;
    }
}
