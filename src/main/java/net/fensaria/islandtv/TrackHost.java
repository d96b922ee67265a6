package net.fensaria.islandtv;

/**
 * Takes tracks, hands out outputs by id, and receives the seek index.
 */
public interface TrackHost {
    void addTrack(ProtectionData protectionData);

    TrackSink getTrackOutput(int id);

    void endTracks();

    void setSeekMap(SeekIndex seekIndex);
}
