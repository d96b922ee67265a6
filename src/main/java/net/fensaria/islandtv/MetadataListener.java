package net.fensaria.islandtv;

/** A DRM session's events: keys loaded and released, or an error. */
public interface MetadataListener {

  interface Callback {
    void onStarted();

    void onStopped();

    void onError(Exception error);
  }
}
