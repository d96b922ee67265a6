/*
 * Wraps a native media adapter handle that the constructor opens, adapt uses and close releases.
 * The instance keeps at most one PlaylistProxy: each adapt replaces the previous one and keeps the
 * new proxy only when the native call sets its flag. adapt and close are synchronized, so they
 * never interleave over the shared proxy and handle.
 */
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.util.EnumSet;

public class MediaAdapter
{
    public static class Config
    {
        public DrmType drmType;
        public LicenseType licenseType;
    }
    public enum LicenseType
    {
        STREAMING_LICENSE,
        PERSISTENT_LICENSE,
    }

    public enum DrmType
    {
        PREFER_NATIVE_DRM,
        ONLY_NATIVE_DRM,
        ONLY_MARLIN_DRM,
    }

    public static class Params
    {
        public java.lang.String tokenUrl;
        public java.lang.String mediaSource;
        public EnumSet<com.quasaza.wasabi.media.PlaylistProxy.Flags> flags;
        public com.quasaza.wasabi.media.PlaylistProxy.MediaSourceType mediaSourceType;
        public com.quasaza.wasabi.media.PlaylistProxy.MediaSourceParams mediaSourceParams;
        public com.quasaza.wasabi.media.PlaylistProxyListener listener;
        public java.lang.Object handler;
    }

    public static class PlaybackInfo
    {
        public java.lang.String contentUrl;
        public java.lang.String tokenUrl;
        public com.quasaza.wasabi.media.PlaylistProxy playlistProxy;
    }

    public
    MediaAdapter(final Config config) throws ErrorCodeException
    {
        // The native open writes the handle into this one-element array; checkResult throws on
        // failure before any handle is stored.
        long[] nativeHandlePtr = new long[1];
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.open(config, nativeHandlePtr));
        nativeHandle = nativeHandlePtr[0];
        playlistProxy = null;
    }

    public synchronized
    PlaybackInfo
    adapt(final Params params) throws ErrorCodeException, NullPointerException
    {
        // The proxy is started before the native adapt call because that call receives it; one
        // left by an earlier adapt is stopped first.
        if (playlistProxy != null)
            playlistProxy.stop();
        playlistProxy = new PlaylistProxy(params.flags, params.listener, params.handler);
        playlistProxy.start();
        // Out parameters the native adapt fills: a flag that decides below whether the new proxy
        // is kept, and the playback info to return.
        final Boolean[] isActual = new Boolean[1];
        final PlaybackInfo[] info = new PlaybackInfo[1];
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.adapt(nativeHandle, params, playlistProxy, isActual, info));
        // When the flag is false, the proxy is stopped and dropped, so the returned info carries
        // no proxy and a later close has none to stop.
        if (isActual[0])
            info[0].playlistProxy = playlistProxy;
        else
        {
            playlistProxy.stop();
            playlistProxy = null;
            info[0].playlistProxy = null;
        }
        return info[0];
    }

    public synchronized
    void
    close() throws ErrorCodeException
    {
        if (playlistProxy != null)
        {
            playlistProxy.stop();
            playlistProxy = null;
        }
        // The handle is zeroed only after checkResult succeeds; a failed close throws and leaves
        // the handle unchanged.
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.close(nativeHandle));
        nativeHandle = 0;
    }

    private long nativeHandle;

    /**
     * Proxy from the latest adapt whose flag was true, otherwise null.
     */
    private PlaylistProxy playlistProxy;
}
