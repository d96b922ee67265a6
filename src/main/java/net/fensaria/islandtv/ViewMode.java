package net.fensaria.islandtv;

/** The audio overlay's size: the compact or the normal controller. */
public enum ViewMode { COLLAPSED, EXPANDED }
