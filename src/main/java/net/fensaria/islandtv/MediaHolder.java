/*
 * Holds a track's DRM init data and format together in mutable public fields.
 */
package net.fensaria.islandtv;

public final class MediaHolder {
    public DrmInitData drmInitData;
    public TrackFormat trackFormat;
}
