package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Parses metadata sample data into T. A separate length is passed, so data may be longer than the
 * content.
 */
public interface MetadataParser<T> {

    public boolean isSupported(String mimeType);

    public T parse(byte[] data, int length) throws IOException;

}
