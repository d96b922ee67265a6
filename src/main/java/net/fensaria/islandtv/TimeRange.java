package net.fensaria.islandtv;

/** The span of time a chunk source can play; StreamPlayer only hands it on to its debug listener. */
public final class TimeRange {
}
