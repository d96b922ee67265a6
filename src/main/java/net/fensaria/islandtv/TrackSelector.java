package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Selects tracks of a {@link MediaInfo} and reports them to a {@link TrackCallback}.
 */
public interface TrackSelector {

  /**
   * @param mediaInfo The media to select tracks of.
   * @param callback The callback to inform of selected tracks.
   * @throws IOException If an error occurred selecting the tracks.
   */
  void select(MediaInfo mediaInfo, TrackCallback callback) throws IOException;

  /**
   * Receives the tracks reported by {@link TrackSelector#select(MediaInfo, TrackCallback)}.
   */
  interface TrackCallback {

    /**
     * @param mediaInfo The media the tracks belong to.
     * @param tracks The selected tracks.
     */
    void onTracks(MediaInfo mediaInfo, FormatEntry[] tracks);

    /**
     * @param mediaInfo The media the track belongs to.
     * @param track The selected track.
     */
    void onTrack(MediaInfo mediaInfo, FormatEntry track);

  }

}
