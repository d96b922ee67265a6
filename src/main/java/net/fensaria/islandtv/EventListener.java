package net.fensaria.islandtv;

/**
 * A screen that StateStore tells of each new state and the event that made it.
 */
public interface EventListener {
    void bind(AppState state, Event event);
}
