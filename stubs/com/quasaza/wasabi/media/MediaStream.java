package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the DRM SDK's protected-file reader (the SDK is not served by any registry): it reads
 * the file it names as it is, with no decryption.
 */
public class MediaStream {
    public enum SourceType { DCF, HLS }

    public static class FormatInfo {
    }

    public static class FormatInfoGeneric extends FormatInfo {
    }

    private final FileInputStream in;

    public MediaStream(String file, SourceType type, FormatInfo format) throws ErrorCodeException {
        try {
            in = new FileInputStream(file);
        } catch (IOException e) {
            throw new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT, e.getMessage());
        }
    }

    public int read(byte[] buffer) throws ErrorCodeException {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            throw new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT, e.getMessage());
        }
    }

    public void close() throws ErrorCodeException {
        try {
            in.close();
        } catch (IOException e) {
            throw new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT, e.getMessage());
        }
    }
}
