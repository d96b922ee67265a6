package net.fensaria.islandtv;

/**
 * A parameter handed to a BackgroundTask.
 */
public class TaskParam {
}
