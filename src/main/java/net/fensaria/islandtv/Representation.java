package net.fensaria.islandtv;

/**
 * A byte range of a URI: length bytes from start (-1 means to the end).
 */
public final class Representation {

    public final String baseUri;
    public final String referenceUri;
    public final long start;
    public final long length;

    public Representation(String baseUri, String referenceUri, long start, int length) {
        this.baseUri = baseUri;
        this.referenceUri = referenceUri;
        this.start = start;
        this.length = length;
    }
}
