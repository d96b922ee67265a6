package com.quasaza.wasabi.media;

/** Stand-in for the DRM SDK's proxy listener (the SDK is not served by any registry). */
public interface PlaylistProxyListener {
    void onErrorNotification(int errorCode, String errorString);
}
