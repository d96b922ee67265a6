package net.fensaria.islandtv;

public class TextHolder implements Event {
    public String value;
    public TextHolder(String text) {
        this.value = text;
    }
}
