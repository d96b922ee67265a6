package net.fensaria.islandtv;

/** The audio playlist's play state. */
public enum PlayMode { IDLE, PLAYING, PAUSED, STOPPED }
