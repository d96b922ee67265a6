package net.fensaria.islandtv;

/**
 * The kinds of source the DRM proxy serves, with their MIME types.
 */
public enum MediaContentTypes {
    HLS("application/vnd.apple.mpegurl"),
    SINGLE_FILE("video/mp4");

    private final String contentType;

    MediaContentTypes(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
