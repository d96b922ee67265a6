package net.fensaria.islandtv;

public class FormatWrapper implements Event {
    public ContentGroup format;

    public FormatWrapper(ContentGroup contentGroup) {
        this.format = contentGroup;
    }
}
