package net.fensaria.islandtv;

import java.util.List;

/**
 * Decoded subtitles: the times at which the cues change, and the cues shown at a time.
 */
public interface Subtitle {

    int getEventTimeCount();

    long getStartTime();

    long getEventTime(int index);

    /** The index of the first event time after timeUs, or -1 if there is none. */
    int getNextEventTimeIndex(long timeUs);

    List<Cue> getCues(long timeUs);
}
