/*
 * Holds track details in one of two shapes: artist, title and album set by the three-argument
 * constructor, or a single source string set by the one-argument constructor, with the unused
 * fields left null.
 */
package net.fensaria.islandtv;

public class TrackInfo {
    private String album = null;
    private String artist = null;
    private String source;
    private String title = null;

    public TrackInfo(String artist, String title, String album) {
        this.artist = artist;
        this.title = title;
        this.album = album;
    }

    public TrackInfo(String source) {
        this.source = source;
    }

    /**
     * Tells which constructor filled the object by testing source for null; a one-argument
     * construction with a null string also reads as structured.
     */
    public boolean isStructured() {
        return this.source == null;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getSource() {
        return this.source;
    }
}
