package net.fensaria.islandtv;

public final class ResponseData extends MetadataFrame{

    public static final String EMPTY = "";
    public final String label, host, path;
    public final byte[] body;

    public ResponseData(String label, String host, String path, byte[] body) {
        super(StringLookup.regionMatches(EMPTY, 385));
        this.label = label;
        this.host = host;
        this.path = path;
        this.body = body;
    }
}
