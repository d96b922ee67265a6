package net.fensaria.islandtv;

/**
 * The parameter type of a {@link BackgroundTask}; the task reads nothing from it.
 */
public final class TaskParam {
}
