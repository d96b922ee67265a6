package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.io.File;
import java.net.URI;
import java.util.EnumSet;

/**
 * Stand-in for the DRM SDK's local playlist proxy (the SDK is not served by any registry). It decrypts
 * nothing: makeUrl hands back a URL a plain player opens for the source (a file path becomes a file URL,
 * a URL stays as it is).
 */
public class PlaylistProxy {
    public enum Flags { NONE }

    public enum MediaSourceType { HLS, SINGLE_FILE, DASH }

    public static class MediaSourceParams {
        public String sourceContentType;
    }

    private final PlaylistProxyListener listener;
    private boolean started;

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Object handler) throws ErrorCodeException {
        this.listener = listener;
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() throws ErrorCodeException {
        started = false;
    }

    public String makeUrl(String source, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started || source == null || source.isEmpty()) {
            ErrorCodeException e = new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT,
                    started ? "no source" : "proxy not started");
            if (listener != null)
                listener.onErrorNotification(e.getErrorCode(), e.getMessage());
            throw e;
        }
        return source.startsWith("/") ? new File(source).toURI().toString() : URI.create(source).toString();
    }
}
