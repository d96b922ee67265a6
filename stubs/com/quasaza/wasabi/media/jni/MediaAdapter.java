package com.quasaza.wasabi.media.jni;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.PlaylistProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the DRM SDK's native media adapter (the SDK is not served by any registry). Handles are
 * counted; adapting needs a licence for the content, which this stand-in always refuses.
 */
public final class MediaAdapter {
    private static final Set<Long> open = new HashSet<>();
    private static long next = 1;

    private MediaAdapter() {
    }

    public static synchronized int open(com.quasaza.wasabi.media.MediaAdapter.Config config, long[] handle) {
        if (config == null)
            return ErrorCodeException.INVALID_ARGUMENT;
        handle[0] = next++;
        open.add(handle[0]);
        return ErrorCodeException.OK;
    }

    public static synchronized int adapt(long handle, com.quasaza.wasabi.media.MediaAdapter.Params params, PlaylistProxy proxy,
                                         Boolean[] isActual, com.quasaza.wasabi.media.MediaAdapter.PlaybackInfo[] info) {
        if (!open.contains(handle))
            return ErrorCodeException.NOT_INITIALIZED;
        return ErrorCodeException.LICENSE_REFUSED;
    }

    public static synchronized int close(long handle) {
        return open.remove(handle) ? ErrorCodeException.OK : ErrorCodeException.NOT_INITIALIZED;
    }
}
