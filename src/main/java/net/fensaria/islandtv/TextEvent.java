package net.fensaria.islandtv;

/**
 * テキスト項目
 */

public class TextEvent implements Event{
    public String text;

    /**
     * Text is stored as given; null is not rejected.
     */
    public TextEvent(String text) {
        this.text = text;
    }
}
