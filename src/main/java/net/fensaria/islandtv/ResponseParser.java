package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Parses response data into T. A separate length is passed, so data may be longer than the
 * content.
 */
public interface ResponseParser<T> {

    public boolean isSupported(String version);

    public T parse(byte[] data, int length) throws IOException;

}
