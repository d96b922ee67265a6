package net.fensaria.islandtv;

import java.util.List;

/** Where the text path hands the cues that show at the playback position. */
public interface TextOutputSource {

  interface Callback {
    void onCues(List<Cue> cues);
  }
}
