/*
 * Picks one of four delegate sources on each open, based on the URI, and forwards reads to it.
 * open requires that no source is active, chooses by the URI's locality, path prefix and scheme,
 * and returns the delegate's result. read and getName use that delegate, and close closes it and
 * always clears it, so calls go open, read, close, then open again. The source given to the
 * three-argument constructor is the fallback for unmatched schemes.
 */
package net.fensaria.islandtv;

import android.content.Context;

import java.io.IOException;

public final class MultiSchemeDataSource implements NamedStreamDataSource {
    /**
     * activeSource is null between close and the next open; the other four are fixed at
     * construction.
     */
    private NamedStreamDataSource httpSource, contentSource, udpSource, fileSource, activeSource;

    public MultiSchemeDataSource(Context context, String userAgent) {
        this(context, null, userAgent, false);
    }

    public MultiSchemeDataSource(Context context, PlaybackListener transferListener, String userAgent) {
        this(context, transferListener, userAgent, false);
    }

    public MultiSchemeDataSource(Context context, PlaybackListener listener, String userAgent, boolean allowCrossProtocolRedirects) {
        // Builds a NetworkStreamSource from the user agent, listener and redirect flag and uses it
        // as the fallback source.
        this(context, listener, new NetworkStreamSource(userAgent, null, listener, 8000, 8000, allowCrossProtocolRedirects));
    }

    public MultiSchemeDataSource(Context context, PlaybackListener listener, NamedStreamDataSource titled) {
        // The supplied source is stored as fileSource, the fallback in open; checkNotNull rejects
        // null.
        fileSource = Assertions.checkNotNull(titled);
        udpSource = new UdpStreamSource(listener);
        httpSource = new HttpStreamSource(context, listener);
        contentSource = new ContentStreamSource(context, listener);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return activeSource.read(buffer, offset, length);
        } catch (ManifestException ex) {
            // A ManifestException from the delegate is reported as a read of 0 bytes.
            return 0;
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Assertions.checkState(activeSource == null);
        String scheme = dataSpec.uri.getScheme();
        // Local URIs go to httpSource or udpSource by path prefix, and their scheme is not
        // checked.
        if (CompatUtil.isLocalUri(dataSpec.uri)) {
            String path = dataSpec.uri.getPath();
            activeSource = path.startsWith(StringLookup.regionMatches("r?1$3-* \u001a'4;,>d", 93))
                    ? httpSource : udpSource;
        } else if (StringTable.split(112, "1\"!6 ").equals(scheme)) {
            activeSource = httpSource;
        } else activeSource = StringLookup.regionMatches("586-?5(", -10).equals(scheme)
                ? contentSource : fileSource;
        return activeSource.open(dataSpec);
    }

    @Override
    public void close() throws IOException {
        if (activeSource != null) {
            try {
                activeSource.close();
            } finally {
                activeSource = null;
            }
        }
    }

    @Override
    public String getName() {
        // Null when no source is open.
        return activeSource == null ? null : activeSource.getName();
    }
}
