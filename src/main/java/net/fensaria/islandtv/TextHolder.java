package net.fensaria.islandtv;

public class TextHolder implements MediaSink {
    public String value;
    public TextHolder(String text) {
        this.value = text;
    }
}
