package net.fensaria.islandtv;

public class TrackInfo {
    private String album = null;
    private String artist = null;
    private String source;
    private String title = null;

    public TrackInfo(String str, String str2, String str3) {
        this.artist = str;
        this.title = str2;
        this.album = str3;
    }

    public TrackInfo(String str) {
        this.source = str;
    }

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
