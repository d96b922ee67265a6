/*
 * Metadata frame that holds a MIME type, filename, description and binary payload. Its frame id
 * comes from a StringLookup call.
 */
package net.fensaria.islandtv;

public final class GeobFrame extends MetadataFrame{

    public static final String EMPTY = "";
    public final String mimeType, filename, description;
    public final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super(StringLookup.regionMatches(EMPTY, 385));
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
