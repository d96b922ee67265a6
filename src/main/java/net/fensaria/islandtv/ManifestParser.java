package net.fensaria.islandtv;

/**
 * canParse tells whether a MIME type is handled; parse decodes the manifest bytes.
 */
public interface ManifestParser {
    boolean canParse(String mimeType);

    DecodedChunk parse(byte[] manifest, int offset, int length) throws ReadException;
}
