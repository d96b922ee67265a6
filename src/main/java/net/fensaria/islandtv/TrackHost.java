/*
 * Host contract for adding tracks, fetching outputs by id, ending tracks and setting a seek map.
 */
package net.fensaria.islandtv;

public interface TrackHost {
    void addTrack(DrmInitData drmInitData);

    TrackOutput getTrackOutput(int id);

    void endTracks();

    void setSeekMap(SeekMap seekIndex);
}
