package net.fensaria.islandtv;

/**
 * canParse tells whether a MIME type is handled; parse decodes the subtitle bytes.
 */
public interface SubtitleParser {
    boolean canParse(String mimeType);

    Subtitle parse(byte[] data, int offset, int length) throws ReadException;
}
